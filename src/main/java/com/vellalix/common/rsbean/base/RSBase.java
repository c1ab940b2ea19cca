/*
 * ApiUtils parses every answer into this type or a subclass, and only success decides whether a
 * call succeeded.
 */
package com.vellalix.common.rsbean.base;

import java.io.Serializable;

/**
 * Common part of every API response: whether the call succeeded, the server's message and the
 * server time of the answer.
 */
public class RSBase implements Serializable {
    public boolean success;
    public String desc;
    public String serviceTime;
}
