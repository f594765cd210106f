/*
 * Round-trips an int, a long and a String through SharedPreferencesUtils on Robolectric's
 * application. Reads before any write return the given default, reads after setParam return the
 * stored value in the default's type, and deleteCache drops one key so its read falls back to the
 * default again.
 */
package com.obtanor.yunshangshu.utils;

import static org.junit.Assert.assertEquals;

import com.obtanor.yunshangshu.app.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesUtilsTest {

    @Test
    public void returnsStoredValuesTypedByTheDefaultAndTheDefaultWhenUnset() {
        App app = App.getContext();
        assertEquals(1, SharedPreferencesUtils.getParam(app, "key_system_is_terms", 1));
        assertEquals(0L, SharedPreferencesUtils.getParam(app, "key_system_user_id", 0L));
        assertEquals("", SharedPreferencesUtils.getParam(app, "key_system_token", ""));

        SharedPreferencesUtils.setParam(app, "key_system_is_terms", 2);
        SharedPreferencesUtils.setParam(app, "key_system_user_id", 7L);
        SharedPreferencesUtils.setParam(app, "key_system_token", "abc");
        assertEquals(2, SharedPreferencesUtils.getParam(app, "key_system_is_terms", 1));
        assertEquals(7L, SharedPreferencesUtils.getParam(app, "key_system_user_id", 0L));
        assertEquals("abc", SharedPreferencesUtils.getParam(app, "key_system_token", ""));

        // deleteCache is an instance method, unlike getParam and setParam, so the test creates an
        // instance just to call it.
        new SharedPreferencesUtils().deleteCache(app, "key_system_token");
        assertEquals("", SharedPreferencesUtils.getParam(app, "key_system_token", ""));
    }
}
