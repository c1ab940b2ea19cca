package com.zenderix.router;

/**
 * Marker for a module's service interface: its methods are the routes the router can resolve.
 */
public interface RouterService {
}
