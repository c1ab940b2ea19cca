/*
 * Runtime-retained method annotation naming the class that serves a route; depending on the
 * RuleType, ZenderixRouter starts it or instantiates it.
 */
package com.zenderix.router.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The activity a route starts, or the class whose same-named method a route calls. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RouterImp {
    Class<?> impClass();
}
