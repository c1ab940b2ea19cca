/*
 * Registration stub whose service interface is read reflectively from the type argument of its
 * direct superclass. A subclass must therefore extend ServiceStub<SomeService> with a concrete
 * class.
 */
package com.zenderix.router;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Registers a module's service: the service interface is the type argument of the (anonymous)
 * subclass, the module id is what initModule() returns.
 */
public abstract class ServiceStub<T extends RouterService> {

    public abstract String initModule();

    Class<?> getServiceClass() {
        Type type = getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            // Only the direct superclass is examined. A stub that subclasses another stub, or that
            // passes a type variable, ends in the exception below.
            Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (arg instanceof Class) {
                return (Class<?>) arg;
            }
        }
        throw new IllegalStateException("ServiceStub needs a concrete service type argument: " + getClass());
    }
}
