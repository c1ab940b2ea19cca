/*
 * Fills one recommended-product card and handles its two taps. bind stores the product and fills
 * the image, name, price, promotion icon and tags, and then updateStockState styles the card by
 * its stock state. Tapping the card opens product detail through the router with the detail
 * encoded as JSON. Tapping the cart icon on a sellable product asks the router to add it to the
 * cart and reports success to OnItemRecommendProductsViewListener.
 */
package com.mirito.shopmall.order.ordersubmit.viewmodel.viewholder;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenderix.router.ZenderixRouter;
import com.zenderix.router.ExtendType;
import com.zenderix.router.RouterCallback;
import com.vellalix.RouterRules;
import com.vellalix.common.pmodel.ProductDetail;
import com.vellalix.common.rsbean.ProductSkuVO;
import com.vellalix.common.tools.ApiConstants;
import com.vellalix.common.tools.ShopCartStringUtil;
import com.vellalix.common.widgets.FlowLayout;
import com.vellalix.common.widgets.ProductNameTextView;
import com.google.gson.reflect.TypeToken;
import com.alvovo.vellalix.R;
import com.alvovo.tools.utils.StringUtil;
import com.alvovo.tools.utils.ToastUtils;
import com.lantarix.util.Tools;
import com.teldalia.webpimgloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品推荐--item的View
 */

public class ItemRecommendProductsView {
    private ImageView productImage; // 商品图片
    private TextView tagText;
    private ProductNameTextView nameText; // 商品名称
    private TextView frontPriceText; // 商品价格-整数部分
    private TextView behindPriceText; // 商品价格
    private ImageView cartIcon; // 加入购物车的图片
    protected ImageView gatherIcon;//凑单活动图标
    private FlowLayout tagLayout;// 商品描述tags

    /**
     * Receives onCartAdded. It can stay null, and then a successful add is simply not reported.
     */
    private OnItemRecommendProductsViewListener listener;
    private OnViewClickListener viewClickListener;
    /**
     * Passed unchanged to onCartAdded after each add-to-cart the router answers with success.
     * Defaults to true.
     */
    private boolean shouldRefresh = true;

    /**
     * The product from the latest bind. Both click handlers read it at click time, so a recycled
     * card acts on its current product, and taps before any bind do nothing.
     */
    private ProductSkuVO productSku;

    public ItemRecommendProductsView(View itemView) {

        productImage = itemView.findViewById(R.id.img_product);
        nameText = itemView.findViewById(R.id.tv_product_name);
        frontPriceText = itemView.findViewById(R.id.tv_price_front);
        behindPriceText = itemView.findViewById(R.id.tv_price_behind_and_unit);
        cartIcon = itemView.findViewById(R.id.icon_shop_cart);
        tagText = itemView.findViewById(R.id.tvCanSellCount);
        // Stays hidden until updateStockState decides to show a promotion or stock text.
        tagText.setVisibility(View.GONE);
        gatherIcon = itemView.findViewById(R.id.iv_gather_icon);
        tagLayout = itemView.findViewById(R.id.recycler_product_tag);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (productSku != null) {
                        ProductDetail detail = new ProductDetail.Builder()
                                .mSkuId(productSku.productSkuId)
                                .mImgUrl(productSku.imgUrl)
                                .imgsUrl(productSku.imgsUrl)
                                .build();

                        // The detail is turned into UTF-8 JSON and placed into the route pattern,
                        // with an empty string as the second argument.
                        String url = String.format(RouterRules.CI_START_PRODUCT_DETAIL_ACTIVITY, ShopCartStringUtil.getUTF8Json(detail), "");
                        ZenderixRouter.getClient(view.getContext()).build(url).navigate();
                        if (viewClickListener != null)
                            viewClickListener.onItemClick(productSku);
                    }
                }
        });

        cartIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (productSku != null) {
                    // This listener hears every cart tap, even when the product turns out below to
                    // be sold out.
                    if (viewClickListener != null)
                        viewClickListener.onCartClick(productSku);
                    List<ProductSkuVO> skuList = new ArrayList<>();
                    // These two lines change the bound product itself: its prices are refreshed
                    // and it is marked as an ordinary product (普通商品) before it is serialized.
                    productSku.updatePriceData();
                    productSku.productType = ApiConstants.ProductType.普通商品.type;
                    // The product is added only if it is not marked out of stock (缺货) and its
                    // sellable count is not zero. For example, an in-stock product with
                    // canSellStoreCount 0 still shows the sold-out toast.
                    if (productSku.stockState != ApiConstants.StockState.缺货.state && productSku.canSellStoreCount != 0) {
                        skuList.add(productSku);
                        String url = String.format(RouterRules.CI_ADD_SHOP_CART, ShopCartStringUtil.getUTF8Json(skuList));
                        // Declares the route argument skuVOs as List<ProductSkuVO>. The anonymous
                        // TypeToken subclass keeps the generic type that erasure would otherwise
                        // lose.
                        ExtendType extendType = new ExtendType("skuVOs", new TypeToken<
                                List<ProductSkuVO>>() {
                        }.getType());
                        ZenderixRouter.getClient(view.getContext()).build(url, new ExtendType[]{extendType}).navigate(new RouterCallback() {
                            @Override
                            public void callback(Result result) {
                                // Only a success answer (code 0) means the product is in the cart.
                                if (listener != null && result != null && result.getCode() == 0)
                                    listener.onCartAdded(shouldRefresh);
                            }
                        });
                    } else {
                        ToastUtils.show(view.getContext(), "该商品已售罄");
                    }
                }
            }
        });
    }

    public void bind(ProductSkuVO model) {
        this.productSku = model;

        ImageLoader.getInstance().displayImage(model.imgUrl, productImage);
        nameText.setShow(model);

        // When the parsed price reports gone, both price views are cleared, so no price from a
        // previously bound product stays on the card.
        Tools.DisplayPrice dp = Tools.DisplayPrice.parse(model.productPrice, 3);
        if (dp.isGone()) {
            frontPriceText.setText("");
            behindPriceText.setText("");
        } else {
            frontPriceText.setText(dp.priceIntStr);
            frontPriceText.setTypeface(Typeface.DEFAULT_BOLD);
            behindPriceText.setText(dp.priceLastStr);
        }
        // The gather icon shows only when the product takes part in the 凑单活动 promotion type; a
        // null discountInfo hides it.
        if (model.discountInfo != null && model.discountInfo.attendPromotionType == ApiConstants.PromotionType.凑单活动.type) {
            gatherIcon.setVisibility(View.VISIBLE);
            gatherIcon.setImageResource(R.drawable.ic_gather_icon);
        } else {
            gatherIcon.setVisibility(View.GONE);
        }
        // getProductTagItems must not return null. An empty list makes the tag row INVISIBLE
        // rather than GONE, so it keeps its space in the layout.
        List tagItems = model.getProductTagItems();
        tagLayout.setVisibility(tagItems.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        tagLayout.setFlowLayoutTags(tagItems);

        updateStockState();
    }

    /**
     * Each call first restores the default cart icon and text colours, so a recycled card that
     * last showed an out-of-stock product is not left gray. Only the matching branch then changes
     * them. Before the first bind it does nothing.
     */
    private void updateStockState() {
        if (productSku != null) {
            cartIcon.setImageResource(R.drawable.icon_recommend_shopcar);
            nameText.setTextColor(0xFF333333);
            frontPriceText.setTextColor(0xFFE53935);
            behindPriceText.setTextColor(0xFFE53935);

            // In stock: the tag shows the promotion time text only when the product has a
            // non-empty promotion id and that text is non-null; otherwise it stays hidden.
            if (productSku.stockState == ApiConstants.StockState.充足.state) {
                tagText.setVisibility(View.GONE);
                if ((productSku.discountInfo != null) && !StringUtil.isEmpty(productSku.discountInfo.attendPromotionId)) {
                    SpannableString promotionText = productSku.discountInfo.getPromotionTimeAndImg(tagText.getContext());
                    if (promotionText != null) {
                        tagText.setVisibility(View.VISIBLE);
                        tagText.setText(promotionText);
                    }
                }
            } else if (productSku.stockState == ApiConstants.StockState.预售.state) {
                // Presale needs both a positive presale count and non-empty inventory text before
                // it switches to the yellow cart icon and shows the text. For example, a count of
                // 5 with empty text hides the tag.
                if (productSku.presaleStoreCount > 0 && (!StringUtil.isEmpty(productSku.inventoryShowText))) {
                    cartIcon.setImageResource(R.drawable.gouwuche_yellow_icon);

                    tagText.setVisibility(View.VISIBLE);
                    tagText.setText(getInventoryText(productSku));
                } else {
                    tagText.setVisibility(View.GONE);
                }

            } else if (productSku.stockState == ApiConstants.StockState.缺货.state) {
                // Out of stock: the sold-out cart icon, the 已抢光 label, and a gray name and price.
                cartIcon.setImageResource(R.drawable.gouwuche_shouqin);

                tagText.setVisibility(View.VISIBLE);
                tagText.setText("已抢光");
                nameText.setTextColor(nameText.getResources().getColor(R.color.textgray1_v2));
                frontPriceText.setTextColor(frontPriceText.getResources().getColor(R.color.textgray1_v2));
                behindPriceText.setTextColor(behindPriceText.getResources().getColor(R.color.textgray1_v2));
            } else if (productSku.stockState == ApiConstants.StockState.紧张.state) {
                // Low stock needs a positive store count and non-empty inventory text; the cart
                // icon stays the default one.
                if (productSku.storeCount > 0 && (!StringUtil.isEmpty(productSku.inventoryShowText))) {
                    tagText.setVisibility(View.VISIBLE);
                    tagText.setText(getInventoryText(productSku));
                } else {
                    tagText.setVisibility(View.GONE);
                }

            }
        }
    }

    private String getInventoryText(ProductSkuVO productSkuVO) {
        return !StringUtil.isEmpty(productSkuVO.inventoryShowText) ? productSkuVO.inventoryShowText : "";
    }

    public void setOnItemRecommendProductsViewListener(OnItemRecommendProductsViewListener listener) {
        this.listener = listener;
    }

    public interface OnItemRecommendProductsViewListener {
        void onCartAdded(boolean shouldRefresh);
    }

    public void setShouldRefresh(boolean recommendProductNeedRefresh) {
        shouldRefresh = recommendProductNeedRefresh;
    }

    public void setOnViewClickListener(OnViewClickListener listener) {
        this.viewClickListener = listener;
    }

    /**
     * Abstract, with empty default methods, so a subclass overrides only the taps it needs.
     */
    abstract public static class OnViewClickListener {
        public void onItemClick(ProductSkuVO skuVO) {}

        public void onCartClick(ProductSkuVO skuVO) {}
    }
}
