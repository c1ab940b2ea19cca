/*
 * Describes the JSON result the pay module returns; resultType says which of the two nested
 * results is filled.
 */
package com.vellalix.common.temporary.pay;

import com.vellalix.common.rsbean.OrderBackInfoRO;
import com.vellalix.common.rsbean.RSOrderConfirm;

import java.util.List;

/**
 * Result the pay module hands back as JSON: with resultType 1 an order query result, otherwise a
 * payment result. state: 0 success, 1 failed, 2 timed out.
 */
public class PayResultBean {
    public int resultType;
    public int state;
    public OrderQueryResult orderQueryResult;
    public PayResult payResult;

    public static class OrderQueryResult {
        /**
         * Snake_case names match the JSON keys, because Gson maps fields by their names by
         * default.
         */
        public List<OrderBackInfoRO> success_list;
        public List<OrderBackInfoRO> failed_list;
        /** the submit response the query was made for */
        public RSOrderConfirm t;
    }

    public static class PayResult {
        public String orderNum;
        public String msg;
    }
}
