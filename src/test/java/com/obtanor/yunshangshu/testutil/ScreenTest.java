package com.obtanor.yunshangshu.testutil;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.obtanor.yunshangshu.app.App;
import com.obtanor.yunshangshu.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the tests that build screens: the server fresh and the privacy terms agreed before
 * each test, and every screen built here destroyed after it (the event bus outlives a test).
 */
public abstract class ScreenTest {
    protected final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void freshServerTermsAgreed() {
        TestServer.fresh();
        SharedPreferencesUtils.setParam(App.getContext(), "key_system_is_terms", 2);
    }

    @After
    public void destroyScreens() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            if (!opened.get(i).get().isDestroyed()) opened.get(i).pause().stop().destroy();
        }
    }

    /** Builds and shows the screen for this intent, to be destroyed after the test. */
    protected <T extends Activity> ActivityController<T> build(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        opened.add(c);
        return c;
    }

    protected <T extends Activity> T open(Class<T> cls, Intent intent) {
        return build(cls, intent).get();
    }

    /** The row's view at this adapter position, or null while it is not laid out. */
    protected static View row(RecyclerView rv, int position) {
        RecyclerView.ViewHolder h = rv == null ? null : rv.findViewHolderForAdapterPosition(position);
        return h == null ? null : h.itemView;
    }
}
