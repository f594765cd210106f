/*
 * Shows short or long toasts with the application context, from any thread.
 */
package com.obtanor.yunshangshu.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.obtanor.yunshangshu.app.App;

/**
 * Toast 工具；在子线程调用时转到主线程显示
 */
public class ToastUtils {

    public static void showShort(CharSequence msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void showLong(CharSequence msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    private static void show(final CharSequence msg, final int duration) {
        // On the main thread the toast shows at once. From another thread it is posted to a
        // Handler on the main looper, so it appears later, after show has returned.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(App.getContext(), msg, duration).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(App.getContext(), msg, duration).show();
                }
            });
        }
    }
}
