/*
 * Mirrors the API's integer codes as enums whose constants carry the code in a public field.
 * Static helpers turn a code back into a display name, icon, colour or drawable. Lookups compare
 * the field with each constant in declaration order. When nothing matches they fall back to a
 * fixed value ("", "未开通" or "银行卡"), so an unknown code never throws. The constant names themselves
 * are the display text.
 */
package com.vellalix.common.tools;

import android.content.Context;

import com.alvovo.vellalix.R;

/**
 * Codes the API uses, one enum per kind. The ints are the values sent and received.
 */
public class ApiConstants {

    /** pay types of an order */
    public enum PayType {
        /**
         * Codes run 0 to 8 in order; getPayTypeText returns the constant's name, so renaming a
         * constant changes what users see.
         */
        未选择(0), 货到付款(1), 微信支付(2), 余额支付(3), 快钱支付(4), 百凌支付(5), 已在线支付(6), 线下转账(7), 经销商收款(8);

        public int type;

        PayType(int type) {
            this.type = type;
        }

        /**
         * Scans values() in order and returns null for an unknown code, which getPayTypeText turns
         * into "".
         */
        private static PayType of(int type) {
            for (PayType payType : values()) {
                if (payType.type == type) {
                    return payType;
                }
            }
            return null;
        }

        /** name of the pay type, "" for an unknown code */
        public static String getPayTypeText(int payType) {
            PayType t = of(payType);
            return t == null ? "" : t.name();
        }

        /** name of the pay type as shown in messages, "" for an unknown code */
        public static String getTypeName(Context context, int payType) {
            return getPayTypeText(payType);
        }

        /** icon of the pay type's row: the cash icon for payment in cash, else the plain icon */
        public static int getPayTypeIcon(int payType) {
            // Codes 1, 8 and 7 (货到付款, 经销商收款, 线下转账) get the cash icon. Any other code, such as 2 or
            // an unknown 99, gets the plain icon.
            return payType == 货到付款.type || payType == 经销商收款.type || payType == 线下转账.type
                    ? R.drawable.ordersubmit_ic_cash : R.drawable.ic2_default;
        }
    }

    /** real-name (payment) authentication state of the user */
    public enum AuthState {
        /**
         * Codes 0 to 4 with no lookup helper, so callers compare the type field directly.
         */
        未申请(0), 待审核(1), 审核通过(2), 审核拒绝(3), 已解绑(4);

        public int type;

        AuthState(int type) {
            this.type = type;
        }
    }

    /** credit state of 白条 (百凌) payment */
    public enum BaiLingPayState {
        审核中(1), 授信成功(2), 授信失败(3);

        public int type;

        BaiLingPayState(int type) {
            this.type = type;
        }

        /** name of the state; "未开通" for any other code */
        public static String getStateName(int state) {
            // Any code outside 1 to 3, including 0, falls through to "未开通".
            for (BaiLingPayState s : values()) {
                if (s.type == state) {
                    return s.name();
                }
            }
            return "未开通";
        }
    }

    /** delivery modes of an order */
    public enum DeliveryMode {
        /**
         * getName(3) returns "仓库自提"; 0 or 4 return "".
         */
        易久批配送(1), 商家配送(2), 仓库自提(3);

        public int mode;

        DeliveryMode(int mode) {
            this.mode = mode;
        }

        /** name of the mode, "" for an unknown code */
        public static String getName(int mode) {
            for (DeliveryMode m : values()) {
                if (m.mode == mode) {
                    return m.name();
                }
            }
            return "";
        }
    }

    /** audit state of a delivery address */
    public enum AuditState {
        /**
         * UserAddressVO.state holds one of these codes.
         */
        启用(1), 待审核(2), 已拒绝(3), 停用(4);

        public int state;

        AuditState(int state) {
            this.state = state;
        }
    }

    /** what a coupon gives */
    public enum CouponType {
        抵用券(1), 打折券(2), 赠品券(3);

        public int type;

        CouponType(int type) {
            this.type = type;
        }
    }

    /** what a coupon may be used on; any other code is a coupon for given products */
    public enum CouponUseType {
        /**
         * Only code 1 has a constant, so comparing with 通用券.type is the whole test; every other
         * code is the product-specific case.
         */
        通用券(1);

        public int type;

        CouponUseType(int type) {
            this.type = type;
        }
    }

    public enum ProductType {
        普通商品(1), 组合商品(2);

        public int type;

        ProductType(int type) {
            this.type = type;
        }
    }

    /** who sells a product; any other code is the platform itself */
    public enum ProductSaleMode {
        /**
         * The field is named model, not type; codes other than 1 and 2 have no constant.
         */
        合作(1), 经销商(2);

        public int model;

        ProductSaleMode(int model) {
            this.model = model;
        }
    }

    /** kinds of product give-away tags */
    public enum ProductTagType {
        送红包(1);

        public int tagType;

        ProductTagType(int tagType) {
            this.tagType = tagType;
        }

        /** text colour of the tag */
        public static int getColor_v2(int tagType) {
            // Only 送红包 gets the red colour and the selected background; every other tag type gets
            // the gray colour and the unselected drawable.
            return tagType == 送红包.tagType ? R.color.red0_v2 : R.color.textgray1_v2;
        }

        /** background of the tag */
        public static int getDrawable_v2(int tagType) {
            return tagType == 送红包.tagType ? R.drawable.search_bg_multi_payment_selected : R.drawable.search_bg_multi_payment_unselecte;
        }
    }

    public enum StockState {
        充足(1), 紧张(2), 缺货(3), 预售(4);

        public int state;

        StockState(int state) {
            this.state = state;
        }
    }

    public enum OrderType {
        酒批订单(1), 合作商订单(2), 经销商订单(3);

        public int type;

        OrderType(int type) {
            this.type = type;
        }
    }

    /** where an order line comes from; 0 is an ordinary line */
    public enum OrderItemSourceType {
        /**
         * The only constant has code 2; no constant exists for 0 or 1.
         */
        组合活动商品(2);

        public int type;

        OrderItemSourceType(int type) {
            this.type = type;
        }
    }

    /** tabs of the order list */
    public enum OrderListTabState {
        /**
         * Only the tab with state 0 has a constant.
         */
        全部(0);

        public int state;

        OrderListTabState(int state) {
            this.state = state;
        }
    }

    /** whether the server's correction of an address is applied */
    public enum AddressCorrectType {
        无需校正(0), 自动校正(1);

        public int type;

        AddressCorrectType(int type) {
            this.type = type;
        }
    }

    public enum PromotionType {
        凑单活动(1);

        public int type;

        PromotionType(int type) {
            this.type = type;
        }
    }

    /** kinds of bank card */
    public enum BankCardType {
        借记卡(1), 信用卡(2);

        public int type;

        BankCardType(int type) {
            this.type = type;
        }

        /** name of the card kind; "银行卡" for an unknown code */
        public static String getTypeName(int type) {
            // getTypeName(2) returns "信用卡"; 0 or any code above 2 returns "银行卡".
            for (BankCardType t : values()) {
                if (t.type == type) {
                    return t.name();
                }
            }
            return "银行卡";
        }
    }
}
