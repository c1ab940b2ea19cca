/*
 * Splits the order's products into three payment groups and shows each in its own horizontal list,
 * inside a bottom sheet 60% of the screen tall. showProducts matches the products against two
 * lists from the caller, one of online-only items and one of cash-only items; anything that
 * matches neither goes into the group that allows both methods. Tapping a payment label updates
 * its highlight, and in the mixed group it also sets model1CashSelected; a label the group cannot
 * use only shows a toast. Confirming passes that flag and the online-only and cash-only lists to
 * the registered OnChangeMultiPaymentListener. The group captions come from server settings, with
 * built-in fallbacks.
 */
package com.mirito.shopmall.order.ordersubmit.dialog;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellalix.common.rsbean.OrderConfirmProductVO;
import com.vellalix.common.rsbean.OrderProductItemVO;
import com.vellalix.common.widgets.BaseDialog;
import com.vellalix.main.presenter.GetSettingValuePresenter;
import com.alvovo.tools.utils.StringUtil;
import com.alvovo.tools.utils.ToastUtils;
import com.mirito.shopmall.order.ordersubmit.R;
import com.mirito.shopmall.order.ordersubmit.adapters.OrderMultiPaymentAdapter;

import java.util.ArrayList;
import java.util.List;

public class OrderMultiPaymentDialog extends BaseDialog implements View.OnClickListener {
    //支持在线支付和货到付款
    private RecyclerView productRecyclerView1;
    //当前产品仅支持线上支付
    private RecyclerView productRecyclerView2;
    //货到付款
    private RecyclerView productRecyclerView3;

    /**
     * The suffixes 1, 2 and 3 on these views, the adapters and the flags follow one grouping: 1 is
     * both methods, 2 is online only, 3 is cash only.
     */
    private TextView cashText1;
    private TextView cashText2;
    private TextView cashText3;
    private TextView onlinePayText1;
    private TextView onlinePayText2;
    private TextView onlinePayText3;

    private TextView onlineAndCashText;
    private TextView onlyOnlineText;
    private TextView onlyCashText;
    private View onlineAndCashLayout;
    private View onlyOnlineLayout;
    private View onlyCashLayout;
    private ImageView closeIcon;
    private TextView sureButton;

    private OrderMultiPaymentAdapter adapter1;
    private OrderMultiPaymentAdapter adapter2;
    private OrderMultiPaymentAdapter adapter3;

    /**
     * Starts true, so cash is the default choice for group 1 until the online label is tapped; the
     * confirm button reports this value.
     */
    private boolean model1CashSelected = true;
    private boolean model2OnlineSelected = true;

    private OnChangeMultiPaymentListener changeListener;

    /**
     * Cancel is turned off on the underlying dialog when it exists, which leaves the close icon
     * and the confirm button as the ways to close it shown here.
     */
    public OrderMultiPaymentDialog(Context context) {
        super(context);
        if (dlg != null) {
            dlg.setCancelable(false);
        }
    }


    @Override
    protected int setDialogWidth() {
        return SCREEN_WIDTH;
    }

    @Override
    protected float setAlpha() {
        return 1;
    }

    @Override
    protected int setDialogHeight() {
        // Multiplies before dividing, so a 2000-pixel-tall screen gives a 1200-pixel sheet.
        return SCREEN_HEIGHT * 6 / 10;
    }

    @Override
    protected int setDialogGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected boolean setCanceled() {
        return false;
    }

    @Override
    protected int getWindowAnimations() {
        return R.style.popwin_anim_style;
    }

    @Override
    protected int setContentView() {
        return R.layout.ordersubmit_dialog_multi_payment;
    }

    @Override
    protected void initViews(Window view) {
        productRecyclerView1 = view.findViewById(R.id.recycler_view_product_model1);
        productRecyclerView2 = view.findViewById(R.id.recycler_view_product_model2);
        productRecyclerView3 = view.findViewById(R.id.recycler_view_product_model3);
        closeIcon = view.findViewById(R.id.tv_cancel);
        onlineAndCashLayout = view.findViewById(R.id.layout_onlinepay_and_cashpay);
        onlyOnlineLayout = view.findViewById(R.id.layout_onlyOnlinePay);
        onlyCashLayout = view.findViewById(R.id.layout_onlyCashPay);

        cashText1 = view.findViewById(R.id.tv_cash_model1);
        cashText2 = view.findViewById(R.id.tv_cash_model2);
        cashText3 = view.findViewById(R.id.tv_cash_model3);
        onlineAndCashText = view.findViewById(R.id.tv_online_and_cash);
        onlyOnlineText = view.findViewById(R.id.tv_only_online);
        onlyCashText = view.findViewById(R.id.tv_only_cashpay);
        // All six payment labels use this dialog as their click listener, and onClick tells them
        // apart by view id.
        cashText1.setOnClickListener(this);
        cashText2.setOnClickListener(this);
        cashText3.setOnClickListener(this);

        onlinePayText1 = view.findViewById(R.id.tv_online_pay_model1);
        onlinePayText1.setOnClickListener(this);
        onlinePayText2 = view.findViewById(R.id.tv_online_pay_model2);
        onlinePayText2.setOnClickListener(this);
        onlinePayText3 = view.findViewById(R.id.tv_online_pay_model3);
        onlinePayText3.setOnClickListener(this);

        sureButton = view.findViewById(R.id.tv_sure);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissMiss();
            }
        });

        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissMiss();
                // adapter2 is created only in showProducts, so confirming before any products were
                // shown just closes the dialog without calling the listener.
                if (changeListener != null && adapter2 != null) {
                    changeListener.onPaymentChanged(model1CashSelected, adapter2.getProducts(), adapter3.getProducts());
                }
            }
        });

        //多支付文案设置
        String onlineDesc = new GetSettingValuePresenter(context).getValueByKey(GetSettingValuePresenter.SettingValues.多支付弹窗仅支持在线支付文案.value);
        String onlineAndCash = new GetSettingValuePresenter(context).getValueByKey(GetSettingValuePresenter.SettingValues.多支付弹窗支持在线支付和货到付款文案.value);
        String cashDesc = new GetSettingValuePresenter(context).getValueByKey(GetSettingValuePresenter.SettingValues.仅支持货到付款文案.value);
        // An empty setting value falls back to the built-in caption for its group, so each of the
        // three captions always gets text.
        String model2Desc = StringUtil.isEmpty(onlineDesc) ? "以上产品仅支持在线支付" : onlineDesc;
        String model1Desc = StringUtil.isEmpty(onlineAndCash) ? "以上产品支持货到付款，在线支付" : onlineAndCash;
        String model3Desc = StringUtil.isEmpty(cashDesc) ? "以上产品仅支持货到付款" : cashDesc;
        onlineAndCashText.setText(model1Desc);
        onlyOnlineText.setText(model2Desc);
        onlyCashText.setText(model3Desc);

    }

    /**
     * listArr must hold exactly two lists of OrderProductItemVO: index 0 is online-only, index 1
     * is cash-only. If it doesn't, or if mOrderProducts is null or empty, nothing is built and the
     * dialog is not shown.
     */
    public void showProducts(ArrayList<OrderConfirmProductVO> mOrderProducts, Object[] listArr) {
        /**
         * 将产品数据分为3分
         * 1 支持在线支付和货到付款的
         * 2 当前产品仅支持在线支付
         * 3 货到付款
         */
        if (mOrderProducts != null && !mOrderProducts.isEmpty() && listArr != null && listArr.length == 2) {
            // This is an unchecked raw cast, so an element of another type fails later, when the
            // item is read in the loop, not here.
            List<OrderProductItemVO> onlyOnlineProductsItemVOs = (List) listArr[0];
            List<OrderConfirmProductVO> onlyOnlineProducts = new ArrayList<>();
            for (int i = 0; i < mOrderProducts.size(); i++) {
                OrderConfirmProductVO product = mOrderProducts.get(i);

                for (int j = 0; j < onlyOnlineProductsItemVOs.size(); j++) {
                    OrderProductItemVO productItemVO = onlyOnlineProductsItemVOs.get(j);
                    if (productItemVO != null) {
                        // A product matches an item only when SKU id, source id, source type and
                        // sale spec id all agree; null items are skipped.
                        if (TextUtils.equals(product.productSkuId, productItemVO.productSkuId)
                                && TextUtils.equals(product.sourceId, productItemVO.sourceId)
                                && product.sourceType == productItemVO.sourceType
                                && TextUtils.equals(product.productSaleSpecId, productItemVO.productSaleSpecId)) {
                            onlyOnlineProducts.add(product);
                        }
                    }
                }
            }

            /**
             * 仅支持货到付款的
             */
            List<OrderProductItemVO> onlyCashProductsItemVOs = (List) listArr[1];
            List<OrderConfirmProductVO> onlyCashProducts = new ArrayList<>();
            for (int i = 0; i < mOrderProducts.size(); i++) {
                OrderConfirmProductVO product = mOrderProducts.get(i);

                for (int j = 0; j < onlyCashProductsItemVOs.size(); j++) {
                    OrderProductItemVO productItemVO = onlyCashProductsItemVOs.get(j);
                    if (productItemVO != null) {
                        if (TextUtils.equals(product.productSkuId, productItemVO.productSkuId)
                                && TextUtils.equals(product.sourceId, productItemVO.sourceId)
                                && product.sourceType == productItemVO.sourceType
                                && TextUtils.equals(product.productSaleSpecId, productItemVO.productSaleSpecId)) {
                            // A cash-only match also copies the item's supported payment methods
                            // onto the product, which changes the caller's product object itself.
                            product.setMultPayOnlyCashPayType(productItemVO.supportPaymentMethods);
                            onlyCashProducts.add(product);
                        }
                    }
                }
            }

            //支持在线支付和货到付款的
            List<OrderConfirmProductVO> onlineAndCashProducts = new ArrayList<>();
            // Example: with five products, where one matches the online-only list and two match
            // the cash-only list, removing both groups leaves two products for group 1. removeAll
            // drops every element that equals one in the given list, as OrderConfirmProductVO
            // defines equality.
            onlineAndCashProducts.addAll(mOrderProducts);
            // This always passes here, because mOrderProducts was already checked to be non-empty.
            if (!onlineAndCashProducts.isEmpty()) {

                onlineAndCashProducts.removeAll(onlyOnlineProducts);
                onlineAndCashProducts.removeAll(onlyCashProducts);
                adapter1 = new OrderMultiPaymentAdapter(context, onlineAndCashProducts);
                productRecyclerView1.setAdapter(adapter1);
                productRecyclerView1.setLayoutManager(new LinearLayoutManager(context,
                        LinearLayout.HORIZONTAL, false));
                // Each section is hidden when its group is empty, so the sheet shows anywhere from
                // one to three sections.
                onlineAndCashLayout.setVisibility(onlineAndCashProducts.size() > 0 ? View.VISIBLE : View.GONE);

                //仅支持在线支付
                adapter2 = new OrderMultiPaymentAdapter(context, onlyOnlineProducts);
                productRecyclerView2.setAdapter(adapter2);
                productRecyclerView2.setLayoutManager(new LinearLayoutManager(context,
                        LinearLayout.HORIZONTAL, false));

                onlyOnlineLayout.setVisibility(onlyOnlineProducts.size() > 0 ? View.VISIBLE : View.GONE);

                //仅支持货到付款
                adapter3 = new OrderMultiPaymentAdapter(context, onlyCashProducts);
                productRecyclerView3.setAdapter(adapter3);

                productRecyclerView3.setLayoutManager(new LinearLayoutManager(context,
                        LinearLayout.HORIZONTAL, false));
                onlyCashLayout.setVisibility(onlyCashProducts.size() > 0 ? View.VISIBLE : View.GONE);
                // show() runs only after all three adapters are installed, so the sheet opens
                // fully populated.
                show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Group 1 is exclusive: picking cash unhighlights online and picking online unhighlights
        // cash, and model1CashSelected follows the highlight.
        if (v.getId() == R.id.tv_cash_model1) {
            setPaymentSelected(false, onlinePayText1);
            setPaymentSelected(true, cashText1);
            model1CashSelected = true;
        } else if (v.getId() == R.id.tv_online_pay_model1) {
            setPaymentSelected(true, onlinePayText1);
            setPaymentSelected(false, cashText1);
            model1CashSelected = false;
        } else if (v.getId() == R.id.tv_online_pay_model2) {
            setPaymentSelected(true, onlinePayText2);
            model2OnlineSelected = true;
        } else if (v.getId() == R.id.tv_cash_model2) {
            // Group 2 has no cash option, so its cash label only explains that in a toast.
            ToastUtils.show(context, "当前产品仅支持在线支付");
        } else if (v.getId() == R.id.tv_cash_model3) {
            setPaymentSelected(true, cashText3);
        } else if (v.getId() == R.id.tv_online_pay_model3) {
            // Group 3 mirrors group 2: its online label only shows a toast saying the products
            // support cash on delivery alone.
            ToastUtils.show(context, "当前产品仅支持货到付款");
        }
    }

    /**
     * Selected labels get the selected background and red text, the others the unselected
     * background and black text; the colour is resolved through cashText1's context.
     */
    private void setPaymentSelected(boolean isSelected, TextView paymentView) {
        paymentView.setBackgroundResource(isSelected ? R.drawable.search_bg_multi_payment_selected : R.drawable.search_bg_multi_payment_unselecte);
        paymentView.setTextColor(cashText1.getContext().getResources().getColor(isSelected ? R.color.red0_v2 : R.color.black));
    }


    public void setListener(OnChangeMultiPaymentListener listener) {
        changeListener = listener;
    }

    /**
     * cashModelSelected carries group 1's choice; the two lists are the online-only and cash-only
     * products, in the order they were matched.
     */
    public interface OnChangeMultiPaymentListener {
        void onPaymentChanged(boolean cashModelSelected, List<OrderConfirmProductVO> onlyOnlineProducts, List<OrderConfirmProductVO> onlyCashProducts);
    }
}
