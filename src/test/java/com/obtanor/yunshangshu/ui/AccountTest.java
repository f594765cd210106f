/*
 * Drives the login, web-page, settings and account screens under Robolectric against the
 * in-process stub server, checking what the screens show and what the server and shared
 * preferences hold afterwards. Each test builds a first screen with launch; when a screen starts
 * another, follow takes the intent the app recorded on the shadow application, checks its target
 * class and builds that activity from it, so a flow moves on screen by screen. Server answers
 * arrive off the main thread, so waits go through TestServer.idleUntil, while click idles the main
 * looper only once for work already queued. setUp resets the server and marks the terms agreed,
 * and tearDown destroys every built screen, newest first.
 */
package com.obtanor.yunshangshu.ui;

import static com.obtanor.yunshangshu.testutil.TestServer.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.obtanor.yunshangshu.MainActivity;
import com.obtanor.yunshangshu.R;
import com.obtanor.yunshangshu.app.App;
import com.obtanor.yunshangshu.testutil.TestServer;
import com.obtanor.yunshangshu.ui.longin.LoginCodeActivity;
import com.obtanor.yunshangshu.ui.longin.LongInActivity;
import com.obtanor.yunshangshu.ui.longin.RegisterActivity;
import com.obtanor.yunshangshu.ui.longin.VerificationCodeAvtivity;
import com.obtanor.yunshangshu.ui.my.ActivityAccountPassword;
import com.obtanor.yunshangshu.ui.my.ActivityConfig;
import com.obtanor.yunshangshu.ui.my.ActivityConfigAccountPassword;
import com.obtanor.yunshangshu.ui.my.ActivityUserMasg;
import com.obtanor.yunshangshu.ui.my.AuthenticationActivity;
import com.obtanor.yunshangshu.ui.my.AuthenticationResultActivity;
import com.obtanor.yunshangshu.ui.my.ChubanActivity;
import com.obtanor.yunshangshu.ui.my.MessageCenterActivity;
import com.obtanor.yunshangshu.ui.my.MyMyActivity;
import com.obtanor.yunshangshu.ui.my.OfficialCustomerActivity;
import com.obtanor.yunshangshu.utils.Constant;
import com.obtanor.yunshangshu.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer;

/** The login screens, the web pages, and the settings and account screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Every controller built by launch, in build order; tearDown walks it reversed.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() {
        TestServer.fresh();
        // Value 2 marks the privacy terms as agreed, so MainActivity opens without the privacy
        // dialog; agreementAndPrivacyPages stores 1 instead to get that dialog.
        SharedPreferencesUtils.setParam(App.getContext(), "key_system_is_terms", 2);
        // Empties the started-activity queue so follow and the null checks only see intents that
        // this test's screens start.
        shadowOf(App.getContext()).clearNextStartedActivities();
    }

    @After
    public void tearDown() {
        // Reversing the list destroys the newest screen first, the opposite of the order the flow
        // opened them in.
        Collections.reverse(controllers);
        for (ActivityController<?> c : controllers) c.pause().stop().destroy();
    }

    private <T extends Activity> T launch(Class<T> cls, Intent intent) {
        // setup takes the activity through create, start and resume and makes it visible, so its
        // views can be clicked at once.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(c);
        return c.get();
    }

    /** Launches the activity the app just started, checking it is the expected screen. */
    private <T extends Activity> T follow(Class<T> cls) {
        // getNextStartedActivity removes the intent from the queue, so each started screen is
        // followed once and the next call sees the following start.
        Intent intent = shadowOf(App.getContext()).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        // A different screen fails here instead of being built from an intent meant for another
        // class.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Building from the app's own intent keeps its extras, such as type, which the started
        // screen reads.
        return launch(cls, intent);
    }

    private static void click(Activity a, int id) {
        // performClick returns true only when a click listener ran, so a view without one fails
        // the test here.
        assertTrue(a.findViewById(id).performClick());
        // Runs what the listener posted to the main looper; answers from the server come later and
        // need idleUntil.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String pref(String key) {
        // Passes "" as the default and turns the stored value, Long or String, into text, so the
        // logged-out check compares against "".
        return String.valueOf(SharedPreferencesUtils.getParam(App.getContext(), key, ""));
    }

    /** The app's start screen with the 我的 tab chosen. */
    private MainActivity openMy() {
        MainActivity main = launch(MainActivity.class, null);
        // Selecting the My tab on the bottom navigation shows the views (config_image, my_name,
        // the verification label and button) that later tests look up on this activity.
        click(main, R.id.navigation_my);
        return main;
    }

    private static void waitStarted(Class<?> cls) {
        idleUntil(() -> {
            // peek leaves the intent queued, so a later follow can still consume and build it.
            Intent i = shadowOf(App.getContext()).peekNextStartedActivity();
            // The wait ends once the app has started cls, which in these flows happens only after
            // the server has answered.
            return i != null && i.getComponent().getClassName().equals(cls.getName());
        });
    }

    // The privacy dialog's links and the login screen's links open the two pages the server serves.
    @Test
    public void agreementAndPrivacyPages() throws Exception {
        // 1 means not yet agreed, so MainActivity shows the privacy dialog whose message holds the
        // two links.
        SharedPreferencesUtils.setParam(App.getContext(), "key_system_is_terms", 1);
        launch(MainActivity.class, null);
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.choose_dl_context);
        Spanned text = (Spanned) message.getText();
        // The spans come in text order; the loop treats the first as type 1 (privacy policy) and
        // the second as type 2 (user agreement), matching checkPage.
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        for (int type = 1; type <= 2; type++) {
            spans[type - 1].onClick(message); // as LinkMovementMethod hands a tap on the link
            checkPage(type);
        }
        // The login screen has the same two links: tv_privacy_policy opens type 1 and tv_protocol
        // opens type 2.
        LoginCodeActivity login = launch(LoginCodeActivity.class, null);
        click(login, R.id.tv_privacy_policy);
        checkPage(1);
        click(login, R.id.tv_protocol);
        checkPage(2);
    }

    private void checkPage(int type) throws Exception {
        // Type 1 expects the privacy policy's title and file; any other type expects the user
        // agreement's.
        String[] want = type == 1 ? new String[]{"隐私政策", "privacyPolicy.html"} : new String[]{"用户协议", "agreement.html"};
        WebAvtivity web = follow(WebAvtivity.class);
        // The type extra the page was opened with ties the link clicked to the title and URL
        // checked next.
        assertEquals(type, web.getIntent().getIntExtra("type", 0));
        assertEquals(want[0], text(web, R.id.common_head_tv));
        String url = shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
        // The loaded URL is SERVER_ROOT followed by the file name, so the stub server must serve
        // both files at its root.
        assertEquals(Constant.SERVER_ROOT + want[1], url);
        // Downloading the URL proves the server really returns the page, and its body must contain
        // the same title.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains(want[0]));
        }
        // The header's back image must finish the page, so no web screen remains when the next
        // link is followed.
        click(web, R.id.common_head_image);
        assertTrue(web.isFinishing());
    }

    // Code login, a wrong code first.
    @Test
    public void codeLogin() {
        LoginCodeActivity login = launch(LoginCodeActivity.class, null);
        ((EditText) login.findViewById(R.id.et_vcode)).setText(TestServer.STUDENT_PHONE);
        // The agreement box is not yet ticked, so this press only shows the warning toast and
        // starts nothing.
        click(login, R.id.verification_code_bt);
        assertEquals("选择用户协议！！", ShadowToast.getTextOfLatestToast());
        click(login, R.id.login_yonghuxieyi);
        click(login, R.id.verification_code_bt);
        // With the agreement ticked the same press finishes the login screen and starts the code
        // screen.
        assertTrue(login.isFinishing());

        VerificationCodeAvtivity code = follow(VerificationCodeAvtivity.class);
        // The number is shown in groups of four with the middle four digits masked.
        assertEquals("1380 **** 0001", text(code, R.id.verification_code_tv));
        // Two things must arrive from Schedulers.io(): the server's record of the sent code, and
        // the screen's private sentCode field, read by reflection and treated as unset while it is
        // "".
        idleUntil(() -> StubServer.smsCode(TestServer.STUDENT_PHONE) != null
                && !"".equals(ReflectionHelpers.getField(code, "sentCode")));
        String sent = StubServer.smsCode(TestServer.STUDENT_PHONE);
        EditText digits = code.findViewById(R.id.phone_code).findViewById(R.id.phone_code_et);
        // Types a code different from the one sent: 000001 if the server sent 000000, otherwise
        // 000000, so the entry is always wrong and is checked as soon as it is typed.
        digits.setText(sent.equals("000000") ? "000001" : "000000");
        assertEquals("验证码错误！", ShadowToast.getTextOfLatestToast());

        TextView resend = code.findViewById(R.id.congxinhui);
        assertTrue(resend.getText().toString().endsWith("s后重新获取"));
        // Advancing the looper's clock by 60 seconds runs the countdown to its end; the resend
        // button then shows the reset text and is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("重新获取", resend.getText().toString());
        assertTrue(resend.isEnabled());
        click(code, R.id.congxinhui);
        // Resending clears the typed digits and disables the button while the next countdown runs.
        assertEquals("", digits.getText().toString());
        assertTrue(!resend.isEnabled());
        // Waiting until the server's stored code differs from the first one ensures the new code
        // is typed, not the stale one.
        idleUntil(() -> !sent.equals(StubServer.smsCode(TestServer.STUDENT_PHONE)));
        String resent = StubServer.smsCode(TestServer.STUDENT_PHONE);
        // The screen must hold the new code too, because the typed digits are checked against
        // sentCode.
        idleUntil(() -> resent.equals(ReflectionHelpers.getField(code, "sentCode")));
        // Typing the right code logs in without a button press and starts MainActivity.
        digits.setText(resent);
        waitStarted(MainActivity.class);
        assertTrue(code.isFinishing());
        // The seeded student has id 1, stored as a Long, hence the 0L default and the expected 1L.
        assertEquals(1L, SharedPreferencesUtils.getParam(App.getContext(), "key_system_user_id", 0L));
        assertEquals(32, pref("key_system_token").length());
        // The user JSON stored by the login carries the account name and the same token stored
        // under key_system_token.
        JsonObject user = new Gson().fromJson(pref("key_system_user_type"), JsonObject.class);
        assertEquals(TestServer.STUDENT_PHONE, user.get("accountName").getAsString());
        assertEquals(pref("key_system_token"), user.get("token").getAsString());
    }

    // Password login from the code login screen; an empty field is refused.
    @Test
    public void passwordLogin() {
        LoginCodeActivity login = launch(LoginCodeActivity.class, null);
        // tv_mima leads from code login to the password login screen.
        click(login, R.id.tv_mima);
        LongInActivity pw = follow(LongInActivity.class);
        ((EditText) pw.findViewById(R.id.log_in_zh)).setText(TestServer.TEACHER_PHONE);
        // The phone is filled but the password is empty, so the press only toasts and no token is
        // stored.
        click(pw, R.id.longin_bt);
        assertEquals("最后那好好密码错误！！", ShadowToast.getTextOfLatestToast());
        assertEquals("", pref("key_system_token"));

        ((EditText) pw.findViewById(R.id.log_in_ma)).setText(TestServer.PASSWORD);
        // With the password filled the login succeeds; id 2 is the seeded teacher, and the stored
        // user JSON holds the teacher's seeded name.
        click(pw, R.id.longin_bt);
        waitStarted(MainActivity.class);
        assertTrue(pw.isFinishing());
        assertEquals(2L, SharedPreferencesUtils.getParam(App.getContext(), "key_system_user_id", 0L));
        assertTrue(pref("key_system_user_type").contains("王老师"));
    }

    // Register screen to the code screen (type 1), whose back button returns to it.
    @Test
    public void registerToCodeScreen() {
        RegisterActivity reg = launch(RegisterActivity.class, null);
        // On this screen verification_code_bt is the clear button; it stays hidden while the phone
        // field is empty and appears once text is typed.
        View clear = reg.findViewById(R.id.verification_code_bt);
        assertEquals(View.GONE, clear.getVisibility());
        ((EditText) reg.findViewById(R.id.et_xinyomnghu)).setText("13900000005");
        assertEquals(View.VISIBLE, clear.getVisibility());
        // Without the agreement ticked the press only toasts; ticking xuanz_img lets the next
        // press open the code screen.
        click(reg, R.id.inyonghu_bt);
        assertEquals("选择用户协议", ShadowToast.getTextOfLatestToast());
        click(reg, R.id.xuanz_img);
        click(reg, R.id.inyonghu_bt);
        VerificationCodeAvtivity code = follow(VerificationCodeAvtivity.class);
        assertEquals(1, code.getIntent().getIntExtra("type", 0));
        // Waiting until the server records a code for the new number lets the send finish before
        // the screen is left.
        idleUntil(() -> StubServer.smsCode("13900000005") != null);
        // The back image starts RegisterActivity again, which follow checks by class.
        click(code, R.id.return_imag);
        follow(RegisterActivity.class);
    }

    // Settings show the user; logout clears the keys and opens password login.
    @Test
    public void settingsAndLogout() {
        // TestServer.loginStudent stores the login keys directly, so the screens start logged in
        // without passing through the login screens.
        TestServer.loginStudent();
        click(openMy(), R.id.config_image);
        ActivityConfig config = follow(ActivityConfig.class);
        assertEquals("设置", text(config, R.id.common_head_tv));
        // The settings screen shows the seeded student's name and, logged in, the logout label.
        assertEquals("李同学", text(config, R.id.config_name));
        assertEquals("退出登录", text(config, R.id.quit_tv));
        click(config, R.id.quit_bt);
        // Logout starts LongInActivity; waitStarted waits for that start before the keys are
        // checked.
        waitStarted(LongInActivity.class);
        assertTrue(config.isFinishing());
        // Each of the three keys must be absent from the share_data preferences, not merely empty.
        for (String k : new String[]{"key_system_token", "key_system_user_id", "key_system_user_type"}) {
            assertTrue(k, !App.getContext().getSharedPreferences("share_data", 0).contains(k));
        }
    }

    // Settings, logged out: every row answers 未登录 and the button opens code login.
    @Test
    public void loggedOutRowsRefuse() {
        click(openMy(), R.id.config_image);
        ActivityConfig config = follow(ActivityConfig.class);
        // Without a login the button shows the login label instead.
        assertEquals("登录", text(config, R.id.quit_tv));
        // Each of the three rows must toast and start nothing; reading the queue after each row
        // also catches a start left by an earlier one.
        for (int id : new int[]{R.id.config_user_msg, R.id.config_zhanghaomima, R.id.my_my_rl}) {
            click(config, id);
            assertEquals("未登录！！", ShadowToast.getTextOfLatestToast());
            assertEquals(null, shadowOf(App.getContext()).getNextStartedActivity());
        }
        // Logged out, the button opens code login and finishes settings.
        click(config, R.id.quit_bt);
        follow(LoginCodeActivity.class);
        assertTrue(config.isFinishing());
    }

    // Nickname, gender and a picked avatar: the upload first, then the profile; My and settings follow.
    @Test
    public void editProfileWithAvatar() throws Exception {
        TestServer.loginStudent();
        MainActivity main = openMy();
        click(main, R.id.config_image);
        ActivityConfig config = follow(ActivityConfig.class);
        click(config, R.id.config_user_msg);
        ActivityUserMasg profile = follow(ActivityUserMasg.class);
        assertEquals(TestServer.STUDENT_PHONE, text(profile, R.id.user_masg_phone));
        ((EditText) profile.findViewById(R.id.UserMasg_nicheng)).setText("小李");
        // One press on the gender row selects female, which the server record below holds as sex
        // "0".
        click(profile, R.id.UserMasg_xingbie);
        assertEquals("女", text(profile, R.id.user_masg_xingbie_name));

        // The avatar row opens the picture selector; the test leaves that screen alone and hands
        // the pick straight to the listener the app registered.
        click(profile, R.id.UserMasg_touxiang);
        follow(PictureSelectorActivity.class);
        // An 8×8 PNG written to the cache dir is the picked file; its byte length is compared with
        // the uploaded copy later.
        File image = new File(App.getContext().getCacheDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia media = new LocalMedia();
        media.setPath(image.getPath());
        media.setRealPath(image.getPath());
        // as the gallery hands its result to the listener forResult(listener) stored
        PictureSelectionConfig.listener.onResult(Collections.singletonList(media));

        // The screen finishes only after the server has answered the save, so the wait is on
        // isFinishing.
        click(profile, R.id.user_masg_save);
        idleUntil(profile::isFinishing);
        assertEquals("提交成功！！", ShadowToast.getTextOfLatestToast());
        // The server's user record holds the new nickname and sex "0" for the female choice made
        // above.
        JsonObject user = new Gson().fromJson(StubServer.user(TestServer.STUDENT_PHONE), JsonObject.class);
        assertEquals("小李", user.get("name").getAsString());
        assertEquals("0", user.get("sex").getAsString());
        String logo = user.get("logo").getAsString();
        // The logo address points under files/upload/ on the server, and downloading it returns as
        // many bytes as the PNG written above.
        assertTrue(logo, logo.startsWith(Constant.SERVER_ROOT + "files/upload/"));
        try (InputStream in = new URL(logo).openStream()) {
            assertEquals(image.length(), in.readAllBytes().length);
        }
        // My updates from a later server answer, so wait for its name; the settings screen, still
        // open, shows the new name too.
        idleUntil(() -> text(main, R.id.my_name).equals("小李"));
        assertEquals("小李", text(config, R.id.config_name));
        // The stored user JSON now holds the new logo address, so screens reading it see the
        // updated user.
        assertTrue(pref("key_system_user_type").contains(logo));
    }

    // A new password is saved, and logging in with it works.
    @Test
    public void changePassword() {
        TestServer.loginStudent();
        click(openMy(), R.id.config_image);
        click(follow(ActivityConfig.class), R.id.config_zhanghaomima);
        ActivityAccountPassword account = follow(ActivityAccountPassword.class);
        assertEquals("修改密码", text(account, R.id.common_head_tv));
        click(account, R.id.account_password_mima);
        ActivityConfigAccountPassword set = follow(ActivityConfigAccountPassword.class);
        ((EditText) set.findViewById(R.id.config_account_password_et)).setText("654321");
        // Saving sends the new password; the screen finishes only once the server has accepted it.
        click(set, R.id.config_account_password_add);
        idleUntil(set::isFinishing);
        assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
        // TestServer.login throws unless the server answers status 0, so returning the student's
        // id 1 proves the new password works.
        assertEquals(1L, (long) TestServer.login(TestServer.STUDENT_PHONE, "654321").getId());
    }

    // Only a student (userType 3) reaches the password screen.
    @Test
    public void teacherIsRefused() {
        TestServer.loginTeacher();
        click(openMy(), R.id.config_image);
        click(follow(ActivityConfig.class), R.id.config_zhanghaomima);
        click(follow(ActivityAccountPassword.class), R.id.account_password_mima);
        // The teacher gets the refusal toast at the password row, and the null check shows no
        // screen was started.
        assertEquals("教师不能修改手机号！！", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(App.getContext()).getNextStartedActivity());
    }

    // Identity verification: a wrong code shows 认证失败; the right one shows success and My shows 学生.
    @Test
    public void identityVerification() {
        // This account starts without a verified identity, so My shows the verify button.
        TestServer.login("13900000010", "abc123");
        MainActivity main = openMy();
        assertEquals(View.VISIBLE, main.findViewById(R.id.my_authentication_bt).getVisibility());
        click(main, R.id.my_authentication_bt);
        AuthenticationActivity auth = follow(AuthenticationActivity.class);
        EditText digits = auth.findViewById(R.id.authentication_phonecode).findViewById(R.id.phone_code_et);
        // The first code is refused and the second accepted; each attempt opens a result screen
        // whose back button finishes it before the next try.
        String[] codes = {"000000", "135790"};
        for (String c : codes) {
            digits.setText(c);
            click(auth, R.id.authentication_bt);
            // The result screen starts only after the server answers, so wait for it before
            // following.
            waitStarted(AuthenticationResultActivity.class);
            AuthenticationResultActivity result = follow(AuthenticationResultActivity.class);
            assertEquals(c.equals("135790") ? "认证成功！" : "认证失败！", text(result, R.id.authentication_result_tv));
            click(result, R.id.authentication_result_fan);
            assertTrue(result.isFinishing());
        }
        // After success My reloads from the server: the identity label appears, the verify button
        // hides, and the server record has userType 3.
        idleUntil(() -> main.findViewById(R.id.my_authentication).getVisibility() == View.VISIBLE);
        assertEquals("学生", text(main, R.id.my_authentication));
        assertEquals(View.GONE, main.findViewById(R.id.my_authentication_bt).getVisibility());
        assertTrue(StubServer.user("13900000010").contains("\"userType\":3"));
    }

    // Each static page opens with its title and its back button finishes it.
    @Test
    public void staticPages() {
        TestServer.loginTeacher();
        MainActivity main = openMy();
        // Each row gives the entry on My, the screen it opens, and that screen's title.
        Object[][] pages = {{R.id.my_remain_evaluated_rl, MessageCenterActivity.class, "消息中心"},
                {R.id.my_wait_receiving_rl, OfficialCustomerActivity.class, "官方客服"},
                {R.id.my_chuban, ChubanActivity.class, "我要出版"}};
        for (Object[] p : pages) {
            // isShown also needs every ancestor to be visible, so an entry inside a hidden section
            // fails here.
            assertTrue(main.findViewById((int) p[0]).isShown());
            click(main, (int) p[0]);
            checkStaticPage(follow((Class<? extends Activity>) p[1]), (String) p[2]);
        }
        // The about page is reached from settings, not from My.
        click(main, R.id.config_image);
        click(follow(ActivityConfig.class), R.id.my_my_rl);
        checkStaticPage(follow(MyMyActivity.class), "关于我们");
    }

    private static void checkStaticPage(Activity page, String title) {
        // Checks the header title, then the back image must finish the page.
        assertEquals(title, text(page, R.id.common_head_tv));
        click(page, R.id.common_head_image);
        assertTrue(title, page.isFinishing());
    }
}
