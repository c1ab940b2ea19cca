/*
 * Shares one Gson instance. The two readers turn a JsonParseException into null instead of
 * throwing it, while toJson passes any object straight to Gson.
 */
package com.alvovo.tools.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * JSON with Gson. Text that is not valid JSON for the type reads as null.
 */
public class GsonTools {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /** A JSON array read as a list; type is the list's full type, e.g. from a TypeToken. */
    public static <T> ArrayList<T> fromJsonToList(String json, Type type) {
        try {
            List<T> list = GSON.fromJson(json, type);
            // The parsed list is copied so callers always get an ArrayList; a null result from
            // Gson stays null.
            return list == null ? null : new ArrayList<>(list);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
