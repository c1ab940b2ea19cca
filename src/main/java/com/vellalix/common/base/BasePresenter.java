/*
 * Empty base class with no fields and only a no-argument constructor.
 */
package com.vellalix.common.base;

/**
 * Base of the presenters that keep their own context.
 */
public class BasePresenter {

    public BasePresenter() {
    }
}
