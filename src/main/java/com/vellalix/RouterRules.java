package com.vellalix;

/**
 * The routes of the app's modules, as ZenderixRouter reads them:
 * zenderix://&lt;module&gt;/&lt;service method&gt;?&lt;@RouterParam name&gt;=&lt;value&gt;&amp;...
 * Each %s is filled with String.format; a "%s=%s" pair takes "requestCode" and the request code.
 */
public class RouterRules {
    // pay module
    public static final String CI_START_ORDER_PAY = "zenderix://pay/startOrderPay";
    public static final String CI_QUERY_ORDER = "zenderix://pay/queryOrder";
    public static final String CI_QUERY_PAY_RESULT = "zenderix://pay/queryPayResult";
    public static final String CI_IS_KQ_PAY = "zenderix://pay/isKqPay";
    public static final String CI_LOAD_BANK_LIST = "zenderix://pay/loadBankList";
    public static final String CI_GET_BL_CREDIT_AUTH = "zenderix://pay/getBlCreditAuth";
    public static final String CI_UPDATE_BL_CREDIT_AUTH = "zenderix://pay/updateBlCreditAuth";
    public static final String CI_BL_OPEN_CREDIT_AUTH = "zenderix://pay/openBlCreditAuth";
    /**
     * Four slots: fromOrder, firstBind, then the request-code name and value.
     */
    public static final String CI_START_BANK_CARD_BIND_ACTIVITY = "zenderix://pay/startBankCardBindActivity?fromOrder=%s&firstBind=%s&%s=%s";
    /**
     * Three slots: fromOrder, then the request-code name and value; the next route takes the same
     * arguments.
     */
    public static final String CI_START_BANK_CARD_BIND_ACTIVITY_FOR_ORDER_AND_RESULT = "zenderix://pay/startBankCardBindActivityForOrder?fromOrder=%s&%s=%s";
    public static final String CI_START_KQ_ADD_BANK_CARD_ACTIVITY_FOR_RESULT = "zenderix://pay/startKqAddBankCardActivity?fromOrder=%s&%s=%s";
    /**
     * BasePayActivity builds this route and adds its parameters with setNParam rather than through
     * the query.
     */
    public static final String CI_SHOW_PAY_DIALOG = "zenderix://pay/showPayDialog";
    // other modules
    public static final String CI_START_PRE_DEPOSIT_ACTIVITY = "zenderix://predeposit/startPreDepositActivity?state=%s";
    /**
     * Three slots: firstCertification, then the request-code pair.
     */
    public static final String CI_START_CERTIFICATION_FIRST_ACTIVITY_FOR_RESULT = "zenderix://certification/startCertificationFirstActivity?firstCertification=%s&%s=%s";
    /**
     * Five slots: addressId, fromOrder and modify, then the request-code pair.
     */
    public static final String CI_START_ADD_OR_MODIFY_ADDRESS_ACTIVITY_FOR_RESULT = "zenderix://address/startAddOrModifyAddressActivity?addressId=%s&fromOrder=%s&modify=%s&%s=%s";
    public static final String CI_ADD_SHOP_CART = "zenderix://shopcart/addShopCart?skuVOs=%s";
    /**
     * Three slots, in the order fromOrder, isGift, orderType.
     */
    public static final String CI_START_COMMODITY_LIST_ACTIVITY = "zenderix://shopcart/startCommodityListActivity?fromOrder=%s&isGift=%s&orderType=%s";
    public static final String CI_START_ORDER_LIST_ACTIVITY = "zenderix://order/startOrderListActivity?tabState=%s&keyword=%s";
    public static final String CI_START_ORDER_DETAIL_ACTIVITY_FROM_ORDER_COMPLETE = "zenderix://order/startOrderDetailActivity?orderNo=%s&fromOrderComplete=%s";
    /**
     * Two slots: productDetail, then source; the gift route takes templateId, then source.
     */
    public static final String CI_START_PRODUCT_DETAIL_ACTIVITY = "zenderix://product/startProductDetailActivity?productDetail=%s&source=%s";
    public static final String CI_START_SEARCH_PRODUCTS_ACTIVITY = "zenderix://product/startSearchProductsActivity?searchDatas=%s";
    public static final String CI_START_GIFT_PRODUCTS_ACTIVITY = "zenderix://product/startGiftProductsActivity?templateId=%s&source=%s";
    /**
     * Three slots: params, then the request-code pair.
     */
    public static final String CI_START_ADD_PROMO_CODE_PRODUCT_ACTIVITY_FOR_RESULT = "zenderix://product/startAddPromoCodeProductActivity?params=%s&%s=%s";
    public static final String CI_GET_ADD_PROMO_CODE_PRODUCT_RESULT_DATA_AND_SUCCESS_KEY = "zenderix://product/getAddPromoCodeProductResultKeys";
}
