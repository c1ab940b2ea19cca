/*
 * Binds the delivery mode and order remark row of the order confirmation list to a DeliveryMode
 * object. Each remark edit is written back into the bound DeliveryMode and reported with the
 * order's display position. Tapping the delivery mode layout hands the model to its listener for a
 * new choice.
 */
package com.mirito.shopmall.order.ordersubmit.orderconfirm.view.viewholder;

import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.vellalix.common.tools.ApiConstants;
import com.vellalix.productnew.adapter.viewholder.BaseViewHolder;
import com.alvovo.tools.utils.StringUtil;
import com.mirito.shopmall.order.ordersubmit.R;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.bean.DeliveryMode;

public class OrderConfirmRemarkHolder extends BaseViewHolder {

    /**
     * Replaced on each bind. The text watcher reads this field, so edits go to the currently bound
     * model and are ignored before the first bind.
     */
    private DeliveryMode deliveryMode;
    private EditText remarkInput;
    private TextView deliveryModeText, totalAmountView;
    private View deliveryModeLayout;

    public OrderConfirmRemarkHolder(View view) {
        super(view);
        deliveryModeLayout = view.findViewById(R.id.layout_delivery_mode);
        totalAmountView = view.findViewById(R.id.tv_total_amount);
        deliveryModeText = view.findViewById(R.id.tv_delivery_mode);
        remarkInput = view.findViewById(R.id.tv_orderRemark);
        // Added once in the constructor rather than in bind, so rebinding a reused holder does not
        // stack watchers.
        remarkInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (deliveryMode != null) {
                    deliveryMode.setRemark(editable.toString());
                    if (deliveryMode.getListener() != null) {
                        deliveryMode.getListener().onRemarkChanged(editable.toString(), deliveryMode.getOrderDisplayPostion());
                    }
                }
            }
        });
    }

    public void bind(final DeliveryMode deliveryMode) {
        // Must be assigned before the setText below. Setting the text fires afterTextChanged,
        // which writes the same remark back to this model and calls onRemarkChanged for it rather
        // than for the previous model.
        this.deliveryMode = deliveryMode;
        deliveryModeText.setText(ApiConstants.DeliveryMode.getName(deliveryMode.getCheckedMode()));
        remarkInput.setText(StringUtil.nullToEmpty(deliveryMode.getRemark()));
        // The combined total and reduction string is rendered as HTML.
        totalAmountView.setText(Html.fromHtml(deliveryMode.getTotalAmountAndReduceAmount()));
        deliveryModeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Null-checks the model and listener before forwarding the tapped model.
                if (deliveryMode != null && deliveryMode.getListener() != null) {
                    deliveryMode.getListener().onDeliveryModeSelected(deliveryMode);
                }
            }
        });
    }

}
