/*
 * Fills one product row of the order confirmation list from an OrderSingleProduct. The constructor
 * looks up the child views once, and bindProduct is called on every bind. It takes the
 * OrderConfirmProductVO out of the wrapper and sets each child's text and visibility from its
 * fields: promotion, group name, original price, image, name prefix, price label, spec, count,
 * deposit, self-pick price, reduction and tags. Most views are set on both branches of their
 * condition, so a recycled row does not keep values from the item it showed before.
 */
package com.mirito.shopmall.order.ordersubmit.orderconfirm.view.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellalix.common.rsbean.OrderConfirmProductVO;
import com.vellalix.common.tools.ApiConstants;
import com.vellalix.common.tools.DisplayUtil;
import com.vellalix.common.widgets.BounsAndCouponsAndAccumulateLayoutV2;
import com.vellalix.common.widgets.FlowLayout;
import com.vellalix.common.widgets.SelfPickTextView;
import com.vellalix.commonbusiness.common.tools.Util_V1_V2;
import com.vellalix.main.presenter.GetSettingValuePresenter;
import com.vellalix.productnew.adapter.viewholder.BaseViewHolder;
import com.alvovo.tools.utils.StringUtil;
import com.mirito.shopmall.order.ordersubmit.R;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.bean.OrderSingleProduct;
import com.teldalia.webpimgloader.ImageLoader;

import java.math.BigDecimal;
import java.util.List;

public class OrderConfirmSingleProductHolder extends BaseViewHolder {
    // 团购名称
    public TextView        groupNameText;
    // 活动名称
    private TextView       promotionNameText;
    // 优惠、满减、积分
    private BounsAndCouponsAndAccumulateLayoutV2 accumulateLayout;
    // 产品图片
    public ImageView       productImage;
    // 产品名称
    public TextView        productNameText;
    // 产品单价
    public TextView        priceText;
    // 产品规格
    public TextView        specText;
    // 产品数量
    public TextView        numText;
    // 产品定金
    public TextView        depositText;
    // 自提价格
    public SelfPickTextView    selfPickText;

    /**
     * Shows the instant reduction amount, only when the reduction is above zero.
     */
    private TextView activeText;
    /**
     * Shows the sell price next to a lower combo-product price.
     */
    private TextView originalPriceText;
    /**
     * 产品标签
     */
    private FlowLayout productTagLayout;

    public OrderConfirmSingleProductHolder(View view) {
        super(view);
        groupNameText = view.findViewById(R.id.tv_group_name);
        promotionNameText = view.findViewById(R.id.tv_promotion_name);
        accumulateLayout = view.findViewById(R.id.layout_AccumulateLayout);
        productImage = view.findViewById(R.id.iv_product);
        productNameText = view.findViewById(R.id.tv_product_name);
        priceText = view.findViewById(R.id.tv_price);
        specText = view.findViewById(R.id.tv_specifications);
        numText = view.findViewById(R.id.tv_num);
        depositText = view.findViewById(R.id.tv_dingjin);
        selfPickText = view.findViewById(R.id.tvSelfPick);
        activeText = view.findViewById(R.id.tv_active);
        originalPriceText = view.findViewById(R.id.tv_original_price);
        // This id is resolved from another module's R class, not this module's.
        productTagLayout =  view.findViewById(com.alvovo.vellalix.R.id.recycler_product_tag);
    }

    public void bindProduct(OrderSingleProduct product) {
        OrderConfirmProductVO p = product.getShopCarProductSkuVO();
        // Returns before touching any view, so a row with no VO keeps whatever it showed last.
        if (p == null) {
            return;
        }
        if (StringUtil.isEmpty(p.sourceDesc)){
            promotionNameText.setVisibility(View.GONE);
        }else {
            promotionNameText.setVisibility(View.VISIBLE);
            promotionNameText.setText("该产品正在参与「" + p.sourceDesc + "」活动");
        }

        accumulateLayout.setVisibility(View.VISIBLE);
        accumulateLayout.setShow(p.setProductTagVO(p));
        groupNameText.setText(product.getGroupName());
        // 团购名称
        groupNameText.setVisibility(StringUtil.isEmpty(product.getGroupName()) ? View.GONE : View.VISIBLE);

        // Only combo products sold below their sell price show it, e.g. price 80 and sellPrice 100
        // show the formatted 100 with "元/" and the unit.
        if(p.productType == ApiConstants.ProductType.组合商品.type && p.price < p.sellPrice){
            originalPriceText.setVisibility(View.VISIBLE);
            originalPriceText.setText(StringUtil.formatPrice(p.sellPrice) + "元/" + p.priceunit);
        } else {
            originalPriceText.setVisibility(View.GONE);
        }

        if (StringUtil.isEmpty(p.imgUrl)) {
            productImage.setImageResource(R.drawable.ic2_default);
        } else {
            ImageLoader.getInstance().displayImage(p.imgUrl, productImage);
        }
        // A collaboration-mode product gets the 【合作】 prefix unless its name already starts with
        // it, so the prefix never appears twice.
        if (p.saleMode == ApiConstants.ProductSaleMode.合作.model) {
            boolean hasCollaborationPrefix = false;
            if (!StringUtil.isEmpty(p.productName))
                hasCollaborationPrefix = p.productName.startsWith("【合作】");

            productNameText.setText((hasCollaborationPrefix ? "" : "【合作】") + p.productName);
        } else if (p.isPresaleProduct()) {
            boolean hasPresalePrefix = false;
            if (!StringUtil.isEmpty(p.productName))
                hasPresalePrefix = p.productName.startsWith("【预售】");
            // The presale label is read from the settings lookup on every bind, using the holder's
            // mContext.
            GetSettingValuePresenter getSettingValuePresenter = new GetSettingValuePresenter(mContext);
            String presaleLabel = getSettingValuePresenter.getValueByKey(
                GetSettingValuePresenter.SettingValues.预售产品标签.value);
            productNameText.setText((hasPresalePrefix ? "" : presaleLabel) + p.productName);
        } else {
            productNameText.setText(p.productName);
        }

        // Distributor users always see the distribution price label; other users get "会员价 " only
        // when the user-level reduction is positive and the item does not come from a combo
        // activity.
        if (Util_V1_V2.isFXUser(mContext)) {
            priceText.setText(
                "分销价 " + StringUtil.formatPrice(p.price) + " 元/" + p.priceunit);
        } else {
            String pricePrefix;
            if (p.sourceType == ApiConstants.OrderItemSourceType.组合活动商品.type){
                pricePrefix = "";
            }else if(p.userLevelReduceAmount != null && p.userLevelReduceAmount.doubleValue() > 0){
                pricePrefix = "会员价 ";
            } else {
                pricePrefix = "";
            }
            priceText.setText(pricePrefix + StringUtil.formatPrice(p.price) + " 元/" + p.priceunit);
        }
        specText.setText("规格 " + p.getSpecName());
        // The spec text is still filled in but hidden for combo products.
        if (p.productType == ApiConstants.ProductType.组合商品.type){  //组合商品隐藏
            specText.setVisibility(View.GONE);
        }else {
            specText.setVisibility(View.VISIBLE);
        }
        numText.setText(StringUtil.getCountPrefix() + p.getBuySpecBuyCount());

        // Only deposit products show the deposit line, formatted with formatDecimal instead of
        // formatPrice.
        if (p.isCollectDepositProduct()) {
            depositText.setVisibility(View.VISIBLE);
            depositText.setText("订金 " + StringUtil.formatDecimal(p.depositAmount) + " " + p.priceunit);
        } else {
            depositText.setVisibility(View.GONE);
        }

        // The row shows only when selfPickUpPrice is positive, but the amount shown is price minus
        // selfPickUpReduceAmount, e.g. 50 − 5 gives 45.
        if (p.selfPickUpPrice != null && p.selfPickUpPrice.doubleValue() > 0) {
            selfPickText.setShow(BigDecimal.valueOf(p.price - p.selfPickUpReduceAmount), p.priceunit);
        } else {
            selfPickText.setVisibility(View.GONE);
        }

        activeText.setVisibility(p.reducePrice > 0 ?  View.VISIBLE : View.GONE );
        // The text is set even when the view is hidden.
        activeText.setText("立减" + StringUtil.formatPrice(p.reducePrice) + "元");

        // The size is read directly, so getProductTags must return a list, possibly empty, never
        // null.
        List<String> productTags = p.getProductTags();
        productTagLayout.setLastTextViewIsBlue(true);
        productTagLayout.setPadding(0,0, (int) DisplayUtil.dp2px(7), 0);
        productTagLayout.setVisibility(productTags.size() > 0 ?  View.VISIBLE: View.GONE);
        productTagLayout.setFlowLayout(productTags);
    }
}
