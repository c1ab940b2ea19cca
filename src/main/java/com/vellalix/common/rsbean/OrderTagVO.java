/*
 * Plain data for one order tag: a name and its description, with no logic.
 */
package com.vellalix.common.rsbean;

import java.io.Serializable;

/**
 * A tag of an order, e.g. a full-gift activity it reached.
 */
public class OrderTagVO implements Serializable {
    public String tagName;
    public String tagDesc;
}
