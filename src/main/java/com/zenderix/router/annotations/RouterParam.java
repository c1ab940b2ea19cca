/*
 * Runtime-retained parameter annotation; a parameter without it gets no rule value and becomes no
 * extra.
 */
package com.zenderix.router.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The name of a route parameter: its key in the rule and its intent extra name. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface RouterParam {
    String value();
}
