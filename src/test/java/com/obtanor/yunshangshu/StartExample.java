/*
 * Runs the app from its launcher screen under Robolectric with native graphics and saves what it
 * shows as a picture. It starts StubServer, looks up the manifest's launcher activity and creates
 * it, then runs the main looper until the library grid has books with covers or 20 seconds pass.
 * It paints the activity's window, and any showing dialog with its dim, onto one bitmap saved as a
 * PNG. It then prints the texts visible in each window through printTexts and its recursive
 * collect. Nothing is asserted, so a run that times out still writes a screenshot.
 */
package com.obtanor.yunshangshu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * The start: the host's part only. Starts the stand-in server, launches the manifest's launcher
 * activity as a device would, waits until the library tab shows the books, writes a screenshot
 * (target/start/start.png) and prints the visible texts of each window.
 * Run: mvn -B -ntp test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartExample {

    @Test
    public void start() throws Exception {
        // The server has to be up before the activity is built, because the library list is
        // requested while the activity is being set up.
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // The launcher is looked up from the manifest instead of being named, so the test follows
        // whichever activity the app declares for launching.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, postCreate and resume; visible() attaches the window so the
        // decor view is laid out with a real size to draw from.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().visible().get();

        // the list and then the covers arrive from the server on other threads (at most 20 s)
        long end = System.currentTimeMillis() + 20_000;
        // Each round advances the main looper by 50 ms of simulated time so posted results run,
        // then sleeps 20 ms of real time so the network threads can make progress.
        while (!booksShown(activity) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(20);
        }

        // getLatestDialog can return null when no dialog was ever shown; a dialog that was
        // dismissed is skipped by the isShowing checks below.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's pixel size; the xhdpi qualifier gives two pixels per
        // dp, so 360 dp across becomes 720 pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        if (dialog != null && dialog.isShowing()) {
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            // This copies the system's dim: a dimAmount of 0.6 gives alpha round(153.0) = 153, a
            // black layer painted over the activity before the dialog is drawn on top.
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb(Math.round(lp.dimAmount * 255), 0, 0, 0));
            }
            View top = dialog.getWindow().getDecorView();
            int[] at = new int[2];
            // The dialog's screen position moves the canvas so the dialog lands where its window
            // sits; save and restore keep that offset out of any later drawing.
            top.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            top.draw(canvas);
            canvas.restore();
        }
        File out = new File("target/start/start.png");
        // The mkdirs result is not checked; if the folder cannot be made, the FileOutputStream
        // below throws instead.
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }

        System.out.println("Screenshot: " + out.getAbsolutePath());
        System.out.println("== " + launcher.getSimpleName() + " window ==");
        printTexts(decor);
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog window ==");
            printTexts(dialog.getWindow().getDecorView());
        }
    }

    /** The grid holds books and every cover on screen has its image. */
    private static boolean booksShown(Activity activity) {
        RecyclerView grid = activity.findViewById(R.id.fragment_booklibrary);
        // Fewer than two rows counts as not loaded yet, so a library holding a single book never
        // passes and the wait runs its full 20 s.
        if (grid == null || grid.getChildCount() < 2) return false;
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Rows without a cover view are passed over; only a cover whose image has not arrived
            // yet holds the wait back.
            ImageView cover = grid.getChildAt(i).findViewById(R.id.booklibrary_image);
            if (cover != null && cover.getDrawable() == null) return false;
        }
        return true;
    }

    private static void printTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        for (String t : texts) System.out.println("  " + t);
    }

    /**
     * Walks the tree depth-first in drawing order. A view that is hidden or lies fully off screen
     * ends the walk for its whole subtree, because none of its children can be visible either.
     */
    private static void collect(View v, List<String> out) {
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) return;
        // Empty texts are skipped, so only labels that actually show something are printed.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }
}
