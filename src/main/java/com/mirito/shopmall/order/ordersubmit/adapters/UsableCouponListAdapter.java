/*
 * Shows usable coupons with a selection icon, or a single placeholder row when there are none.
 * setCoupons copies the data into the adapter's own list, and getCoupons returns that list itself.
 * Each coupon row is filled by ItemViewHolder.bind, where the selected state of ivSelect follows
 * ischecked. Taps on ivSelect and on the look-gift view both go to one OnItemClickListener, which
 * extends OnItemLookGiftClickListener so it can handle both. The adapter never changes ischecked
 * itself, so the icon changes only after the data is updated and rebound through setCoupons or a
 * notify call.
 */
package com.mirito.shopmall.order.ordersubmit.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellalix.common.rsbean.CouponVO;
import com.vellalix.common.tools.ApiConstants;
import com.vellalix.common.tools.DisplayUtil;
import com.vellalix.productnew.adapter.viewholder.BaseViewHolder;
import com.alvovo.tools.utils.StringUtil;
import com.mirito.shopmall.order.ordersubmit.R;
import com.mirito.shopmall.order.ordersubmit.listener.OnItemLookGiftClickListener;

import java.util.ArrayList;
import java.util.List;

public class UsableCouponListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_EMPTY = 1;
    /**
     * The adapter owns this list, and it starts empty, so the placeholder shows until setCoupons
     * is called.
     */
    private List<CouponVO> coupons = new ArrayList<>();
    /**
     * One listener receives both selection taps and look-gift taps.
     */
    private OnItemClickListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ordersubmit_item_usable_coupon_list, parent, false);
            holder = new ItemViewHolder(view);
        } else {
            // The placeholder is built in code, and BaseViewHolder only wraps it.
            holder = new BaseViewHolder(createEmptyView(parent.getContext()));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The placeholder has nothing to bind, so only coupon rows go through this branch.
        if (getItemViewType(position) == TYPE_ITEM) {
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            CouponVO data = coupons.get(position);
            viewHolder.bind(data);
            // Reports the position and coupon bound at this moment; the listener is read when the
            // tap happens, and nothing happens while it is null.
            viewHolder.ivSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        listener.onItemClick(v, position, data);
                    }
                }
            });
            // The look-gift view is visible only for the 赠品券 type (see bindAmount), so in practice
            // only those rows report this tap.
            viewHolder.viewLookGift.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        listener.onItemLookGiftClick(v, position, data);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // An empty list still reports one row, used by the placeholder.
        return coupons.isEmpty() ? 1 : coupons.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes only from whether the list is empty, not from the position.
        return coupons.isEmpty() ? TYPE_EMPTY : TYPE_ITEM;
    }

    private View createEmptyView(Context context) {
        TextView textView = new TextView(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        textView.setLayoutParams(params);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(ContextCompat.getColor(context, R.color.text_gray));
        textView.setTextSize(15f);

        String result = "图片\n\n无可用优惠券";
        SpannableString spannableString = new SpannableString(result);
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic2_youhuiquan_emptylist);
        // Adds 0.5 before the int cast to round to the nearest pixel, and uses that size for both
        // sides of the image.
        int imgSize = (int) (DisplayUtil.dp2px(76.0f) + 0.5);
        drawable.setBounds(0, 0, imgSize, imgSize);
        // the first two characters are shown as the empty-list image
        spannableString.setSpan(new ImageSpan(drawable), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        textView.setText(spannableString);
        return textView;
    }

    public void setCoupons(List<CouponVO> data) {
        coupons.clear();
        // Null clears the list, which makes the placeholder show after the refresh.
        if (data != null) {
            coupons.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, not a copy: setCoupons refills this same object, and direct
     * changes show on screen only after a notify call.
     */
    public List<CouponVO> getCoupons() {
        return coupons;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Extends the look-gift listener so that one object can handle both tap kinds wired in
     * onBindViewHolder.
     */
    public interface OnItemClickListener extends OnItemLookGiftClickListener {
        void onItemClick(View v, int position, CouponVO coupon);
    }

    /**
     * Caches the child views at creation and refills them on each bind; a coupon with no
     * couponTemplate shows blank amount and name.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivSelect;
        private View layoutLeftBg, viewLookGift;
        private TextView tvAmount, tvDesc, tvName, tvGift, tvTime;

        public ItemViewHolder(View itemView) {
            super(itemView);
            layoutLeftBg = itemView.findViewById(R.id.layout_left_bg);
            tvAmount = itemView.findViewById(R.id.tv_coupon_amount);
            tvDesc = itemView.findViewById(R.id.tv_coupon_desc);
            tvName = itemView.findViewById(R.id.tv_coupon_name);
            tvGift = itemView.findViewById(R.id.tv_coupon_gift);
            tvTime = itemView.findViewById(R.id.tv_coupon_time);
            ivSelect = itemView.findViewById(R.id.iv_select);
            viewLookGift = itemView.findViewById(R.id.view_look_gift_click);
        }

        public void bind(CouponVO data) {
            // The RED color type picks the first background; every other value picks the second.
            layoutLeftBg.setBackgroundResource(data.color == CouponVO.ColorType.RED.type ?
                    R.drawable.ic_order_submit_coupon_discount : R.drawable.ic_dealer_coupon_amount_bg);

            bindAmount(data);

            tvDesc.setText(data.useDescription);
            bindName(data);
            setExpireTime(data.timeExpired);
            // The selection icon shows the selected state only when ischecked is true.
            ivSelect.setSelected(data.ischecked);
        }

        private void bindAmount(CouponVO data) {
            // Without a template the amount text is cleared, and the visibility of tvGift and
            // viewLookGift is not touched.
            if (data.couponTemplate == null) {
                tvAmount.setText("");
            } else {
                // 赠品券 is tested first and also drives the visibility below; 打折券 shows percent, and
                // every other type shows amount.
                boolean isGift = data.couponTemplate.couponType == ApiConstants.CouponType.赠品券.type;
                if (isGift) {
                    setGiftText();
                } else if (data.couponTemplate.couponType == ApiConstants.CouponType.打折券.type) {
                    setDiscountText(data.percent);
                } else {
                    setAmountText(data.amount);
                }

                tvGift.setVisibility(isGift ? View.VISIBLE : View.GONE);
                viewLookGift.setVisibility(isGift ? View.VISIBLE : View.GONE);
            }
        }

        private void bindName(CouponVO data) {
            if (data.couponTemplate != null) {
                tvName.setText(data.getName(itemView.getContext()));
            } else {
                tvName.setText("");
            }
        }

        private void setAmountText(double amount) {
            // Both the first character and the part from the first '.' onward are drawn at 30/64
            // size. For example, if the symbol is "¥" and formatDecimal gives "5.5", the text
            // "¥5.5" has its '.' at index 2, so "¥" and ".5" are small and "5" is full size.
            String result = StringUtil.getCurrencySymbol() + StringUtil.formatDecimal(amount);
            SpannableString spannableString = new SpannableString(result);
            float rate = 30.0f / 64.0f;
            spannableString.setSpan(createSizeSpan(rate), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            int index = result.indexOf(".");
            if (index != -1) {
                spannableString.setSpan(createSizeSpan(rate), index, result.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            tvAmount.setText(spannableString);
        }

        private void setDiscountText(double percent) {
            // A percent of 0.9 becomes 9; if it is formatted as "9", the text has no '.', so no
            // span is added. With 8.5 as "8.5", the text from index 1, including the trailing
            // character, is shrunk.
            String result = StringUtil.formatDecimal(percent * 10) + "折";
            SpannableString spannableString = new SpannableString(result);
            int index = result.indexOf(".");
            if (index != -1) {
                float rate = 30.0f / 64.0f;
                spannableString.setSpan(createSizeSpan(rate), index, result.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            tvAmount.setText(spannableString);
        }

        private void setGiftText() {
            String result = "赠品券";
            SpannableString spannableString = new SpannableString(result);
            // All three characters are drawn at 0.5625 of the text size.
            spannableString.setSpan(createSizeSpan(36.0f / 64.0f), 0, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tvAmount.setText(spannableString);
        }

        private RelativeSizeSpan createSizeSpan(float size) {
            return new RelativeSizeSpan(size);
        }

        public void setExpireTime(String timeExpired) {
            // Dashes in the expiry become dots, so "yyyy-MM-dd" shows as "yyyy.MM.dd"; a null or
            // empty value shows only the label.
            StringBuilder sb = new StringBuilder("有效期至：");
            if (!StringUtil.isNullOrEmpty(timeExpired)) {
                sb.append(timeExpired.replace("-", "."));
            }
            tvTime.setText(sb.toString());
        }
    }
}
