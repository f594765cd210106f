/*
 * Seek bar whose touch handling can be switched off, so that only code changes the progress. Touch
 * is on by default.
 */
package com.obtanor.yunshangshu.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * 可关闭拖动的进度条：setTouch(false) 后不响应触摸，只由代码设置进度
 */
public class MySeekBar extends AppCompatSeekBar {

    private boolean touch = true;

    public MySeekBar(Context context) {
        super(context);
    }

    public MySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTouch(boolean touch) {
        this.touch = touch;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false without calling the superclass leaves the event unconsumed, so the bar
        // does not move and the rest of the gesture is not delivered to it.
        if (!touch) {
            return false;
        }
        return super.onTouchEvent(event);
    }
}
