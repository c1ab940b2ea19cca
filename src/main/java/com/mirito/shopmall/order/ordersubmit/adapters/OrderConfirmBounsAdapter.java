/*
 * Lists bonus vouchers for order confirmation, with each row showing an amount, a validity period,
 * an optional unusable reason and a check icon. The display comes entirely from each BonusVO's
 * canUseable, canNotUseReason and isSelected fields. A click only passes the bonus to the
 * listener; the adapter never changes isSelected itself, so the listener must update the flags and
 * refresh the list. getSelectedBonuses then collects the entries whose flag is set.
 */
package com.mirito.shopmall.order.ordersubmit.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellalix.common.rsbean.BonusVO;
import com.alvovo.tools.utils.StringUtil;
import com.mirito.shopmall.order.ordersubmit.R;
import com.lantarix.util.Tools;

import java.util.ArrayList;
import java.util.List;

public class OrderConfirmBounsAdapter extends BaseAdapter {

    private OnBonusChooseClickListener listener;
    private List<BonusVO> bonuses;
    private Context context;
    /**
     * Set only by the three-argument constructor; the two-argument one leaves it false, so reasons
     * are shown.
     */
    private boolean hideReason;

    public OrderConfirmBounsAdapter(Context context, List<BonusVO> bonuses) {
        this.context = context;
        this.bonuses = bonuses;
    }

    public OrderConfirmBounsAdapter(Context context, List<BonusVO> bonuses, boolean hideReason) {
        this.context = context;
        this.bonuses = bonuses;
        this.hideReason = hideReason;
    }

    @Override
    public int getCount() {
        return bonuses.size();
    }

    @Override
    public Object getItem(int i) {
        return bonuses.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        bounsItem bounsItem = null;
        if (view == null) {
            view = View.inflate(viewGroup.getContext(), R.layout
                    .ordersubmit_item_orderconfirm_bouns_v2, null);
            bounsItem = new bounsItem(view);
            view.setTag(bounsItem);
        } else {
            bounsItem = (bounsItem) view.getTag();
        }
        // Fetched after the holder is resolved; the click handler captures this entry, so a
        // recycled view reports the right bonus.
        final BonusVO bonus = bonuses.get(position);

        // Every property is set in both branches, so a recycled row never keeps the color, reason
        // visibility or icon of an earlier bonus.
        if (bonus.canUseable) {
            bounsItem.amountText.setTextColor(context.getResources().getColor(R.color.red0_v2));
        } else {
            bounsItem.amountText.setTextColor(context.getResources().getColor(R.color.text_gray));
        }
        // The amount is formatted by Tools.formatDouble and followed by the fixed text for a red
        // packet.
        bounsItem.amountText.setText(Tools.formatDouble(bonus.amount)
                + "元红包");
        bounsItem.timeText.setText("有效期：" + bonus.effectiveTime + "~"
                + bonus.expiredTime);
        // The reason appears only when reasons are not hidden and the text is non-empty; both
        // reason views are shown or hidden together.
        if (!hideReason && !StringUtil.isEmpty(bonus.canNotUseReason)) {
            bounsItem.reasonText.setVisibility(View.VISIBLE);
            bounsItem.reasonTextX.setVisibility(View.VISIBLE);
            bounsItem.reasonText.setText("不可用原因：" + bonus.canNotUseReason);
        } else {
            bounsItem.reasonText.setVisibility(View.GONE);
            bounsItem.reasonTextX.setVisibility(View.GONE);
        }
        if (bonus.isSelected) {
            bounsItem.checkIcon.setImageResource(R.drawable.ic2_clecked);
        } else {
            bounsItem.checkIcon.setImageResource(R.drawable.ic2_noclecked);
        }
        // The click handler is replaced on each call for the same recycling reason; it reads the
        // listener field at click time.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onBonusChoose(bonus);
                }
            }
        });
        return view;
    }

    /**
     * Returns a new list of the entries whose isSelected is set, in list order; it is empty when
     * none are selected.
     */
    public ArrayList<BonusVO> getSelectedBonuses() {
        ArrayList<BonusVO> selecteds = new ArrayList<BonusVO>();
        for (BonusVO bonus : bonuses) {
            if (bonus.isSelected) {
                selecteds.add(bonus);
            }
        }
        return selecteds;
    }


    public void setOnBonusChooseClickListener(OnBonusChooseClickListener listener) {
        this.listener = listener;
    }

    public interface OnBonusChooseClickListener {
        void onBonusChoose(BonusVO vo);
    }

    /**
     * Holds a row's views, found once when the row is inflated and stored in the view's tag for
     * reuse.
     */
    public class bounsItem {
        public View layoutCheck;
        public ImageView checkIcon;
        public TextView amountText;
        public TextView timeText;
        public TextView criteriaText;
        public TextView reasonText;   //不可用原因
        public TextView reasonTextX;   //不可用原因

        public bounsItem(View view) {
            layoutCheck = view.findViewById(R.id.layout_check);
            checkIcon = view.findViewById(R.id.img_ischecked);
            amountText = view.findViewById(R.id.person_bouns_count);
            timeText = view.findViewById(R.id.person_bouns_time);
            criteriaText = view.findViewById(R.id.person_criteria);
            reasonText = view.findViewById(R.id.tv_canNotUseReason);
            reasonTextX = view.findViewById(R.id.tv_canNotUseReason_x);

        }
    }

    private String formatAmount(double amount) {
        String value = "";
        // A whole number prints without decimals, so 5.0 gives "5"; any other value, such as 5.5,
        // goes through StringUtil.formatDecimal.
        if (amount % 1.0 == 0) {
            value += (int) amount;
        } else {
            value = StringUtil.formatDecimal(amount);
        }
        return value;

    }

}
