/*
 * Base for bundle registrations. Subclasses receive the bundle name through the constructor and
 * return the service class from initService.
 */
package com.zenderix.router;

/**
 * A bundle's registration: built with the bundle name, it names the bundle's service interface.
 */
public abstract class CmptRegisterBase {
    protected final String bundleName;

    public CmptRegisterBase(String bundleName) {
        this.bundleName = bundleName;
    }

    public abstract Class initService();
}
