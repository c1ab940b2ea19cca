/*
 * Runtime-retained annotation for types, so reflection can read it while the app runs; it carries
 * one flag that is off unless set.
 */
package com.vellalix.common.tools.exposure;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a page whose product exposure is tracked; isNeedPageEvent also reports the page view. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface YJPExposure {
    boolean isNeedPageEvent() default false;
}
