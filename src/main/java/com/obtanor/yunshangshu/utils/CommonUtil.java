/*
 * Static helpers for toasts, the soft keyboard, WebView html, view visibility, notification state,
 * list joining and time formatting. The class keeps one static application Context for toasts;
 * setAppContext fills it, and until then App.getContext() is used. Every other helper takes the
 * context or view it needs as an argument.
 */
package com.obtanor.yunshangshu.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;

import com.obtanor.yunshangshu.app.App;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 通用工具
 */
public class CommonUtil {

    /**
     * Always an application context, because setAppContext stores getApplicationContext(); null
     * until setAppContext is first called.
     */
    private static Context context;

    /**
     * showToast 使用的上下文（BaseFragment.onAttach 设置）
     */
    public static void setAppContext(Context appContext) {
        // Storing the application context instead of the given one avoids keeping a short-lived
        // Activity or Fragment context alive.
        context = appContext.getApplicationContext();
    }

    public static void showToast(String msg) {
        // Uses App.getContext() as the fallback while setAppContext has not yet run.
        Toast.makeText(context != null ? context : App.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 非 null 且长度大于 0
     */
    public static boolean isNotEmpty(String str) {
        return str != null && str.length() > 0;
    }

    /**
     * 关闭软键盘
     */
    public static void closeKeybord(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the decor view's window token, so the keyboard hides whichever view in the window
        // has focus; 0 means no extra hide flags.
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * WebView 显示一段 html 文本
     */
    public static void setWebViewText(WebView webView, String html) {
        // Null base URL and history URL; the html string is loaded as text/html with UTF-8
        // encoding.
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    /**
     * 列表转逗号分隔的字符串：[1, 2, 3] -> "1,2,3"
     */
    public static String ArrayList2String(List<?> list) {
        StringBuilder builder = new StringBuilder();
        // A comma goes only before elements after the first, so an empty list gives "" and a
        // single element gives no comma; a null element is appended as "null".
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                builder.append(",");
            }
            builder.append(list.get(i));
        }
        return builder.toString();
    }

    public static void hideView(View view) {
        view.setVisibility(View.GONE);
    }

    public static void showView(View view) {
        view.setVisibility(View.VISIBLE);
    }

    /**
     * 通知是否已开启
     */
    public static boolean isNotificationEnable(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * 时间戳 -> "yyyy-MM-dd HH:mm"
     */
    public static String getTimeStrFromLong(long time) {
        return getTimeStrFromLong("yyyy-MM-dd HH:mm", time);
    }

    public static String getTimeStrFromLong(String pattern, long time) {
        // Makes a new SimpleDateFormat on each call; time is epoch milliseconds, formatted in the
        // device's default time zone with the pattern given.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }
}
