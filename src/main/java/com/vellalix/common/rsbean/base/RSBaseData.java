/*
 * Adds one typed payload to the common fields of RSBase.
 */
package com.vellalix.common.rsbean.base;

/**
 * Response (or request body) carrying one payload in {@code data}.
 */
public class RSBaseData<T> extends RSBase {
    public T data;
}
