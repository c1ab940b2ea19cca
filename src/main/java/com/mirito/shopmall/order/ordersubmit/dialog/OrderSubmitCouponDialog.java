/*
 * Presents the coupons available for the order as a centred list of cards and lets the user claim
 * each one or, once it is claimed, go and use it. setData takes the coupon list, sizes the
 * RecyclerView to show at most three cards and installs the inner Adapter. The Adapter's bindItem
 * formats each coupon by type and wires its action button. Claiming posts the promotion id and, on
 * success, clears the coupon's canReceive flag and redraws that row, so the same button becomes a
 * use button. Using opens a product search filtered by the coupon, finishes the hosting activity
 * when it is a BaseActivity, and dismisses the dialog.
 */
package com.mirito.shopmall.order.ordersubmit.dialog;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenderix.router.ZenderixRouter;
import com.vellalix.RouterRules;
import com.vellalix.common.base.BaseActivity;
import com.vellalix.common.callback.YJPModelCallback;
import com.vellalix.common.rsbean.OrderCouponReceive;
import com.vellalix.common.rsbean.SearchProductsDatas;
import com.vellalix.common.rsbean.base.RSBase;
import com.vellalix.common.rsbean.base.RSBaseData;
import com.vellalix.common.tools.ApiConstants;
import com.vellalix.common.tools.ApiUrls;
import com.vellalix.common.tools.ApiUtils;
import com.vellalix.common.tools.DisplayUtil;
import com.vellalix.common.tools.ShopCartStringUtil;
import com.vellalix.common.widgets.BaseDialog;
import com.alvovo.tools.controls.MyProgersssDialog_car;
import com.alvovo.tools.recyclerview.HorizontalDividerItemDecoration;
import com.alvovo.tools.utils.StringUtil;
import com.alvovo.tools.utils.ToastUtils;
import com.mirito.shopmall.order.ordersubmit.R;
import com.lantarix.util.Tools;

import java.math.BigDecimal;
import java.util.List;

public class OrderSubmitCouponDialog extends BaseDialog {

    private ImageView closeImage;

    private RecyclerView recyclerView;

    private ImageView titleImage;

    public OrderSubmitCouponDialog(Context context) {
        super(context);
    }

    @Override
    protected int setContentView() {
        return R.layout.ordersubmit_dialog_order_submit_coupon;
    }

    @Override
    protected int setDialogWidth() {
        // Takes 13/15 of the screen width; on a 1080-pixel screen that is 936 pixels.
        return SCREEN_WIDTH * 13 / 15;
    }

    @Override
    protected void initViews(Window view) {
        titleImage = view.findViewById(R.id.iv_title);
        recyclerView = view.findViewById(R.id.recycler);

        // Keeps the title image at 10/39 of the dialog width: with a 1080-pixel screen, 1080 * 13
        // / 15 = 936 and 936 * 10 / 39 = 240 pixels.
        titleImage.getLayoutParams().height = SCREEN_WIDTH * 13 / 15 * 10 / 39;

        LinearLayoutManager manager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(manager);
        // Puts transparent 8dp gaps between the cards; setData counts these gaps when it sizes the
        // list.
        HorizontalDividerItemDecoration horizontalDividerItemDecoration =
                new HorizontalDividerItemDecoration.Builder(context)
                        .colorResId(R.color.transparent)
                        .sizeResId(R.dimen.space_8)
                        .build();
        recyclerView.addItemDecoration(horizontalDividerItemDecoration);
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissMiss();
            }
        });
    }

    /**
     * data must be a non-null List of OrderCouponReceive, and the cast is unchecked. Height is
     * reserved for three cards at most, and the rest scroll: with five coupons the list is 3 *
     * 81dp plus 4 * 8dp of gaps, or 275dp, rounded to the nearest pixel by the added 0.5. An empty
     * list keeps a single 8dp gap.
     */
    public void setData(Object data) {
        List<OrderCouponReceive> coupons = (List<OrderCouponReceive>) data;
        int showCount = coupons.size() > 3 ? 3 : coupons.size();
        float height = showCount * DisplayUtil.dp2px(81) + (showCount + 1) * DisplayUtil.dp2px(8);
        recyclerView.getLayoutParams().height = (int) (height + 0.5);
        couponAdapter = new Adapter(coupons);
        recyclerView.setAdapter(couponAdapter);
    }

    /**
     * Set by setData. receiveCoupon's success callback uses it to redraw a row, which works
     * because claim buttons exist only once setData has installed this adapter.
     */
    private Adapter couponAdapter;

    /**
     * A progress dialog covers the request and is dismissed on both success and failure; position
     * is the row captured at bind time, and it is the row that gets redrawn.
     */
    private void receiveCoupon(final OrderCouponReceive coupon, final int position) {
        final MyProgersssDialog_car progresssDialog = new MyProgersssDialog_car(context);
        progresssDialog.show();


        RSBaseData rsBaseData = new RSBaseData();
        rsBaseData.data = coupon.promotionId;
        String url = ApiUrls.领取订单优惠券.getUrl(context);
        ApiUtils.post(context, url, rsBaseData, new YJPModelCallback<RSBase>() {
            @Override
            public void success(RSBase data) {
                progresssDialog.dismiss();

                // Clearing canReceive before notifying makes the redrawn row show the claimed icon
                // and the use button.
                coupon.canReceive = false;
                couponAdapter.notifyItemChanged(position);
            }

            @Override
            public void failed(int stateCode, Exception e, RSBase data) {
                progresssDialog.dismiss();
                ToastUtils.show(OrderSubmitCouponDialog.this.context, "领券失败");

            }
        });
    }


    /**
     * A missing amount becomes 0, so a coupon with no minimum order amount passes a zero threshold
     * to the search.
     */
    private double decimalToDouble(BigDecimal value) {
        return value == null ? 0 : value.doubleValue();
    }

    private void useCoupon(OrderCouponReceive coupon) {
        if (coupon != null) {
            // The search request carries the coupon's template id, amount, minimum order amount,
            // special area and use type, so the results can be filtered for this coupon.
            SearchProductsDatas searchProductsDatas = new SearchProductsDatas.Builder()
                    .mMoreType(3)
                    .mTemplateId(coupon.couponTemplateId)
                    .build();

            searchProductsDatas.isCoupon = true;
            searchProductsDatas.amount = coupon.amount;
            searchProductsDatas.mMinOrderMoney = decimalToDouble(coupon.useOrderAmountFrom);
            searchProductsDatas.specialAreaId = coupon.speacialAreaId;
            searchProductsDatas.couponType = coupon.couponUseType;
            // If the context is not a BaseActivity, neither navigation nor finish happens, but the
            // dialog is still dismissed below.
            if (context instanceof BaseActivity) {
                ZenderixRouter.getClient(context)
                        .build(String.format(RouterRules.CI_START_SEARCH_PRODUCTS_ACTIVITY, ShopCartStringUtil.getUTF8Json(searchProductsDatas)))
                        .navigate();
                ((BaseActivity) context).finish();
            }
            dissMiss();
        }
    }


    class Adapter extends RecyclerView.Adapter<ItemViewHolder> {
        List<OrderCouponReceive> coupons;

        public Adapter(List<OrderCouponReceive> coupons) {
            this.coupons = coupons;
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            bindItem(holder, position);
        }

        @Override
        public int getItemCount() {
            return coupons.size();
        }

        public ItemViewHolder createItemView(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ordersubmit_item_order_submit_coupon, parent, false);
            return new ItemViewHolder(itemView);
        }

        public void bindItem(ItemViewHolder holder, final int position) {
            final OrderCouponReceive coupon = coupons.get(position);
            String discountHeader = "";
            String discount = "";
            String discountTerm = "";
            String productName = "";
            float discountTextSize = 32;

            // A voucher shows the money symbol, and its formatted amount is split at the decimal
            // point into the value and unit views; if the amount formats as "12.5", the value
            // shows "12" and the unit ".5".
            if (coupon.couponType == ApiConstants.CouponType.抵用券.type) {
                discountHeader = StringUtil.getMoneySymbol();
                discount = Tools.formatDouble(coupon.amount);
                int dotIndex = discount.indexOf(".");
                if (dotIndex != -1) {
                    discountTerm = discount.substring(dotIndex);
                    discount = discount.substring(0, dotIndex);
                }

            } else if (coupon.couponType == ApiConstants.CouponType.打折券.type) {
                // A discount coupon shows percent times ten with the discount suffix; a percent of
                // 0.85 becomes 8.5 and, if formatted that way, shows as "8" followed by ".5" and
                // the suffix.
                discount = Tools.formatDouble(coupon.percent * 10.0);
                int dotIndex = discount.indexOf(".");
                if (dotIndex != -1) {
                    discountTerm = discount.substring(dotIndex);
                    discount = discount.substring(0, dotIndex);
                }
                discountTerm += "折";

            } else {
                // Any other coupon type shows the gift-coupon label at the smaller size of 18, and
                // uses the coupon description as the product name.
                discount = "赠品券";
                productName = coupon.couponDesc;
                discountTextSize = 18;
            }
            holder.discountHeader.setText(discountHeader);
            holder.discountValue.setTextSize(discountTextSize);
            holder.discountValue.setText(discount);
            holder.discountUnit.setText(discountTerm);

            holder.descriptionText.setText(coupon.couponUseDesc);
            holder.nameText.setText(coupon.couponName);
            holder.productNameText.setText(productName);
            holder.validTimeText.setText("有效期：" + coupon.expireDate);
            // canReceive drives the whole action area. Unclaimed coupons hide the state icon and
            // get the receive background, white text and a claim label. Claimed coupons show the
            // icon and get a use label in red.
            holder.stateIcon.setVisibility(coupon.canReceive ? View.GONE : View.VISIBLE);


            int bg = coupon.canReceive ? R.drawable.shape_order_submit_coupon_receive : R.drawable.shape_order_submit_coupon_use;
            holder.actionButton.setBackgroundResource(bg);

            int color = coupon.canReceive ? R.color.text_white : R.color.red2_v2;
            holder.actionButton.setTextColor(ContextCompat.getColor(context, color));

            String action = coupon.canReceive ? "立即领取" : "立即使用";
            holder.actionButton.setText(action);
            // The listener captures this row's coupon and position, and checks canReceive at click
            // time, so the same button claims first and then uses the coupon.
            holder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v instanceof TextView) {
                        if (coupon.canReceive) {
                            receiveCoupon(coupon, position);
                        } else {
                            //使用
                            useCoupon(coupon);
                        }
                    }
                }
            });
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView discountHeader;
        TextView discountValue;
        TextView discountUnit;
        /*优惠券的使用条件说明*/
        TextView descriptionText;
        TextView nameText;
        TextView productNameText;
        /*优惠券已领取时显示的状态图标*/
        ImageView stateIcon;
        TextView validTimeText;
        TextView actionButton;

        public ItemViewHolder(View v) {
            super(v);
            discountHeader = v.findViewById(R.id.tv_discount_header);
            discountValue = v.findViewById(R.id.tv_discount);
            discountUnit = v.findViewById(R.id.tv_discount_sterm);
            descriptionText = v.findViewById(R.id.tv_dec);
            nameText = v.findViewById(R.id.tv_name);
            productNameText = v.findViewById(R.id.tv_product_name);
            stateIcon = v.findViewById(R.id.iv_state);
            validTimeText = v.findViewById(R.id.tv_time);
            actionButton = v.findViewById(R.id.btn_receive_or_use);
        }
    }
}
