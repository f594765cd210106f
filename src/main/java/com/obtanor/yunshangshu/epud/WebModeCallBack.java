/*
 * Action-mode callback that replaces the text-selection menu with a custom view inflated from
 * web_modecallback, adds no menu items and handles no item clicks; it can hold a MyWebViewListener
 * supplied through setMyWebViewListener.
 */
package com.obtanor.yunshangshu.epud;

import android.content.Context;
import android.graphics.Rect;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.obtanor.yunshangshu.R;

public class WebModeCallBack extends ActionMode.Callback2 {
    Context context;

    public WebModeCallBack(Context context) {
        this.context = context;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Inflated with no parent; setCustomView then places it in the action mode.
        View contentView = LayoutInflater.from(context).inflate(R.layout.web_modecallback, null);
        mode.setCustomView(contentView);
        // Returning true lets the mode start; false would cancel it.
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {


        // false leaves item clicks unhandled here.
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {

    }

    @Override
    public void onGetContentRect(ActionMode mode, View view, Rect outRect) {
        super.onGetContentRect(mode, view, outRect);
    }

    MyWebViewListener mListener;
    public interface MyWebViewListener {
        void onDestroyActionMode();

        void showOrHideSettingBar();
    }

    public void setMyWebViewListener(MyWebViewListener listener) {
        this.mListener = listener;
    }

}
