/*
 * Robolectric tests that drive MainActivity through the privacy dialog, tab switching,
 * back-to-exit, the library grid's paging and level filter, the schoolbag list, and the My tab for
 * student, teacher and newly verified users. Each activity comes from start(), which records its
 * controller for tearDown and idles the main looper so that posted work has run before any
 * assertion. Screens that depend on the server are waited on with TestServer.idleUntil and a
 * condition on adapter data or view text. Login state is set through TestServer before the
 * activity starts.
 */
package com.obtanor.yunshangshu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.obtanor.yunshangshu.app.App;
import com.obtanor.yunshangshu.event.AuthenticationEvent;
import com.obtanor.yunshangshu.event.LogoutEvent;
import com.obtanor.yunshangshu.testutil.TestServer;
import com.obtanor.yunshangshu.ui.my.StudySituationActivity;
import com.obtanor.yunshangshu.utils.SharedPreferencesUtils;
import com.obtanor.yunshangshu.vo.LoginSuccessVo;
import com.obtanor.yunshangshu.vo.MaterialItemVo;
import com.obtanor.yunshangshu.vo.MaterialVo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;

/** The start and the shell, the library tab, the schoolbag list and the My tab: from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
    /**
     * Controllers of every activity started here, destroyed in tearDown. A test that destroys one
     * itself first removes it from this list.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() {
        TestServer.fresh();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : started) c.pause().stop().destroy();
    }

    private MainActivity start() {
        // setup() drives the activity to resumed, and the idle that follows runs work posted
        // during startup before the caller asserts.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup().visible();
        started.add(c);
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    /** Starts the app and agrees to the privacy dialog. */
    private MainActivity startAgreed() {
        MainActivity a = start();
        // left_bt is the agree button; the first test shows that clicking it closes the dialog and
        // stores 2 under key_system_is_terms.
        ShadowDialog.getLatestDialog().findViewById(R.id.left_bt).performClick();
        return a;
    }

    private static void tab(MainActivity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean backKey(MainActivity a) {
        // Sends only ACTION_DOWN. The result is whether the activity handled the event.
        return a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> data(MainActivity a, int recyclerId) {
        RecyclerView.Adapter<?> ad = ((RecyclerView) a.findViewById(recyclerId)).getAdapter();
        // Null when the RecyclerView has no adapter yet. The cast assumes each list under test
        // uses a BaseQuickAdapter.
        return ad == null ? null : ((BaseQuickAdapter<T, ?>) ad).getData();
    }

    private static List<Long> bookIds(MainActivity a) {
        List<Long> ids = new ArrayList<>();
        List<MaterialVo> d = data(a, R.id.fragment_booklibrary);
        // With no adapter this returns an empty list, so idleUntil conditions can poll before the
        // grid is set up.
        if (d != null) for (MaterialVo m : d) ids.add(m.getId());
        return ids;
    }

    // ---- start and shell ----

    @Test
    public void privacyUntilAgreed_tabsSwitch_doubleBackFinishes() {
        MainActivity a = start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("用户隐私政策", ((TextView) dialog.findViewById(R.id.choose_dl_title)).getText().toString());
        dialog.findViewById(R.id.left_bt).performClick();
        assertFalse(dialog.isShowing());
        // Agreeing stores 2. After declining, the decline test reads 1, which is the default
        // passed to getParam.
        assertEquals(2, SharedPreferencesUtils.getParam(App.getContext(), "key_system_is_terms", 1));

        tab(a, R.id.navigation_schoolbag);
        assertTrue(a.getMBooklibrary().isHidden());
        assertFalse(a.getMSchoolbag().isHidden());
        tab(a, R.id.navigation_my);
        assertTrue(a.getMSchoolbag().isHidden());
        assertFalse(a.getMMy().isHidden());
        tab(a, R.id.navigation_booklibrary);
        assertFalse(a.getMBooklibrary().isHidden());
        assertTrue(a.getMMy().isHidden());

        // A second MainActivity sees the stored agreement and shows no dialog, so the latest
        // dialog is still the first one.
        MainActivity again = start(); // the next start: no dialog
        assertSame(dialog, ShadowDialog.getLatestDialog());

        // Two back presses within 2 s: the first only shows the hint toast, and the second
        // finishes the activity.
        assertTrue(backKey(again));
        assertEquals("再点一次退出程序！", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
        backKey(again);
        assertTrue(again.isFinishing());

        // Idling delivers the EventBus post, and the first activity, still alive, finishes.
        EventBus.getDefault().post(new LogoutEvent()); // as the settings' logout posts it
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void backIsSwallowedByTheDialog_declineFinishes() {
        MainActivity a = start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Both halves of a back press reach the dialog and it stays open, so back cannot skip the
        // choice.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.isShowing());
        // right_bt declines: the activity finishes and the terms flag does not become 2.
        dialog.findViewById(R.id.right_bt).performClick();
        assertTrue(a.isFinishing());
        assertEquals(1, SharedPreferencesUtils.getParam(App.getContext(), "key_system_is_terms", 1));
    }

    @Test
    public void backPressesMoreThan2sApartOnlyHint() throws InterruptedException {
        MainActivity a = startAgreed();
        backKey(a);
        // A real sleep, because the gap is measured on the wall clock, which idling the looper
        // does not advance. 2.1 s is past the 2 s window.
        Thread.sleep(2100); // MainActivity reads the wall clock
        // Clearing toasts makes the assertion below see the toast from the second press, not the
        // first.
        ShadowToast.reset();
        backKey(a);
        assertEquals("再点一次退出程序！", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    // ---- library tab ----

    @Test
    public void gridShowsBooks_pagingAppends_levelTabFilters() {
        MainActivity a = startAgreed();
        // The first page holds six books, and scrolling to the bottom loads more.
        TestServer.idleUntil(() -> bookIds(a).size() == 6);
        List<MaterialVo> page1 = data(a, R.id.fragment_booklibrary);
        assertEquals("Java程序设计", page1.get(0).getName());

        RecyclerView grid = a.findViewById(R.id.fragment_booklibrary);
        grid.scrollBy(0, 100_000);
        TestServer.idleUntil(() -> bookIds(a).size() >= 7);
        shadowOf(Looper.getMainLooper()).idle();
        // The next page is appended after the first, so the first six ids keep their order.
        assertEquals(Arrays.asList(101L, 102L, 103L, 104L, 105L, 106L, 107L), bookIds(a));

        // Switching the level tab replaces the grid's data with three books rather than appending
        // them.
        a.findViewById(R.id.rl_benke).performClick();
        TestServer.idleUntil(() -> bookIds(a).size() == 3);
        assertEquals(Arrays.asList(101L, 102L, 103L), bookIds(a));

        // remove(0) takes this test's only controller, so tearDown does not destroy it twice.
        // Idling 4 s then runs the delayed reload after the activity is gone, and the test passes
        // if nothing throws.
        a.getMBooklibrary().onRefresh(); // pulled, then the app closed within the 3 s the reload waits
        started.remove(0).pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    // ---- schoolbag tab ----

    @Test
    public void schoolbagLoggedIn_cartBooksAndTodaysMinutes() {
        // Login is set before the start, so the schoolbag loads that user's cart.
        TestServer.loginStudent();
        MainActivity a = startAgreed();
        tab(a, R.id.navigation_schoolbag);
        TestServer.idleUntil(() -> data(a, R.id.fragment_schoolbag) != null);
        List<MaterialItemVo> books = data(a, R.id.fragment_schoolbag);
        assertEquals(2, books.size());
        assertEquals(101L, (long) books.get(0).getMaterialId());
        assertEquals(102L, (long) books.get(1).getMaterialId());
        // The same 12 minutes appear on the My tab in the student test below.
        assertEquals("本日学习12分钟", text(a, R.id.state_todayLearning));
    }

    @Test
    public void schoolbagLoggedOut_emptyBag() {
        MainActivity a = startAgreed();
        tab(a, R.id.navigation_schoolbag);
        // Logged out, the adapter already holds an empty list and the minutes text is blank, with
        // no wait on the server.
        assertTrue(data(a, R.id.fragment_schoolbag).isEmpty());
        assertEquals("", text(a, R.id.state_todayLearning));
    }

    // ---- My tab ----

    @Test
    public void myTabStudent_nameBadgeMinutes_myTestOpensStudySituation() {
        TestServer.loginStudent();
        MainActivity a = startAgreed();
        tab(a, R.id.navigation_my);
        assertEquals("李同学", text(a, R.id.my_name));
        assertEquals("学生", text(a, R.id.my_authentication));
        // A verified user is not offered the verify button.
        assertEquals(View.GONE, a.findViewById(R.id.my_authentication_bt).getVisibility());
        TestServer.idleUntil(() -> "12分钟".equals(text(a, R.id.study_duration)));

        a.findViewById(R.id.my_test).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(StudySituationActivity.class.getName(), next.getComponent().getClassName());
        // Building the captured intent shows that StudySituationActivity can start, and the
        // controller is kept for teardown.
        started.add(Robolectric.buildActivity(StudySituationActivity.class, next).setup());

        // Clicking this row and idling shows the schoolbag tab and hides My, without starting an
        // activity.
        a.findViewById(R.id.my_School_bag_rl).performClick(); // 教材: RemoveBook -> the schoolbag tab
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(a.getMSchoolbag().isHidden());
        assertTrue(a.getMMy().isHidden());
    }

    @Test
    public void myTabTeacher_badgeAndPublish() {
        TestServer.loginTeacher();
        MainActivity a = startAgreed();
        tab(a, R.id.navigation_my);
        assertEquals("王老师", text(a, R.id.my_name));
        assertEquals("老师", text(a, R.id.my_authentication));
        // Teachers see the publish row but not the my-test entry that students get.
        assertEquals(View.VISIBLE, a.findViewById(R.id.my_publish_ll).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.my_test).getVisibility());
    }

    @Test
    public void verifiedUserIsStoredAsStudent() {
        // A fresh, unverified account, so the My tab shows the verify button.
        TestServer.login("13900000009", TestServer.PASSWORD); // a new user, not yet verified
        MainActivity a = startAgreed();
        tab(a, R.id.navigation_my);
        assertEquals(View.VISIBLE, a.findViewById(R.id.my_authentication_bt).getVisibility());

        // After AuthenticationEvent the badge reads 学生 and the stored user JSON carries userType
        // 3.
        EventBus.getDefault().post(new AuthenticationEvent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("学生", text(a, R.id.my_authentication));
        String json = (String) SharedPreferencesUtils.getParam(App.getContext(), "key_system_user_type", "");
        assertEquals(3, (int) new Gson().fromJson(json, LoginSuccessVo.class).getUserType());

        // A new MainActivity reads the stored JSON, so the student badge survives a restart.
        MainActivity again = start();
        tab(again, R.id.navigation_my);
        assertEquals("学生", text(again, R.id.my_authentication));
    }
}
