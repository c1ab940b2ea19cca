/*
 * Builds a promo-code row in code: an EditText limited to 32 characters and a text used as a
 * button. A click on the button or any editor action runs inputOver, which trims the text and
 * passes it to the listener when it is not empty. A text watcher reports onPromotionCodeInputClear
 * whenever the field becomes empty. clear and pasteCode set the silent flag around their own
 * setText calls so that the watcher stays quiet.
 */
package com.vellalix.common.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Promo-code input: an edit field and a "使用" button. Pressing the button (or the keyboard's done
 * key) with a code entered reports the code; emptying the field reports the clear.
 */
public class CodeWidget extends LinearLayout {

    public interface OnCodeWidgetListener {
        void onPromotionCodeInputOver(String code);

        void onPromotionCodeInputClear();
    }

    private final EditText input;
    private final TextView useButton;
    private OnCodeWidgetListener listener;
    /** Set while the text is changed by clear(), so no callback fires. */
    private boolean silent;

    public CodeWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        input = new EditText(context);
        input.setSingleLine(true);
        input.setHint("请输入优惠码");
        input.setTextSize(14);
        input.setImeOptions(EditorInfo.IME_ACTION_DONE);
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
        // Zero width with weight 1 makes the field take all the space the button leaves.
        addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        useButton = new TextView(context);
        useButton.setText("使用");
        useButton.setTextColor(0xFFE53935);
        useButton.setTextSize(14);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        useButton.setPadding(pad, pad, pad, pad);
        addView(useButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        useButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                inputOver();
            }
        });
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action submits, not only DONE, and returning true marks the action as
                // handled.
                inputOver();
                return true;
            }
        });
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every edit that leaves the field empty, such as deleting the last
                // character by backspace.
                if (!silent && s.length() == 0 && listener != null) {
                    listener.onPromotionCodeInputClear();
                }
            }
        });
    }

    private void inputOver() {
        // Because of the trim, a code of spaces only counts as empty and is not reported.
        String code = input.getText().toString().trim();
        if (code.length() > 0 && listener != null) {
            listener.onPromotionCodeInputOver(code);
        }
    }

    /** Attaches the listener; null detaches it. */
    public void setShow(OnCodeWidgetListener listener) {
        this.listener = listener;
    }

    /** Empties the field without telling the listener. */
    public void clear() {
        // afterTextChanged runs inside setText, so it sees the flag set here and skips the clear
        // callback.
        silent = true;
        input.setText("");
        silent = false;
    }

    /** Fills in the code and reports it as entered. */
    public void pasteCode(String code) {
        silent = true;
        // For a null or empty code the clear is hidden, and inputOver then reports nothing either.
        input.setText(code == null ? "" : code);
        silent = false;
        // Puts the cursor after the pasted text.
        input.setSelection(input.getText().length());
        inputOver();
    }

    /** Empties the field (the listener hears of the clear) and puts the cursor there for a new code. */
    public void reInput() {
        input.setText("");
        input.requestFocus();
    }
}
