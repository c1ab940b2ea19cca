/*
 * Turns a bean into Gson JSON and then into URL-encoded UTF-8, so quotes, braces and Chinese text
 * survive inside a URL.
 */
package com.vellalix.common.tools;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** Builds router URL arguments from beans. */
public class ShopCartStringUtil {

    /** JSON of the object, URL-encoded as UTF-8 so it can sit in a route URL (the router decodes it). */
    public static String getUTF8Json(Object object) {
        String json = new Gson().toJson(object);
        try {
            // Spaces become "+": {"a":"b c"} becomes %7B%22a%22%3A%22b+c%22%7D.
            return URLEncoder.encode(json, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java platforms must support UTF-8, so this branch cannot be reached.
            throw new IllegalStateException(e);
        }
    }
}
