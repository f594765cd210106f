/*
 * Edit text that masks typed input by installing the password transformation method in every
 * constructor, so instances made in code and in XML are masked alike.
 */
package com.obtanor.yunshangshu.view;

import android.content.Context;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 密码输入框：输入内容以圆点显示
 */
public class PasswordEditText extends AppCompatEditText {

    public PasswordEditText(Context context) {
        super(context);
        init();
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Only the display is transformed; getText() still returns the plain input.
     */
    private void init() {
        setTransformationMethod(PasswordTransformationMethod.getInstance());
    }
}
