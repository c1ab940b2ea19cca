/*
 * Adds nothing to BaseModelCallback; the type argument T fixed by an anonymous subclass still
 * decides the parse type.
 */
package com.vellalix.common.callback;

/**
 * The same contract as BaseModelCallback: success with the answer parsed into T when it is marked
 * success, otherwise failed(code, e, response) with code 1 for no network.
 */
public abstract class YJPModelCallback<T> extends BaseModelCallback<T> {

    public YJPModelCallback() {
    }
}
