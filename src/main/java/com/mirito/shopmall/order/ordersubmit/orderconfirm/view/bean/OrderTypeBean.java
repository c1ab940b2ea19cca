/*
 * Holds the company name and reminder message shown for the delivery, shipping or self-pickup row
 * on the confirm page. Both are set once in the constructor and then only read through getters.
 */
package com.mirito.shopmall.order.ordersubmit.orderconfirm.view.bean;

import java.io.Serializable;

/**
 * orderConfirm 页面投递/配送/自提显示的bean data
 */

public class OrderTypeBean implements Serializable {

    private String companyName;
    private String reminderMessage;

    public OrderTypeBean(String companyName, String reminderMessage) {
        this.companyName = companyName;
        this.reminderMessage = reminderMessage;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getReminderMessage() {
        return reminderMessage;
    }

    /**
     * Prints both fields quoted inside braces for logging; a null field prints as null.
     */
    @Override
    public String toString() {
        return "OrderTypeBean{" +
                ", companyName='" + companyName + '\'' +
                ", reminderMessage='" + reminderMessage + '\'' +
                '}';
    }
}
