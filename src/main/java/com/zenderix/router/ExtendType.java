/*
 * Pairs a @RouterParam name with the Type that the router's Client hands to Gson for that
 * parameter, in place of the method's declared type.
 */
package com.zenderix.router;

import java.lang.reflect.Type;

/**
 * The full (generic) type to read a route parameter's JSON value with, e.g. List&lt;ProductSkuVO&gt;.
 */
public class ExtendType {
    /**
     * Package-private, read only by ZenderixRouter.Client when choosing a parameter's type.
     */
    final String paramName;
    final Type type;

    public ExtendType(String paramName, Type type) {
        this.paramName = paramName;
        this.type = type;
    }
}
