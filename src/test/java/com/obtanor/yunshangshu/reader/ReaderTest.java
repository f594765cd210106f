/*
 * Follows an epub from the server to the reader: from a details chapter or a schoolbag tap,
 * through BookDownloadService's download and unzip, to a BookshelfNovelDbData shelf row and
 * WebReadActivity. It also covers the schoolbag's update and removal paths, saved study time, and
 * the reader's paging, settings and restored position. EpubUtils and BookshelfPresenter are tested
 * directly. Shelf rows live in the database and are read back by name through shelf(). Started
 * activities are read from the application context's shadow, where hasRead skips any non-reader
 * intent. main and lastTap carry the open MainActivity and the time of the last bag tap from one
 * step to the next.
 */
package com.obtanor.yunshangshu.reader;

import static com.obtanor.yunshangshu.testutil.TestServer.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obtanor.yunshangshu.MainActivity;
import com.obtanor.yunshangshu.R;
import com.obtanor.yunshangshu.app.App;
import com.obtanor.yunshangshu.entity.epub.BookshelfNovelDbData;
import com.obtanor.yunshangshu.entity.epub.EpubTocItem;
import com.obtanor.yunshangshu.entity.epub.OpfData;
import com.obtanor.yunshangshu.epud.WebReadActivity;
import com.obtanor.yunshangshu.epud.constract.IBookshelfContract;
import com.obtanor.yunshangshu.epud.presenter.BookshelfPresenter;
import com.obtanor.yunshangshu.service.BookDownloadService;
import com.obtanor.yunshangshu.testutil.ScreenTest;
import com.obtanor.yunshangshu.testutil.TestServer;
import com.obtanor.yunshangshu.ui.book_library.ActivityBookDetails;
import com.obtanor.yunshangshu.utils.Constant;
import com.obtanor.yunshangshu.utils.EpubUtils;
import com.obtanor.yunshangshu.vo.MaterialItemVo;
import com.obtanor.yunshangshu.vo.MaterialVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** A book from the server to the reader, the schoolbag's paths, study time, reading. */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest extends ScreenTest {
    /**
     * The shelf row's name and the unpacked book's directory under Constant.EPUB_SAVE_PATH.
     * shelf() queries by it.
     */
    private static final String BOOK = "Java程序设计.epud";
    private MainActivity main;
    /**
     * Real-clock time in milliseconds of the last tapRow. It starts at 0, so the first tap never
     * waits.
     */
    private long lastTap;

    @Test
    public void chapterTapDownloadsUnzipsShelvesAndOpensThatChapter() {
        ActivityBookDetails d = details(101);
        RecyclerView catalogue = d.findViewById(R.id.catalogue_rv);
        idleUntil(() -> "Java程序设计".contentEquals(((TextView) d.findViewById(R.id.bookdetails_name)).getText())
                && row(catalogue, 1) != null);
        row(catalogue, 1).findViewById(R.id.item_catalogue_ll).performClick(); // 第二章, no sections

        // The chapter tap only starts the download service. This waits for its intent.
        idleUntil(() -> shadowOf(App.getContext()).peekNextStartedService() != null);
        Intent service = shadowOf(App.getContext()).getNextStartedService();
        assertEquals(BookDownloadService.class.getName(), service.getComponent().getClassName());
        // The recorded intent is run by building and starting the service by hand.
        BookDownloadService running = Robolectric.buildService(BookDownloadService.class, service).create().startCommand(0, 1).get();
        // The download, unzip and shelving are done once the reader's intent appears.
        idleUntil(this::hasRead);
        List<BookshelfNovelDbData> shelf = shelf();
        assertEquals(1, shelf.size());
        // The shelf tag holds the file path the book was downloaded from.
        assertEquals("/101.epub", shelf.get(0).getTag());
        assertFalse(new File(service.getStringExtra("file")).exists()); // the zip is gone
        // The binder hands back the very service instance that is running.
        assertSame(running, ((BookDownloadService.DownloadBinder) running.onBind(service)).getService());
        assertEquals(Service.START_STICKY, running.onStartCommand(null, 0, 2)); // restarted by the system: nothing to do

        // The chapter is opened in the reader at its anchor, so the URL ends in #ch2.
        WebReadActivity r = build(WebReadActivity.class, nextRead()).get();
        String ch2 = Constant.EPUB_SAVE_PATH + "/" + BOOK + "/OEBPS/Text/ch2.html";
        idleUntil(() -> ("file:///" + ch2 + "#ch2").equals(url(r)));
        assertTrue(new File(ch2).isFile());

        // tapped again: the shelved book opens at once, nothing is downloaded
        row(catalogue, 1).findViewById(R.id.item_catalogue_ll).performClick();
        // nextRead takes the reader intent off the queue, which leaves nothing behind for the
        // service check below.
        assertEquals(WebReadActivity.class.getName(), nextRead().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idle();
        // No new service was started, so nothing was downloaded again.
        assertNull(shadowOf(App.getContext()).getNextStartedService());
        assertEquals(1, shelf().size());
    }

    @Test
    public void schoolbagDownloadsOpensShelvedAndOffersUpdate() throws Exception {
        schoolbag();
        WebReadActivity first = tapBook(0); // not on the shelf: downloaded, unzipped, stored
        // A book opened from the bag starts at cover.html.
        idleUntil(() -> url(first) != null && url(first).endsWith("/" + BOOK + "/OEBPS/Text/cover.html"));
        assertEquals("/101.epub", shelf().get(0).getTag());

        tapRow(0); // on the shelf: opens at once
        Intent again = nextRead();
        // A shelved book is opened from its stored novel URL.
        assertEquals(shelf().get(0).getNovelUrl(), again.getStringExtra(WebReadActivity.KEY_NOVEL_URL));

        StubServer.bumpBook(101); // a newer file on the server
        main.findViewById(R.id.sousuo_rl).performClick(); // reload the bag
        // The bag must show the new file before the tap, or the update would not be offered.
        idleUntil(() -> bag().get(0).getMaterialUrl().endsWith("/101-v2.epub"));
        // A marker inside the old unpacked book. Its absence afterwards shows that the directory
        // was replaced.
        File old = new File(Constant.EPUB_SAVE_PATH + "/" + BOOK, "old-version");
        assertTrue(old.createNewFile());
        tapRow(0);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("是否更新！！", ((TextView) update.findViewById(R.id.hint_tv)).getText().toString());
        // Confirming downloads the new file and opens the reader again.
        update.findViewById(R.id.confirm_rl).performClick();
        idleUntil(this::hasRead);
        WebReadActivity updated = build(WebReadActivity.class, nextRead()).get();
        idleUntil(() -> url(updated) != null && url(updated).endsWith("/" + BOOK + "/OEBPS/Text/cover.html"));
        assertFalse(old.exists()); // the old unzipped book was replaced
        assertEquals(1, shelf().size());
        // The one shelf row now carries the new file's tag; no second row was added.
        assertEquals("/101-v2.epub", shelf().get(0).getTag());
    }

    @Test
    public void longPressSelectTwoRemoveFromCartAndShelf() {
        schoolbag();
        // Adds a shelf row for each bag book, tagged "/<id>.epub" like the downloaded books, so
        // that removal has shelf rows to delete.
        for (MaterialItemVo b : bag()) new BookshelfNovelDbData("/x/" + b.getMaterialName() + ".epud",
                b.getMaterialName() + ".epud", null, 0, 0, 2, "/" + b.getMaterialId() + ".epub").save(); // both on the shelf
        RecyclerView grid = main.findViewById(R.id.fragment_schoolbag);
        // Row 1 is the first book, because row 0 is the header. A long press enters selection mode
        // and shows the remove bar.
        row(grid, 1).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.remove_book_ll).getVisibility());
        // In selection mode these taps select both books rather than open them.
        tapRow(0);
        tapRow(1);
        main.findViewById(R.id.remove_book_tv).performClick();
        idleUntil(() -> bag().isEmpty()); // the bag as the server now lists it
        // The removed books' shelf rows are deleted as well, which leaves the table empty.
        assertEquals(0, BookshelfNovelDbData.listAll(BookshelfNovelDbData.class).size());
    }

    @Test
    public void readerClosedAfterTwoMinutesSavesStudyTime() {
        schoolbag();
        // Starting values: 12 minutes today and 42 for the first book.
        assertEquals("本日学习12分钟", text(R.id.state_todayLearning));
        assertEquals(42, bag().get(0).getLearningDuration());
        ActivityController<WebReadActivity> reader = tapBookController(0);
        readerOpenedMinutesAgo(reader.get(), 1); // under two minutes: nothing is saved
        // Closing the reader is what saves the time.
        close(reader);
        reader = tapBookController(0);
        readerOpenedMinutesAgo(reader.get(), 2);
        close(reader);
        // Only the two-minute session counts: 12 + 2 = 14.
        idleUntil(() -> "本日学习14分钟".equals(text(R.id.state_todayLearning)));
        main.findViewById(R.id.sousuo_rl).performClick(); // the book's own total on the server
        // The book's total grows by the same two minutes: 42 + 2 = 44.
        idleUntil(() -> bag().get(0).getLearningDuration() == 44);
    }

    @Test
    public void readerPagesKeepsSettingsAndRestoresPosition() {
        schoolbag();
        ActivityController<WebReadActivity> c = tapBookController(0);
        WebReadActivity r = c.get();
        String text = Constant.EPUB_SAVE_PATH + "/" + BOOK + "/OEBPS/Text/";
        idleUntil(() -> ("file:///" + text + "cover.html").equals(url(r)));
        // 60 is the text zoom before any setting is saved.
        assertEquals(60, ((WebView) r.findViewById(R.id.read_web)).getSettings().getTextZoom()); // nothing saved yet
        // This button shows the chapter panel. Its increase and reduce buttons step through the
        // spine: cover, then ch1, ch2 and back to ch1.
        r.findViewById(R.id.radioButton2).performClick();
        assertEquals(View.VISIBLE, r.findViewById(R.id.schedule_rl).getVisibility());
        r.findViewById(R.id.schedule_increase).performClick();
        assertEquals("file:///" + text + "ch1.html", url(r));
        r.findViewById(R.id.schedule_increase).performClick();
        assertEquals("file:///" + text + "ch2.html", url(r));
        r.findViewById(R.id.schedule_reduce).performClick();
        assertEquals("file:///" + text + "ch1.html", url(r));

        WebView web = r.findViewById(R.id.read_web);
        web.scrollTo(0, 400);
        web.scrollTo(0, 420); // the reader keeps the scroll it had before the last move: 400
        // Robolectric's WebView has no content height, so this is the page's end: the reader offers
        // the next chapter; not now
        Dialog more = ShadowDialog.getLatestDialog();
        assertEquals("加载内容...", ((TextView) more.findViewById(R.id.hint_tv)).getText().toString());
        more.findViewById(R.id.cancel_rl).performClick();
        assertEquals("file:///" + text + "ch1.html", url(r));

        r.findViewById(R.id.radioButton4).performClick();
        ((SeekBar) r.findViewById(R.id.text_size_sb)).setProgress(120);
        // The second theme sets the reading background to color_web_bg3.
        r.findViewById(R.id.theme_view2).performClick();
        r.findViewById(R.id.epud_return_image).performClick();
        close(c);

        WebReadActivity again = tapBook(0);
        // The reopened reader goes back to the saved chapter.
        idleUntil(() -> ("file:///" + text + "ch1.html").equals(url(again)));
        WebView web2 = again.findViewById(R.id.read_web);
        // The scroll position is restored once the page reports full progress, which the test
        // fires by hand.
        shadowOf(web2).getWebChromeClient().onProgressChanged(web2, 100);
        assertEquals(400, web2.getScrollY());
        assertEquals(120, web2.getSettings().getTextZoom());
        assertEquals(again.getColor(R.color.color_web_bg3),
                ((ColorDrawable) again.findViewById(R.id.read_bg_rl).getBackground()).getColor());
    }

    // ---- rules these screens rest on ----
    @Test
    public void epubUtilsReadsTheServersBook() throws Exception {
        // The server's epub is copied into the cache under a .epud name.
        File zip = new File(App.getContext().getCacheDir(), "101.epud");
        try (InputStream in = new URL(Constant.SERVER_ROOT + "files/epub/101.epub").openStream()) {
            Files.copy(in, zip.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        String dir = App.getContext().getCacheDir() + "/101";
        EpubUtils.unZip(zip.getPath(), dir);
        OpfData opf = EpubUtils.parseOpf(EpubUtils.getOpfPath(dir));
        String oebps = new File(dir, "OEBPS").getAbsolutePath();
        assertEquals("Java程序设计", opf.getTitle());
        // The OPF file's directory, OEBPS, is the base for every path it lists.
        assertEquals(oebps, opf.getParentPath());
        assertEquals(oebps + "/Images/cover.png", opf.getCover());
        assertEquals(oebps + "/toc.ncx", opf.getNcx());
        List<String> spine = new ArrayList<>();
        // The spine lists the four chapter files in reading order, as absolute paths.
        for (String ch : new String[]{"cover", "ch1", "ch2", "ch3"}) spine.add(oebps + "/Text/" + ch + ".xhtml");
        assertEquals(spine, opf.getSpine());
        for (String file : spine) assertTrue(new File(file).isFile());
        List<EpubTocItem> toc = EpubUtils.getTocData(opf.getNcx());
        assertEquals(3, toc.size());
        assertEquals("第一章 概述", toc.get(0).getTitle());
        // TOC entries keep their path relative to OEBPS, anchor included.
        assertEquals("Text/ch1.xhtml#s1_2", toc.get(0).getChildren().get(1).getSrc());
        assertEquals(5, toc.get(2).getPlayOrder());
    }

    @Test
    public void aDownloadThatIsNoEpubEndsInTheUnzipError() throws Exception {
        File junk = new File(App.getContext().getExternalFilesDir(null), "坏书.epud");
        // An HTML body saved under an epub file name, so unzipping it has to fail.
        Files.write(junk.toPath(), "<html>404</html>".getBytes(StandardCharsets.UTF_8));
        String[] result = new String[1];
        BookshelfPresenter p = new BookshelfPresenter();
        // The view only records the outcome in result[0]: "opened" on success, otherwise the error
        // message.
        p.attachView(new IBookshelfContract.View() {
            public void queryAllBookSuccess(List<BookshelfNovelDbData> l) { }
            public void queryAllBookError(String msg) { }
            public void unZipEpubSuccess(String path, OpfData opf) { result[0] = "opened"; }
            public void unZipEpubError(String msg) { result[0] = msg; }
        });
        p.unZipEpub(junk.getPath());
        idleUntil(() -> result[0] != null);
        // The message is also the assertion's message, so a failure shows what came back.
        assertTrue(result[0], result[0].startsWith("解压失败"));
    }

    // ---- helpers ----
    /**
     * The reader times the reading with System.currentTimeMillis(), the JVM's own clock (Robolectric
     * does not drive it in app code): its recorded start is moved back instead of sleeping.
     */
    private static void readerOpenedMinutesAgo(WebReadActivity r, int minutes) {
        try {
            Field start = WebReadActivity.class.getDeclaredField("startTime");
            start.setAccessible(true);
            // The 60_000L literal makes the arithmetic long: 2 minutes moves the start back 120000
            // ms.
            start.setLong(r, start.getLong(r) - minutes * 60_000L);
        } catch (ReflectiveOperationException e) {
            // A missing or unreadable startTime field fails the test instead of passing silently.
            throw new AssertionError(e);
        }
    }

    private void close(ActivityController<?> c) {
        opened.remove(c);
        // Pause, stop and destroy follow the lifecycle order. This teardown is what saves the
        // reader's study time.
        c.pause().stop().destroy();
    }

    private ActivityBookDetails details(long id) {
        // build is used here where LibraryTest uses open.
        main = build(MainActivity.class, null).get();
        RecyclerView grid = main.findViewById(R.id.fragment_booklibrary);
        idleUntil(() -> ids(grid).contains(id) && row(grid, 1) != null);
        row(grid, 1 + ids(grid).indexOf(id)).performClick();
        return build(ActivityBookDetails.class, shadowOf(main).getNextStartedActivity()).get();
    }

    /** The student's schoolbag tab with the cart (101, 102) shown. */
    private void schoolbag() {
        TestServer.loginStudent();
        main = build(MainActivity.class, null).get();
        main.findViewById(R.id.navigation_schoolbag).performClick();
        // Two books and row 2 mean that both books, after the header row, have been laid out.
        idleUntil(() -> main.findViewById(R.id.fragment_schoolbag) != null && bag().size() == 2
                && row(main.findViewById(R.id.fragment_schoolbag), 2) != null);
    }

    private List<MaterialItemVo> bag() {
        @SuppressWarnings("unchecked")
        BaseQuickAdapter<MaterialItemVo, ?> a = (BaseQuickAdapter<MaterialItemVo, ?>)
                ((RecyclerView) main.findViewById(R.id.fragment_schoolbag)).getAdapter();
        // With no adapter this returns a new empty list. Otherwise it returns the adapter's own
        // data list.
        return a == null ? new ArrayList<>() : a.getData();
    }

    /** A tap on a book; the bag drops taps within 1.5 s of the last one by the real clock. */
    private void tapRow(int index) {
        // 1600 ms leaves a 100 ms margin over the 1.5 s the bag ignores.
        idleUntil(() -> System.currentTimeMillis() - lastTap > 1600);
        lastTap = System.currentTimeMillis();
        row(main.findViewById(R.id.fragment_schoolbag), 1 + index).performClick(); // row 0 is the header
        // Idle so the tap's effects, such as a dialog or a started intent, are in place before
        // returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a book in the bag and opens the reader the app starts (after any download). */
    private ActivityController<WebReadActivity> tapBookController(int index) {
        tapRow(index);
        // A download may come first, so this waits for the reader's intent rather than expecting
        // it at once.
        idleUntil(this::hasRead);
        return build(WebReadActivity.class, nextRead());
    }

    private WebReadActivity tapBook(int index) {
        return tapBookController(index).get();
    }

    private boolean hasRead() {
        Intent i;
        // Intents with no component, or for any other activity, are discarded until the reader's
        // intent, or nothing, is at the front.
        while ((i = shadowOf(App.getContext()).peekNextStartedActivity()) != null
                && !WebReadActivity.class.getName().equals(i.getComponent() == null ? null : i.getComponent().getClassName())) {
            shadowOf(App.getContext()).getNextStartedActivity(); // e.g. the system's write-settings screen
        }
        // True when the reader's intent is next. It is only peeked, so nextRead can still take it.
        return i != null;
    }

    private Intent nextRead() {
        assertTrue(hasRead());
        return shadowOf(App.getContext()).getNextStartedActivity();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static List<Long> ids(RecyclerView rv) {
        List<Long> out = new ArrayList<>();
        BaseQuickAdapter<?, ?> a = (BaseQuickAdapter<?, ?>) rv.getAdapter();
        if (a != null) for (Object o : a.getData()) out.add(((MaterialVo) o).getId());
        return out;
    }

    private static List<BookshelfNovelDbData> shelf() {
        // All shelf rows for the test book, found by their name column.
        return BookshelfNovelDbData.find(BookshelfNovelDbData.class, "name=?", BOOK);
    }

    private static String url(WebReadActivity r) {
        return shadowOf((WebView) r.findViewById(R.id.read_web)).getLastLoadedUrl();
    }

}
