/*
 * Drives the app's video screens under Robolectric, using ScreenTest's open and row helpers and
 * TestServer.idleUntil to wait for data from the test server. The main test goes from the book
 * grid to a course entry, which makes MainActivity start ViodeoActivityTo. The player's back
 * button either opens the overlay-permission settings or, once overlays are allowed, adds a
 * floating VideoView window at the current play position. That window's back button reopens the
 * player with the position as an extra. Media becomes playable once it is registered with
 * ShadowMediaPlayer before the player opens.
 */
package com.obtanor.yunshangshu.video;

import static com.obtanor.yunshangshu.testutil.TestServer.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obtanor.yunshangshu.MainActivity;
import com.obtanor.yunshangshu.R;
import com.obtanor.yunshangshu.app.App;
import com.obtanor.yunshangshu.testutil.ScreenTest;
import com.obtanor.yunshangshu.ui.ActivityPopUpWindows;
import com.obtanor.yunshangshu.ui.WebImageAvtivity;
import com.obtanor.yunshangshu.ui.book_library.ActivityBookDetails;
import com.obtanor.yunshangshu.ui.my.TextResultActivity;
import com.obtanor.yunshangshu.ui.video.ViodeoActivity;
import com.obtanor.yunshangshu.ui.video.ViodeoActivityTo;
import com.obtanor.yunshangshu.utils.Constant;
import com.obtanor.yunshangshu.view.video.SampleCoverVideo;
import com.obtanor.yunshangshu.vo.MaterialVo;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/** The course video and the floating window; the screens nothing starts, opened by intent. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest extends ScreenTest {

    @Test
    public void courseVideoFloatsAndComesBack() {
        MainActivity main = open(MainActivity.class, null);
        RecyclerView grid = main.findViewById(R.id.fragment_booklibrary);
        // The grid fills asynchronously from the server, so the test waits until a second row
        // exists before it reads or clicks anything.
        idleUntil(() -> row(grid, 1) != null);
        // The first adapter item must be material 101, which pins the server's data order before
        // row 1 is clicked.
        assertEquals(Long.valueOf(101), ((MaterialVo) ((BaseQuickAdapter<?, ?>) grid.getAdapter()).getItem(0)).getId());
        row(grid, 1).performClick(); // Java程序设计, the book with course videos
        ActivityBookDetails d = open(ActivityBookDetails.class, shadowOf(main).getNextStartedActivity());
        d.findViewById(R.id.BookDetails_online_course).performClick();
        RecyclerView course = d.findViewById(R.id.online_course_rv);
        // The outer course list and the entry list nested in its first row both load
        // asynchronously, so the wait covers the inner list's second entry.
        idleUntil(() -> row(course, 0) != null && row(row(course, 0).findViewById(R.id.item_online_course_rv), 1) != null);
        RecyclerView entries = row(course, 0).findViewById(R.id.item_online_course_rv);

        // without overlay permission the player's back button opens the settings; granted there, the window floats
        row(entries, 1).performClick();
        String first = Constant.SERVER_ROOT + "files/media/4002.mp4";
        ViodeoActivityTo p = player(main, first);
        playerOf(p).getBackButton().performClick();
        Intent settings = shadowOf(p).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("请开启悬浮窗权限", ShadowToast.getTextOfLatestToast());
        // While permission is pending the player stays open and no window is added.
        assertFalse(p.isFinishing());
        assertNull(overlay(main));
        ShadowSettings.setCanDrawOverlays(true);
        // The permission has to be granted before the settings result is delivered, because the
        // result handler is what tries to float the window again.
        shadowOf(p).receiveResult(settings, Activity.RESULT_OK, null);
        // The window must open at the player's exact current position, and its close button must
        // remove it from the WindowManager.
        floated(main, first, playerOf(p).getCurrentPositionWhenPlaying()).findViewById(R.id.close_floating_view).performClick();
        assertNull(overlay(main));

        String url = Constant.SERVER_ROOT + "files/media/4001.mp4";
        row(entries, 0).performClick();
        p = player(main, url);
        // Advancing the main looper's clock by five seconds lets the shadow media player progress,
        // so the position reaches at least 5000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        int at = playerOf(p).getCurrentPositionWhenPlaying();
        assertTrue(at >= 5000);
        playerOf(p).getBackButton().performClick();
        View window = floated(main, url, at);
        // Robolectric's VideoView never reports itself prepared, so the test calls the prepared
        // listener by hand to simulate the window's video being ready.
        shadowOf((VideoView) window.findViewById(R.id.video_view)).getOnPreparedListener().onPrepared(null);
        assertTrue(p.isFinishing()); // the player closes once the window's video is ready

        window.findViewById(R.id.back_floating_view).performClick();
        assertNull(overlay(main));
        // The window starts the player through the application context, so its intent is read from
        // the App shadow and not from an activity.
        Intent back = shadowOf(App.getContext()).getNextStartedActivity();
        assertEquals(at, back.getIntExtra("CurrentPosition", 0));
        p = open(ViodeoActivityTo.class, back);
        // Idling lets the reopened player seek to the handed-over position before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        int again = playerOf(p).getCurrentPositionWhenPlaying();
        assertTrue(again >= at); // resumed where the window was

        playerOf(p).getBackButton().performClick();
        // Floating a second time must carry the resumed position, not the earlier one.
        floated(main, url, again).findViewById(R.id.close_floating_view).performClick();
        assertNull(overlay(main));
    }

    @Test
    public void viodeoActivityPlaysAndFloatsOnceOverlayIsAllowed() {
        String url = "http://media.example/wps/wp-content/uploads/2017/05/2017-05-03_13-02-41.mp4";
        // The URL is registered before the activity opens so its player can prepare it.
        playable(url);
        ViodeoActivity a = open(ViodeoActivity.class, byIntent(ViodeoActivity.class));
        SampleCoverVideo v = a.findViewById(R.id.sample_cover_video);
        ViewGroup screen = (ViewGroup) v.getParent();
        assertSame(v, screen.getChildAt(screen.getChildCount() - 1)); // full screen: over the unused viedoView
        v.getStartButton().performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        int at = v.getCurrentPositionWhenPlaying();
        assertTrue(at >= 3000);

        v.getBackButton().performClick(); // no permission yet: the settings page
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertNull(overlay(a));
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(a).receiveResult(settings, Activity.RESULT_OK, null);
        floated(a, url, at).findViewById(R.id.close_floating_view).performClick();
        assertNull(overlay(a));
    }

    @Test
    public void webImageShowsTheImageOfItsExtra() {
        // The url extra is the screen's only input; here it points at the test server's cover
        // image.
        Intent i = byIntent(WebImageAvtivity.class).putExtra("url", Constant.SERVER_ROOT + "files/img/cover-101.png");
        WebImageAvtivity a = open(WebImageAvtivity.class, i);
        ImageView image = a.findViewById(R.id.image_web);
        // The image loads asynchronously, so the test waits for a drawable before it checks the
        // aspect ratio.
        idleUntil(() -> image.getDrawable() != null);
        // the server's 240x320 picture, scaled
        assertEquals(0.75, image.getDrawable().getIntrinsicWidth() / (double) image.getDrawable().getIntrinsicHeight(), 0.01);
        a.findViewById(R.id.fanhui_web_image).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void popUpWindowsButtonFinishes() {
        ActivityPopUpWindows a = open(ActivityPopUpWindows.class, byIntent(ActivityPopUpWindows.class));
        a.findViewById(R.id.PopUpWindows_bt).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void textResultListsItsRows() {
        TextResultActivity a = open(TextResultActivity.class, byIntent(TextResultActivity.class));
        RecyclerView rv = a.findViewById(R.id.text_result_rv);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, rv.getAdapter().getItemCount()); // the header and 书库0..书库3
        // Every position up to the item count must yield a view.
        for (int i = 0; i < 5; i++) assertNotNull(row(rv, i));
        a.findViewById(R.id.text_result_ll).performClick();
        assertTrue(a.isFinishing());
    }

    // ---- helpers ----
    /** The intent the host sends: it must resolve through the manifest. */
    private static Intent byIntent(Class<?> cls) {
        Intent i = new Intent(App.getContext(), cls);
        // resolveActivity returns null for an activity the manifest does not declare, so an
        // undeclared screen fails here even though Robolectric could build it directly.
        assertNotNull(App.getContext().getPackageManager().resolveActivity(i, 0));
        return i;
    }

    private static void playable(String url) {
        // MediaInfo takes a 60-second duration and a preparation delay of 0, so the shadow player
        // prepares at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60_000, 0));
    }

    /** The player MainActivity started (ViodeoEvent) on {@code url}. */
    private ViodeoActivityTo player(MainActivity main, String url) {
        playable(url);
        // The play intent is sent after asynchronous work, so the test waits until one is queued
        // before taking it.
        idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(url, play.getStringExtra("videoUrl"));
        return open(ViodeoActivityTo.class, play);
    }

    private static StandardGSYVideoPlayer playerOf(Activity a) {
        // Only ViodeoActivityTo's player is looked up here, under the viedoView id;
        // ViodeoActivity's player is found by sample_cover_video.
        return a.findViewById(R.id.viedoView);
    }

    /** The floating window, shown on {@code url} at {@code ms}. */
    private static View floated(Context c, String url, int ms) {
        // Idling first runs any posted work that adds the window.
        shadowOf(Looper.getMainLooper()).idle();
        View window = overlay(c);
        assertNotNull(window);
        VideoView video = window.findViewById(R.id.video_view);
        assertEquals(url, shadowOf(video).getVideoPath());
        // The position is compared exactly, so the window must seek to precisely the millisecond
        // the player handed over.
        assertEquals(ms, video.getCurrentPosition());
        return window;
    }

    private static View overlay(Context c) {
        // Shadow.extract gives Robolectric's shadow of the window manager, whose getViews lists
        // the views added through addView.
        ShadowWindowManagerImpl wm = Shadow.extract(c.getSystemService(Context.WINDOW_SERVICE));
        // The floating window is recognised by containing back_floating_view; the first match is
        // returned, and null when none is attached.
        for (View v : wm.getViews()) if (v.findViewById(R.id.back_floating_view) != null) return v;
        return null;
    }

}
