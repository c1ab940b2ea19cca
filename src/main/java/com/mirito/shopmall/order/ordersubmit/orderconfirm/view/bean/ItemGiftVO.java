/*
 * Holds one gift line for display: a mark, a description and an integer type, all public and set
 * once in the constructor.
 */
package com.mirito.shopmall.order.ordersubmit.orderconfirm.view.bean;

import java.io.Serializable;

public class ItemGiftVO implements Serializable{

    public String mark;
    public String desc;
    public int type;

    public ItemGiftVO(String mark, String desc,int type) {
        this.mark = mark;
        this.desc = desc;
        this.type = type;
    }

    /**
     * Quotes both strings and prints type as a number, for logging.
     */
    @Override
    public String toString() {
        return "ItemGiftVO{" +
                "mark='" + mark + '\'' +
                ", desc='" + desc + '\'' +
                ", type=" + type +
                '}';
    }
}
