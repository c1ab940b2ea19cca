/*
 * Binds one product row on the order confirm page from an OrderConfirmProductVO plus flags from
 * the caller. bind fills the views in a fixed sequence: activity name, group name and tag layout,
 * combo original price, image, name prefix, price label, spec, count, deposit, self-pickup price
 * and the instant-reduction tag. A null product returns at once and leaves the row as it was last
 * bound.
 */
package com.mirito.shopmall.order.ordersubmit.dataholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellalix.common.rsbean.OrderConfirmProductVO;
import com.vellalix.common.tools.ApiConstants;
import com.vellalix.common.widgets.BounsAndCouponsAndAccumulateLayoutV2;
import com.vellalix.common.widgets.SelfPickTextView;
import com.vellalix.commonbusiness.common.tools.Util_V1_V2;
import com.vellalix.main.presenter.GetSettingValuePresenter;
import com.alvovo.tools.utils.StringUtil;
import com.mirito.shopmall.order.ordersubmit.R;
import com.teldalia.webpimgloader.ImageLoader;

import java.math.BigDecimal;

public class ViewHolderSingleProductItem extends RecyclerView.ViewHolder {
    public TextView groupNameView;//产品分组名称
    private TextView promotionNameView;// 参加活动名称
    private BounsAndCouponsAndAccumulateLayoutV2 accumulateLayout;//商品文字显示标签
    public ImageView productImage;// 产品图片
    public TextView productNameView;// 产品名称
    public TextView priceView;// 价格
    public TextView specView;// 规格
    public TextView numView;// 数量
    public TextView depositView;// 订金信息
    public SelfPickTextView selfPickView;// 自提信息
    private TextView activeView;//立减标签
    private TextView originalPriceView;//原价

    public ViewHolderSingleProductItem(View itemView) {
        super(itemView);
        groupNameView = itemView.findViewById(R.id.tv_group_name);
        promotionNameView = itemView.findViewById(R.id.tv_promotion_name);
        accumulateLayout = (BounsAndCouponsAndAccumulateLayoutV2) itemView.findViewById(R.id.layout_AccumulateLayout);
        productImage = itemView.findViewById(R.id.iv_product);
        productNameView = itemView.findViewById(R.id.tv_product_name);
        priceView = itemView.findViewById(R.id.tv_price);
        specView = itemView.findViewById(R.id.tv_specifications);
        numView = itemView.findViewById(R.id.tv_num);
        depositView = itemView.findViewById(R.id.tv_dingjin);
        selfPickView = itemView.findViewById(R.id.tvSelfPick);
        activeView = itemView.findViewById(R.id.tv_active);
        originalPriceView = itemView.findViewById(R.id.tv_original_price);
    }

    /**
     * The four activity flags only decide whether the group name and tag layout are shown.
     * isTotalWarehouse only changes the name prefix of presale products. mContext is needed for
     * the distributor check and the presale label lookup.
     */
    public void bind(Context mContext, boolean isGroupBuyActivityProduct, boolean isFlashSale, boolean isGift, boolean isCoupon, boolean isTotalWarehouse, OrderConfirmProductVO orderConfirmProductVO, String groupName) {
        if (orderConfirmProductVO == null) {
            return;
        }
        //参与活动名称
        if (com.alvovo.tools.utils.StringUtil.isEmpty(orderConfirmProductVO.sourceDesc)) {
            promotionNameView.setVisibility(View.GONE);
        } else {
            promotionNameView.setVisibility(View.VISIBLE);
            promotionNameView.setText("该产品正在参与「" + orderConfirmProductVO.sourceDesc + "」活动");
        }

        // Group-buy, flash-sale, gift and coupon items show no tag layout and no group name.
        if (isGroupBuyActivityProduct || isFlashSale || isGift || isCoupon) {
            groupNameView.setText(null);
            accumulateLayout.setVisibility(View.GONE);
        } else {
            groupNameView.setText(groupName);
            accumulateLayout.setVisibility(View.VISIBLE);
            accumulateLayout.setShow(orderConfirmProductVO.setProductTagVO(orderConfirmProductVO));
        }

        // 组合商品显示原价
        if (orderConfirmProductVO.productType == ApiConstants.ProductType.组合商品.type
                && orderConfirmProductVO.price < orderConfirmProductVO.sellPrice) {
            originalPriceView.setVisibility(View.VISIBLE);
            originalPriceView.setText(com.alvovo.tools.utils.StringUtil.formatPrice(orderConfirmProductVO.sellPrice) + "元/" + orderConfirmProductVO.priceunit);
        } else {
            originalPriceView.setVisibility(View.GONE);
        }

        if (com.alvovo.tools.utils.StringUtil.isEmpty(orderConfirmProductVO.imgUrl)) {
            // An empty image URL falls back to the default drawable, which also replaces any image
            // left by a recycled row.
            productImage.setImageResource(R.drawable.ic2_default);
        } else {
            ImageLoader.getInstance().displayImage(orderConfirmProductVO.imgUrl, productImage);
        }

        // 产品名称
        if (orderConfirmProductVO.saleMode == ApiConstants.ProductSaleMode.合作.model) {
            boolean hasCooperativePrefix = false;
            if (!com.alvovo.tools.utils.StringUtil.isEmpty(orderConfirmProductVO.productName)) {
                hasCooperativePrefix = orderConfirmProductVO.productName.startsWith("【合作】");
            }
            // The prefix is added only when the name does not already start with 【合作】, so it is
            // never doubled.
            productNameView.setText((hasCooperativePrefix ? "" : "【合作】") + orderConfirmProductVO.productName);
        } else if ((orderConfirmProductVO.isPresaleProduct()) && !isTotalWarehouse) {
            boolean hasPresalePrefix = false;
            if (!com.alvovo.tools.utils.StringUtil.isEmpty(orderConfirmProductVO.productName)) {
                hasPresalePrefix = orderConfirmProductVO.productName.startsWith("【预售】");
            }

            // The presale label comes from a settings lookup by key, but the duplicate check looks
            // for the literal 【预售】. A name starting with 【预售】 gets no extra label.
            String content = new GetSettingValuePresenter(mContext).getValueByKey(GetSettingValuePresenter.SettingValues.预售产品标签.value);

            productNameView.setText((hasPresalePrefix ? "" : content) + orderConfirmProductVO.productName);
        } else if ((orderConfirmProductVO.isPresaleProduct()) && isTotalWarehouse) {
            // Total-warehouse presale items get 【总仓】 with no duplicate-prefix check.
            productNameView.setText("【总仓】" + orderConfirmProductVO.productName);
        } else {
            productNameView.setText(orderConfirmProductVO.productName);
        }


        // 产品单位
        if (Util_V1_V2.isFXUser(mContext)) {
            priceView.setText(
                    "分销价 " + com.alvovo.tools.utils.StringUtil.formatPrice(orderConfirmProductVO.price) + " 元/" + orderConfirmProductVO.priceunit);
        } else {
            String priceChar = "";
            // Combo-activity items are tested first, so they never get the member label even when
            // they have a member reduction.
            if (orderConfirmProductVO.sourceType == ApiConstants.OrderItemSourceType.组合活动商品.type) {
                priceChar = "";
            } else if (orderConfirmProductVO.userLevelReduceAmount != null && orderConfirmProductVO.userLevelReduceAmount.doubleValue() > 0) {
                priceChar = "会员价 ";
            }

            priceView.setText(
                    priceChar + com.alvovo.tools.utils.StringUtil.formatPrice(orderConfirmProductVO.price) + " 元/" + orderConfirmProductVO.priceunit);
        }

        // 产品规格
        specView.setText("规格 " + orderConfirmProductVO.getSpecName());
        // The spec text is set for every product but hidden for combo products.
        if (orderConfirmProductVO.productType == ApiConstants.ProductType.组合商品.type) {
            specView.setVisibility(View.GONE);
        } else {
            specView.setVisibility(View.VISIBLE);
        }

        // 产品数量
        numView.setText("" + com.alvovo.tools.utils.StringUtil.getCountPrefix() + orderConfirmProductVO.getBuySpecBuyCount());

        // 该商品是否是订金商品
        if (orderConfirmProductVO.isCollectDepositProduct()) {
            // 订金商品显示
            depositView.setVisibility(View.VISIBLE);
            depositView.setText(
                    "订金 " + com.alvovo.tools.utils.StringUtil.formatAmount(orderConfirmProductVO.depositAmount) + " " + orderConfirmProductVO.priceunit);
        } else {
            depositView.setVisibility(View.GONE);
        }

        // A null or non-positive selfPickUpPrice hides the self-pickup line. Otherwise the shown
        // price is price minus selfPickUpReduceAmount, for example 50 minus 8 gives 42, passed
        // with the price unit.
        if (orderConfirmProductVO.selfPickUpPrice == null || orderConfirmProductVO.selfPickUpPrice.doubleValue() <= 0) {
            // 不支持自提
            selfPickView.setVisibility(View.GONE);
        } else {
            /** 产品支持自提 **/
            double price = orderConfirmProductVO.price;
            // The subtraction is done in double before BigDecimal.valueOf, so the BigDecimal only
            // wraps the double result.
            double productSalePrice = BigDecimal.valueOf(price - orderConfirmProductVO.selfPickUpReduceAmount)
                    .doubleValue();
            selfPickView.setShow(BigDecimal.valueOf(productSalePrice), orderConfirmProductVO.priceunit);
        }

        // 立减金额标签
        activeView.setVisibility(orderConfirmProductVO.reducePrice > 0 ? View.VISIBLE : View.GONE);
        // The tag text is set even when the tag is hidden because reducePrice is zero or below.
        activeView.setText("立减" + StringUtil.formatPrice(orderConfirmProductVO.reducePrice) + "元");
    }
}
