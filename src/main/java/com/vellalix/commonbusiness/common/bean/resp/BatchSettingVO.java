package com.vellalix.commonbusiness.common.bean.resp;

import java.io.Serializable;

/**
 * App settings delivered by the server.
 */
public class BatchSettingVO implements Serializable {
    /** 白条 (百凌) payment is switched on */
    public boolean openBLPay;
    /** minutes an online order may stay unpaid */
    public int orderPayExpireTime;
}
