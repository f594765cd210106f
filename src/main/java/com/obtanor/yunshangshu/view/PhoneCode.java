/*
 * Inflates a layout holding one EditText and six TextViews, then copies the EditText's characters
 * one per box after each edit. It calls onSuccess with the code when exactly six characters are
 * present and onInput otherwise. The EditText is the only store of the code: getPhoneCode reads it
 * and showEmptyCode clears it.
 */
package com.obtanor.yunshangshu.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtanor.yunshangshu.R;

/**
 * 6 位验证码输入：每位数字显示在一个格子里；输满 6 位时回调 onSuccess，其余每次输入回调 onInput
 */
public class PhoneCode extends RelativeLayout {

    private static final int CODE_LENGTH = 6;

    private EditText etCode;
    private TextView[] codeViews;
    private OnInputListener onInputListener;

    public PhoneCode(Context context) {
        super(context);
        init(context);
    }

    public PhoneCode(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PhoneCode(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Attaching the layout to this view makes its views children, so the findViewById calls
        // below find them.
        LayoutInflater.from(context).inflate(R.layout.view_phone_code, this, true);
        etCode = findViewById(R.id.phone_code_et);
        // The order of this array decides which box shows which position of the code.
        codeViews = new TextView[]{
                findViewById(R.id.phone_code_tv1), findViewById(R.id.phone_code_tv2),
                findViewById(R.id.phone_code_tv3), findViewById(R.id.phone_code_tv4),
                findViewById(R.id.phone_code_tv5), findViewById(R.id.phone_code_tv6)};
        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String code = s.toString();
                // All six boxes are rewritten on each edit, so deleting a digit blanks its box.
                // Characters past the sixth get no box, and because the length is then not six,
                // onInput fires.
                for (int i = 0; i < CODE_LENGTH; i++) {
                    codeViews[i].setText(i < code.length() ? String.valueOf(code.charAt(i)) : "");
                }
                if (onInputListener != null) {
                    // Example: typing the sixth digit of 123456 fires onSuccess("123456"), and
                    // deleting one digit then fires onInput.
                    if (code.length() == CODE_LENGTH) {
                        onInputListener.onSuccess(code);
                    } else {
                        onInputListener.onInput();
                    }
                }
            }
        });
    }

    public void setOnInputListener(OnInputListener onInputListener) {
        this.onInputListener = onInputListener;
    }

    /**
     * 当前已输入的验证码
     */
    public String getPhoneCode() {
        return etCode.getText().toString();
    }

    /**
     * 清空已输入的验证码
     */
    public void showEmptyCode() {
        // Setting empty text runs the watcher, so the boxes clear and onInput fires if a listener
        // is set.
        etCode.setText("");
    }

    public interface OnInputListener {
        void onSuccess(String code);

        void onInput();
    }
}
