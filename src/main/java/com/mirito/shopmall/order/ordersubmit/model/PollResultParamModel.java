/*
 * Carries the parameters a polling-result callback needs, as a serializable bean. These are the
 * external and platform order numbers, the pay type, a query flag, an all-success flag, the orders
 * to show and the server time as a String. Every field is private, with a plain getter and setter
 * pair and no validation. Unset fields keep Java's defaults: null, 0 and false.
 */
package com.mirito.shopmall.order.ordersubmit.model;

import com.vellalix.common.rsbean.OrderBackInfoRO;

import java.io.Serializable;
import java.util.List;

/**
 * @description 轮询结果回调所需参数
 */

public class PollResultParamModel implements Serializable{

    //连连返回的订单号
    private String lianlian_ordernum;

    //本平台自己的订单号
    private String jiupi_orderNum;

    private int payType;

    //是否查询连连接口
    private boolean query;

    //是否全部支付成功
    private boolean allSuccess;

    //需要展示的订单列表
    private List<OrderBackInfoRO> backInfos;

    //服务器时间
    private String serviceTime;

    public String getLianlian_ordernum() {
        return lianlian_ordernum;
    }

    public void setLianlian_ordernum(String lianlian_ordernum) {
        this.lianlian_ordernum = lianlian_ordernum;
    }

    public String getJiupi_orderNum() {
        return jiupi_orderNum;
    }

    public void setJiupi_orderNum(String jiupi_orderNum) {
        this.jiupi_orderNum = jiupi_orderNum;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public boolean isQuery() {
        return query;
    }

    public void setQuery(boolean query) {
        this.query = query;
    }

    public boolean isAllSuccess() {
        return allSuccess;
    }

    public void setAllSuccess(boolean allSuccess) {
        this.allSuccess = allSuccess;
    }

    public List<OrderBackInfoRO> getBackInfos() {
        return backInfos;
    }

    /**
     * Stores the caller's list reference rather than a copy, so later changes to that list show
     * through getBackInfos.
     */
    public void setBackInfos(List<OrderBackInfoRO> backInfos) {
        this.backInfos = backInfos;
    }

    public String getServiceTime() {
        return serviceTime;
    }

    public void setServiceTime(String serviceTime) {
        this.serviceTime = serviceTime;
    }
}
