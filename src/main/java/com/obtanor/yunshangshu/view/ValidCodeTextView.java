/*
 * Text button that, once started, disables itself, counts down 60 seconds in its text once a
 * second, and then enables itself again.
 */
package com.obtanor.yunshangshu.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 重新获取验证码的倒计时按钮：start() 后 60 秒内不可点击并显示剩余秒数
 */
public class ValidCodeTextView extends AppCompatTextView {

    private static final long COUNT_DOWN_MILLIS = 60 * 1000;

    private CountDownTimer timer;

    public ValidCodeTextView(Context context) {
        super(context);
    }

    public ValidCodeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ValidCodeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 开始倒计时；倒计时中再次调用则重新计时
     */
    public void start() {
        // Cancelling the old timer first stops two timers from writing the text at the same time.
        if (timer != null) {
            timer.cancel();
        }
        setEnabled(false);
        timer = new CountDownTimer(COUNT_DOWN_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up to whole seconds: 59,400 ms left shows 60s, and 1 ms left shows 1s.
                setText((millisUntilFinished + 999) / 1000 + "s后重新获取");
            }

            @Override
            public void onFinish() {
                setText("重新获取");
                setEnabled(true);
            }
        };
        timer.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the ticks once the view leaves the window, so no callback changes a detached view.
        // If the countdown was still running, the view stays disabled.
        if (timer != null) {
            timer.cancel();
        }
    }
}
