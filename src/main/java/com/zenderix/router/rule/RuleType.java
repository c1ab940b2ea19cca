/*
 * The two serving modes, which ZenderixRouter compares against RouterType's value.
 */
package com.zenderix.router.rule;

/**
 * How a route is served: ACTIVITY starts the @RouterImp activity, METHOD calls the same-named
 * method of a new @RouterImp instance.
 */
public enum RuleType {
    ACTIVITY,
    METHOD
}
