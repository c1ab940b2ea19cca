/*
 * Fills the bonus row of the order-confirm page from the three values passed to bind. Taps on that
 * row go to the CouponAndBounsChooseListener.
 */
package com.mirito.shopmall.order.ordersubmit.orderconfirm.view.viewholder;

import android.view.View;
import android.widget.TextView;

import com.vellalix.productnew.adapter.viewholder.BaseViewHolder;
import com.alvovo.tools.utils.StringUtil;
import com.mirito.shopmall.order.ordersubmit.R;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.interfact.CouponAndBounsChooseListener;

public class OrderConfirmBonusHolder extends BaseViewHolder {

    private TextView userableBonusText;
    private TextView usedBonusDescText;
    private View bonusLayout;

    public OrderConfirmBonusHolder(View itemView) {
        super(itemView);
        bonusLayout = itemView.findViewById(R.id.layout_orderconfirm_bonus);
        userableBonusText = itemView.findViewById(R.id.tv_userableBouns);
        usedBonusDescText = bonusLayout.findViewById(R.id.tv_usedBonusDesc);
    }

    public void bind(double maxBonus, double bonus, boolean canUseBonus, final CouponAndBounsChooseListener listener) {
        // The click listener is set before the early return, so the row stays tappable even when
        // no bonus can be used.
        bonusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onBonusChosen();
                }
            }
        });
        // When canUseBonus is false, both amounts are ignored: the hint reads 无可用红包 in gray and
        // the usable-amount text is hidden.
        if (!canUseBonus) {
            usedBonusDescText.setText("无可用红包");
            userableBonusText.setVisibility(View.GONE);
            usedBonusDescText.setTextColor(usedBonusDescText.getResources().getColor(R.color.textgray2_v2));
            return;
        }
        // A positive bonus shows as a red negative amount; for example, bonus 5 gives "-", the
        // currency symbol and the formatted 5. Zero or less shows the gray 请选择红包 prompt.
        usedBonusDescText.setText(bonus > 0 ? "-" + StringUtil.getCurrencySymbol() + StringUtil.formatPrice(bonus) : "请选择红包");
        usedBonusDescText.setTextColor(usedBonusDescText.getResources().getColor(bonus > 0 ? R.color.textred0_v2 : R.color.textgray2_v2));
        userableBonusText.setText("可用" + StringUtil.formatPrice(maxBonus) + "元");
        // Made visible again here because an earlier bind with canUseBonus false may have hidden
        // this recycled view.
        userableBonusText.setVisibility(View.VISIBLE);
    }
}
