/*
 * Binds one bank-card payment option in the order-confirm list. It shows the card's logo, the bank
 * name, a card label and a check mark that appears only for a chosen card. Tapping the row hands
 * that card to the PayTypeChooseListener. The holder keeps no selection state of its own, so the
 * check mark changes only when bind runs again with updated data.
 */
package com.mirito.shopmall.order.ordersubmit.orderconfirm.view.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellalix.common.tools.ApiConstants;
import com.vellalix.common.tools.BankCardName;
import com.vellalix.productnew.adapter.viewholder.BaseViewHolder;
import com.alvovo.tools.utils.StringUtil;
import com.mirito.shopmall.order.ordersubmit.R;
import com.mirito.shopmall.order.ordersubmit.model.BankCardVO;
import com.mirito.shopmall.order.ordersubmit.model.PayTypeItemNew;
import com.mirito.shopmall.order.ordersubmit.orderconfirm.view.interfact.PayTypeChooseListener;
import com.teldalia.webpimgloader.ImageLoader;

/**
 * 银行卡支付 信息
 */
public class OrderConfirmBankCardPayHolder extends BaseViewHolder {
    private ImageView bankIcon;
    private TextView bankNameText;
    private TextView cardNoText;
    private ImageView checkBox;

    public OrderConfirmBankCardPayHolder(View itemView) {
        super(itemView);
        bankIcon = itemView.findViewById(R.id.ic_bank);
        bankNameText = itemView.findViewById(R.id.tv_bank_name);
        cardNoText = itemView.findViewById(R.id.tv_bank_card_no);
        checkBox = itemView.findViewById(R.id.check_box);
    }

    public void bind(PayTypeItemNew payTypeItemNew, final PayTypeChooseListener listener) {
        // Without an item or a card, bind returns before touching any view or click listener, so a
        // recycled row keeps what it showed before.
        if (payTypeItemNew == null || payTypeItemNew.getBankCardVO() == null)
            return;
        final BankCardVO bankCard = payTypeItemNew.getBankCardVO();
        ImageLoader.getInstance().displayImage(payTypeItemNew.getBankCardVO().logoBig, bankIcon);
        bankNameText.setText(bankCard.bankName);
        checkBox.setImageResource(R.drawable.ic_gou_confirm);
        // GONE rather than INVISIBLE, so unchosen rows leave no empty slot where the mark would
        // be.
        checkBox.setVisibility(bankCard.checked ? View.VISIBLE : View.GONE);

        cardNoText.setText(formatCardText(bankCard.cardType, bankCard.cardNo));

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onBankCardChosen(bankCard);
                }
            }
        });
    }

    private String formatCardText(int type, String cardNo) {
        // A null or empty number, or one of four or fewer characters, gives an empty label.
        // Otherwise the label is the type name followed by the result of getLastNumbers in
        // parentheses.
        if (StringUtil.isEmpty(cardNo) || cardNo.length() <= 4)
            return "";
        return ApiConstants.BankCardType.getTypeName(type) + "(" + BankCardName.getLastNumbers(cardNo) + ")";
    }
}
