/*
 * Base of the request callbacks. A subclass names the type the answer is parsed into through
 * responseType, may act in before just ahead of sending, and receives the outcome through a single
 * deliver call that carries one of the CODE_ values. typeArgument lets generic subclasses derive
 * the parse type from their own declaration.
 */
package com.vellalix.common.callback;

import com.vellalix.common.rsbean.base.RSBase;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

import okhttp3.Request;

/**
 * What ApiUtils.post needs from every callback kind: the type the answer is parsed into, a hook
 * before the request is sent, and one delivery of the outcome on the main thread.
 */
public abstract class ApiCallback {
    /** The answer parsed and marked success. */
    public static final int CODE_SUCCESS = 0;
    /** No network: nothing was sent. */
    public static final int CODE_NO_NETWORK = 1;
    /** The server answered, but not with success (the answer may be null). */
    public static final int CODE_SERVICE_ERROR = 3;
    /** The request failed or the answer could not be read. */
    public static final int CODE_SERVICE_EXCEPTION = 4;

    /** Called on the caller's thread right before the request is sent. */
    public void before(Request request) {
    }

    /** The type the answer's JSON is parsed into. */
    public abstract Type responseType();

    /** Called once per request on the main thread, unless the request was cancelled. */
    public abstract void deliver(int code, RSBase response, Exception e);

    /**
     * The first type argument given to a generic superclass of this callback (e.g.
     * RSBaseData&lt;List&lt;UserAddressVO&gt;&gt; for an anonymous BaseModelCallback), or RSBase when
     * the callback is used raw.
     */
    protected Type typeArgument() {
        // Walks from the runtime class up through its superclasses and returns the first type
        // argument that is concrete. A superclass that only passes on its own type variable, as in
        // Foo<T> extends BaseModelCallback<T>, is skipped. When none qualifies, the loop runs out
        // at Object and RSBase is used. Only a subclass that fixes T, such as an anonymous one,
        // carries it, because type erasure leaves new Foo<X>() with no record of X.
        for (Class<?> c = getClass(); c != null; c = c.getSuperclass()) {
            Type t = c.getGenericSuperclass();
            if (t instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) t).getActualTypeArguments()[0];
                if (!(arg instanceof TypeVariable)) {
                    return arg;
                }
            }
        }
        return RSBase.class;
    }
}
