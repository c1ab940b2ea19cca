/*
 * Lists the row kinds of the order confirmation list, each tagged with an int code.
 */
package com.mirito.shopmall.order.ordersubmit.orderconfirm.view.interfact;

public enum OrderConfirmItemViewType {
    收货地址(1),
    订单类型(2),
    顶部满减满赠提示(3),

    商品列表_一个(4),
    商品列表_多个(5),
    赠品列表_标题(6),
    赠品列表_文字赠品(7),
    赠品列表_一个(8),
    赠品列表_多个(9),
    赠品列表_多个_item(10),

    配送方式_标题(11),
    配送方式_item(12),
    配送方式_自提地址(13),

    支付方式_标题(14),
    支付方式_item_银行卡类型(15),
    支付方式_item_新卡类型(16),
    支付方式_item_支付项(17),

    使用优惠券(18),
    使用红包(19),
    使用优惠码(20),
    卖家留言(21),
    总金额及优惠(22),
    底部赠送红包酒币(23),

    商品列表_多个_item_子项(24)

    ;

    /**
     * Equals ordinal() + 1 for every constant, running from 1 to 24 in declaration order, so the
     * last constant holds 24.
     */
    public int type;

    OrderConfirmItemViewType(int type) {
        this.type = type;
    }
}
