/*
 * Lays out the gifts of one group as a title row, then one row for all SKU gifts, then one row for
 * each text-only gift. setGifts splits both incoming lists into those two lists, keeping their
 * order, with the products first. getItemCount, getItemViewType and onBindViewHolder all work out
 * positions from the two list sizes, so they must change together. The group number is only stored
 * and returned.
 */
package com.mirito.shopmall.order.ordersubmit.orderconfirm.view.adapter;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.LayoutHelper;
import com.vellalix.common.rsbean.GiftProductVO;
import com.vellalix.productnew.adapter.BaseAdapter;
import com.vellalix.productnew.adapter.viewholder.BaseViewHolder;
import com.alvovo.tools.utils.StringUtil;
import com.mirito.shopmall.order.ordersubmit.R;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.interfact.OrderConfirmItemViewType;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.viewholder.OrderConfirmGiftsMultHolder;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.viewholder.OrderConfirmGiftsSingleHolder;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.viewholder.OrderConfirmGiftsTextHolder;

import java.util.ArrayList;
import java.util.List;

public class OrderConfirmGiftsGroupAdapter extends BaseAdapter {


    private String groupNo;

    private List<GiftProductVO> productGifts = new ArrayList<>();
    private List<GiftProductVO> textGifts = new ArrayList<>();

    public OrderConfirmGiftsGroupAdapter(LayoutHelper layoutHelper) {
        super(layoutHelper);

    }

    /**
     * Both lists are cleared first, so each call replaces all gifts. A null products list counts
     * as empty, and a null promotionProducts is skipped. Elements must not be null, because
     * productSkuId is read from each one.
     */
    public void setGifts(List<GiftProductVO> products, List<GiftProductVO> promotionProducts) {
        productGifts.clear();
        textGifts.clear();
        if (products == null) products = new ArrayList<>();
        if (products != null) {
            // gifts without a SKU are shown as text only
            for (GiftProductVO vo : products) {
                if (StringUtil.isEmpty(vo.productSkuId)) {
                    textGifts.add(vo);
                } else {
                    productGifts.add(vo);
                }
            }
            if (promotionProducts != null) {
                for (GiftProductVO vo : promotionProducts) {
                    if (StringUtil.isEmpty(vo.productSkuId)) {
                        textGifts.add(vo);
                    } else {
                        productGifts.add(vo);
                    }
                }
            }
        }
    }

    public void setGroupNo(String groupNo) {
        this.groupNo = groupNo;
    }

    public String getGroupNo() {
        return groupNo;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == OrderConfirmItemViewType.赠品列表_一个.type) {
            return new OrderConfirmGiftsSingleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ordersubmit_orderconfirm_order_product_gifts_single, parent, false));

        } else if (viewType == OrderConfirmItemViewType.赠品列表_多个.type) {
            return new OrderConfirmGiftsMultHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ordersubmit_orderconfirm_order_product_gifts_mult, parent, false), mLayoutHelper);

        } else if (viewType == OrderConfirmItemViewType.赠品列表_文字赠品.type) {
            return new OrderConfirmGiftsTextHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ordersubmit_orderconfirm_order_product_gifts_text, parent, false));
        }

        // Any type not matched above, the title type included, gets a plain BaseViewHolder with
        // the title layout, and onBindViewHolder binds nothing into it.
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ordersubmit_orderconfirm_order_product_gifts_title, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // The text index skips the title row and, when product gifts exist, their single row. With
        // 2 product gifts and 1 text gift, position 2 gives 2 - 1 - 1 = 0. The multi holder
        // receives the whole product list.
        if (holder instanceof OrderConfirmGiftsTextHolder) {
            ((OrderConfirmGiftsTextHolder) holder).bind(textGifts.get(position - 1 - (productGifts.isEmpty() ? 0 : 1)));
        } else if (holder instanceof OrderConfirmGiftsSingleHolder) {
            ((OrderConfirmGiftsSingleHolder) holder).bind(productGifts.get(position - 1));
        } else if (holder instanceof OrderConfirmGiftsMultHolder) {
            ((OrderConfirmGiftsMultHolder) holder).setGifts(productGifts);
        }
    }

    // row 0 is the title, then one row for all product gifts, then one row per text gift
    @Override
    public int getItemViewType(int position) {

        if (position > 0) {

            // Row 1 belongs to the product gifts whenever any exist. One gift gives the single
            // type, and more than one gives the multi type.
            if (productGifts.size() > 0 && position == 1) {
                return position == 1 && productGifts.size() == 1 ? OrderConfirmItemViewType.赠品列表_一个.type : OrderConfirmItemViewType.赠品列表_多个.type;
            } else if (textGifts.size() > 0) {
                return OrderConfirmItemViewType.赠品列表_文字赠品.type;
            }
        }
        // Position 0, and any position that neither branch matches, falls through to the title
        // type.
        return OrderConfirmItemViewType.赠品列表_标题.type;
    }

    @Override
    public int getItemCount() {
        // With no gifts at all the count is 0, and even the title row is left out. For example, 2
        // product gifts and 1 text gift give 1 + 1 + 1 = 3 rows, and 0 product gifts with 2 text
        // gifts give 1 + 0 + 2 = 3 rows.
        int count = productGifts.size() + textGifts.size();
        int result = count > 0 ? 1 : 0;

        if (productGifts.size() > 0) {
            result += 1;
        }

        return result + textGifts.size();
    }
}
