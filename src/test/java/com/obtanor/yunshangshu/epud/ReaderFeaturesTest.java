/*
 * Tests the epub reader WebReadActivity and the local import screens under Robolectric, using the
 * open, row and opened helpers inherited from ScreenTest. Robolectric's WebView runs no
 * JavaScript, so the tests take the page's side: they call the JSInterface object the reader
 * registers, answer its evaluateJavascript callbacks, fire its WebViewClient and WebChromeClient
 * events, and check the last URL it loaded and the last script it evaluated. The FindingWebView
 * shadow records search calls. setUp empties three Sugar tables so that counts and first rows
 * start from nothing. Most tests begin with openReader, which opens chapter 2 of book 101 through
 * the library and its details screen.
 */
package com.obtanor.yunshangshu.epud;

import static com.obtanor.yunshangshu.testutil.TestServer.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.obtanor.yunshangshu.MainActivity;
import com.obtanor.yunshangshu.R;
import com.obtanor.yunshangshu.entity.epub.BookmarkDbData;
import com.obtanor.yunshangshu.entity.epub.BookmarksEntity;
import com.obtanor.yunshangshu.entity.epub.BookshelfNovelDbData;
import com.obtanor.yunshangshu.event.DirectoryEvent;
import com.obtanor.yunshangshu.service.BookDownloadService;
import com.obtanor.yunshangshu.testutil.ScreenTest;
import com.obtanor.yunshangshu.ui.PdfActivity;
import com.obtanor.yunshangshu.ui.WebImageAvtivityTo;
import com.obtanor.yunshangshu.ui.book_library.ActivityBookDetails;
import com.obtanor.yunshangshu.ui.video.ViodeoActivityTo;
import com.obtanor.yunshangshu.utils.Constant;
import com.orm.SugarRecord;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.simple.eventbus.EventBus;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/** The reader's catalogue, bookmarks, marks, notes, search and media; the local import screens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ReaderFeaturesTest.FindingWebView.class)
public class ReaderFeaturesTest extends ScreenTest {
    /** The first paragraph of chapter 2 of every stand-in book. */
    private static final String P2 = "本章讲解课程的核心内容。理解原理比记住结论更重要。";
    /** The corner icon the reader puts after a note. */
    private static final String ICON = "https://cdn.example/digital-platform/cloudText/8d7c2af0353283c097a8a5dc9d1559f.png";
    /**
     * The Robolectric application; its shadow tracks the activities, services and popups the app
     * starts so the tests can read them.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The details screen is kept after the first openReader call, so a later call in the same test
     * reopens the reader from it; JUnit builds a new instance for each test, so every test starts
     * with this field empty.
     */
    private ActivityBookDetails details;

    @Before
    public void setUp() {
        // Clears the shelf table, the bookmark table and the table that holds highlights,
        // underlines and notes.
        SugarRecord.deleteAll(BookshelfNovelDbData.class);
        SugarRecord.deleteAll(BookmarkDbData.class);
        SugarRecord.deleteAll(BookmarksEntity.class);
    }

    @Test
    public void catalogueNotesAndBookmarksJump() {
        WebReadActivity r = openReader();
        // The scroll gives a position, and readHead then reports the first paragraph in view, so
        // the bookmark and the note below both record offset 300 in chapter 2.
        scroll(r);
        page(r).readHead(P2);
        r.findViewById(R.id.epud_bookmark_image).performClick(); // a bookmark at 300 in chapter 2
        note(r, select(r, "核心内容", P2), "先理解原理", false);

        RecyclerView notes = directory(r, R.id.ll_biji, R.id.rv_biji); // 笔记 of this chapter
        assertEquals("先理解原理", text(row(notes, 0), R.id.item_neirong));
        row(notes, 0).performClick();
        settle();
        // Tapping the note brings the reader back to the 300 offset stored with it.
        assertEquals(300, web(r).getScrollY());

        RecyclerView mulu = directory(r, R.id.ll_mulu, R.id.rv_mulu); // 目录 from the server
        // The table of contents comes from the server on another thread, so the test waits until
        // its third row exists.
        idleUntil(() -> row(mulu, 2) != null);
        assertEquals("第三章 实践与练习", text(row(mulu, 2), R.id.read_zhanhjie));
        row(mulu, 0).findViewById(R.id.read_item_rl).performClick(); // 第一章 opens its sections
        settle();
        RecyclerView sections = row(mulu, 0).findViewById(R.id.read_item);
        assertEquals("1.2 学习方法", text(row(sections, 1), R.id.read_zhanhjie_item));
        row(sections, 1).performClick();
        settle();
        // A section loads its chapter file with the section's fragment added to the address.
        assertTrue(url(r), url(r).endsWith("/Text/ch1.html#s1_2"));

        RecyclerView marks = directory(r, R.id.ll_shuqian, R.id.rv_shuqian); // 书签 of this book
        assertEquals(P2.substring(0, 20), text(row(marks, 0), R.id.item_bookmark_context));
        row(marks, 0).performClick();
        settle();
        // A bookmark from the list finishes this reader and starts a new one; settle is what
        // destroys the old one.
        assertTrue(r.isDestroyed()); // the reader reopens at the bookmark
        WebReadActivity again = reader(next(WebReadActivity.class));
        assertTrue(url(again), url(again).endsWith("/Text/ch2.html"));
        // Progress 100 tells the reader the page has loaded, and only then does it scroll to the
        // bookmark's stored offset.
        shadowOf(web(again)).getWebChromeClient().onProgressChanged(web(again), 100);
        assertEquals(300, web(again).getScrollY());

        DirectoryEvent nowhere = new DirectoryEvent(); // an entry whose link matches no chapter
        nowhere.navHref = "Text/ch9.xhtml";
        nowhere.fragmentid = "s9";
        EventBus.getDefault().post(nowhere);
        settle();
        // With no chapter matching ch9, the reader keeps chapter 2 and only appends the fragment.
        assertTrue(url(again), url(again).endsWith("/Text/ch2.html#s9")); // the reader stays in its chapter
    }

    @Test
    public void bookmarkAddedListedAndRemoved() {
        WebReadActivity r = openReader();
        // Before readHead has reported any paragraph there is nothing to attach a bookmark to, so
        // adding one fails.
        r.findViewById(R.id.epud_bookmark_image).performClick(); // no text in view reported yet
        assertEquals("添加书签失败！！", ShadowToast.getTextOfLatestToast());
        scroll(r);
        assertTrue(js(r).contains("JSInterface.readHead")); // the reader asks for the first paragraph in view
        page(r).readHead(P2);
        r.findViewById(R.id.epud_bookmark_image).performClick();
        assertEquals("添加书签！！", ShadowToast.getTextOfLatestToast());
        // A bookmark keeps the first 20 characters of the reported paragraph as its text.
        assertEquals(P2.substring(0, 20), SugarRecord.first(BookmarkDbData.class).getContext());

        RecyclerView marks = directory(r, R.id.ll_shuqian, R.id.rv_shuqian);
        assertEquals(P2.substring(0, 20), text(row(marks, 0), R.id.item_bookmark_context));
        // Tapping the see-through area closes the list screen; settle then destroys it before the
        // reader is used again.
        marks.getRootView().findViewById(R.id.touming).performClick(); // closes the list
        settle();

        // A second tap at the same place removes the bookmark instead of adding another.
        r.findViewById(R.id.epud_bookmark_image).performClick();
        assertEquals("删除书签！！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, SugarRecord.count(BookmarkDbData.class));
    }

    @Test
    public void highlightsAndUnderlinesStoredAndRestored() {
        WebReadActivity r = openReader();
        // The three arrays run in parallel: button i applies style i to word i and is stored with
        // type i + 1, giving colours for types 1 to 3 and solid and dashed underlines for types 4
        // and 5.
        int[] buttons = {R.id.bt1, R.id.bt2, R.id.bt3, R.id.pop_A_imag, R.id.pop_A_imag1};
        String[] styles = {"#11AB87", "#4095E5", "#FF7272", "4px solid", "4px dashed"};
        String[] words = {"本章", "讲解", "课程", "原理", "结论"};
        for (int i = 0; i < buttons.length; i++) {
            select(r, words[i], P2).findViewById(buttons[i]).performClick();
            assertTrue(js(r), js(r).contains(styles[i])); // the selection is wrapped at once
        }
        List<BookmarksEntity> rows = SugarRecord.listAll(BookmarksEntity.class);
        assertEquals(5, rows.size());
        for (int i = 0; i < 5; i++) {
            assertEquals(i + 1, rows.get(i).type);
            assertEquals(words[i], rows.get(i).getSelectText());
            // The tag combines the book's name with the chapter file, which is how stored marks
            // are matched to the chapter being loaded.
            assertEquals("Java程序设计/ch2.xhtml", rows.get(i).getTag());
        }
        // the next load of the chapter marks them again
        shadowOf(web(r)).getWebChromeClient().onProgressChanged(web(r), 100);
        // On each load the reader sends every stored mark for the chapter to the page's forBody
        // function as JSON, and the page draws them again.
        assertTrue(js(r).startsWith("javascript:forBody("));
        for (int i = 0; i < 5; i++) {
            assertTrue(js(r), js(r).contains("\"selectText\":\"" + words[i] + "\",\"type\":" + (i + 1)));
        }
    }

    @Test
    public void noteWrittenModifiedAndDeleted() throws Exception {
        WebReadActivity r = openReader();
        note(r, select(r, "核心内容", P2), "先理解原理", true);
        // Publishing a public note makes the reader reload the page.
        assertTrue(shadowOf(web(r)).getReloadInvocations() > 0);
        note(r, select(r, "思考题", "每一节后面都附有思考题，请认真完成。"), "要认真做", false);
        // Notes are stored with type 6, in the same table as highlights and underlines.
        List<BookmarksEntity> notes = SugarRecord.find(BookmarksEntity.class, "type=?", "6");
        assertEquals("先理解原理", notes.get(0).getContent());
        assertEquals(true, isOpen(notes.get(0)));
        assertEquals(false, isOpen(notes.get(1)));
        long id = notes.get(0).getId(), other = notes.get(1).getId();
        // The last script adds the corner icon for the most recent note, identified by that note's
        // id.
        assertTrue(js(r), js(r).contains("domImg.setAttribute('idd','" + other + "')")); // its corner icon

        // a later reading: the note's corner icon opens NoteDialog; 修改 rewrites this note only
        r.finish();
        settle();
        r = openReader();
        // A tap on a note's corner icon reaches the reader as openImage with the note's id, and
        // the reader answers by showing NoteDialog.
        page(r).openImage(ICON, String.valueOf(id), "20");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("先理解原理", ((TextView) dialog.findViewById(R.id.note_tv)).getText().toString());
        dialog.findViewById(R.id.modification_rl).performClick();
        NotesAvtivity n = open(NotesAvtivity.class, shadowOf(r).getNextStartedActivity());
        EditText et = n.findViewById(R.id.et_notes);
        assertEquals("先理解原理", et.getText().toString());
        et.setText("原理最重要");
        n.findViewById(R.id.issue_tv).performClick();
        settle();
        // Editing through the dialog updates the tapped note by its id; the other note must keep
        // its text.
        assertEquals("原理最重要", SugarRecord.findById(BookmarksEntity.class, id).getContent());
        assertEquals("要认真做", SugarRecord.findById(BookmarksEntity.class, other).getContent());

        page(r).openImage(ICON, String.valueOf(id), "20");
        ShadowDialog.getLatestDialog().findViewById(R.id.note_delet_rl).performClick();
        assertEquals("删除成功！！", ShadowToast.getTextOfLatestToast());
        assertNull(SugarRecord.findById(BookmarksEntity.class, id));
        assertEquals(1, SugarRecord.count(BookmarksEntity.class));
    }

    @Test
    public void searchInChapterJumpsToHit() {
        WebReadActivity r = openReader();
        r.findViewById(R.id.epud_search_image).performClick();
        EpudSearchActivity s = open(EpudSearchActivity.class, shadowOf(r).getNextStartedActivity());
        ((SearchView) s.findViewById(R.id.context_et)).setQuery("核心", true);
        RecyclerView hits = s.findViewById(R.id.epud_search_rv);
        settle();
        assertEquals(2, hits.getAdapter().getItemCount()); // the heading and the first paragraph
        WebView hit = row(hits, 1).findViewById(R.id.web_item_search);
        // The matched word in each hit is wrapped in red for display.
        assertTrue(shadowOf(hit).getLastLoadData().data.startsWith("讲解课程的<font style='color:red'>核心</font>内容。"));
        row(hits, 1).findViewById(R.id.item_epud_search_ll).performClick();
        settle();
        // Picking a hit closes the search screen and makes the reader find the hit's text in its
        // WebView.
        assertTrue(s.isDestroyed());
        List<String> finds = ((FindingWebView) Shadow.extract(web(r))).finds;
        assertTrue(finds.get(0).startsWith("讲解课程的核心内容。")); // the find
        // Runs the looper for one second of real time; any delayed call that cleared the find
        // would add a second entry.
        for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, finds.size()); // its highlight is not cleared at once
    }

    @Test
    public void chapterMediaListsAndLinks() throws Exception {
        WebReadActivity r = openReader();
        // Going back a chapter from chapter 2 loads chapter 1.
        r.findViewById(R.id.schedule_reduce).performClick(); // the progress panel's previous chapter
        assertTrue(url(r), url(r).endsWith("/Text/ch1.html"));
        // Once the page has finished loading, the reader runs a script asking the page to report
        // its images and videos.
        shadowOf(web(r)).getWebViewClient().onPageFinished(web(r), url(r));
        assertTrue(js(r).contains("JSInterface.openVideo")); // the reader asks the page for its media
        // The chapter file is read from disk so that the image and video addresses handed over
        // match the ones in the page.
        Document chapter = Jsoup.parse(new File(Uri.parse(url(r)).getPath()), "UTF-8", url(r));
        String figure = chapter.select("img").first().absUrl("src");
        String video = chapter.select("source").first().attr("src");
        page(r).readImageUrl(figure);
        page(r).openVideo(video);

        r.findViewById(R.id.radioButton3).performClick(); // 素材库
        ReadResourceActivity res = open(ReadResourceActivity.class, shadowOf(r).getNextStartedActivity());
        RecyclerView images = res.findViewById(R.id.rl_image), videos = res.findViewById(R.id.rl_video);
        settle();
        assertEquals(1, images.getAdapter().getItemCount());
        assertEquals("fig1.png", text(row(images, 0), R.id.resource_image_tv));
        assertEquals("第一章导学", text(row(videos, 0), R.id.resource_tv_video));
        row(images, 0).performClick();
        // Tapping an image row opens the single-image screen with the address the page reported.
        assertEquals(figure, next(SeparateImageAvtivity.class).getStringExtra("image"));
        row(videos, 0).performClick();
        assertEquals(Constant.SERVER_ROOT + "files/media/第一章导学.mp4", next(ViodeoActivityTo.class).getStringExtra("videoUrl"));

        // Without a note id, a tapped picture opens the image viewer instead of NoteDialog.
        page(r).openImage(figure, null, "200"); // the figure tapped in the chapter
        assertEquals(figure, next(WebImageAvtivityTo.class).getStringExtra("url"));
        String pdf = chapter.select("a").first().attr("href"); // the handout link
        // Returning true means the reader handles the handout link itself, opening PdfActivity
        // with the file's server address instead of letting the WebView follow it.
        assertTrue(shadowOf(web(r)).getWebViewClient().shouldOverrideUrlLoading(web(r), pdf));
        assertEquals(Constant.SERVER_ROOT + "files/pdf/4101.pdf", next(PdfActivity.class).getStringExtra("pdf"));
    }

    @Test
    public void localEpubImportedFromBothScreens() throws Exception {
        // Books 103 and 105 are fetched as real epub files, so the import has genuine archives to
        // unzip.
        File a = fetch(103), b = fetch(105);
        // Both import screens are kept open so the same shelf can be reached from either one.
        EpubBooksActivity books = open(EpubBooksActivity.class, new Intent(app, EpubBooksActivity.class));
        BookshelfActivty shelf = open(BookshelfActivty.class, new Intent(app, BookshelfActivty.class));

        pick(books, R.id.bookshelf_tv, a);
        WebReadActivity r = reader(imported());
        assertEquals(a.getPath(), r.getIntent().getStringExtra(WebReadActivity.KEY_NOVEL_URL));
        assertTrue(url(r), url(r).endsWith("/103.epub/OEBPS/Text/cover.html")); // unzipped under EPUB_SAVE_PATH
        assertEquals("103.epub", SugarRecord.first(BookshelfNovelDbData.class).getName());

        pick(shelf, R.id.tv_bookshelf_add, b);
        r = reader(imported());
        assertTrue(url(r), url(r).endsWith("/105.epub/OEBPS/Text/cover.html"));

        // Importing a book already on the shelf from this screen opens that book and adds no row,
        // which leaves the count at 2.
        pick(books, R.id.bookshelf_tv, b); // the book just stored opens, not the first on the shelf
        assertEquals(b.getPath(), imported().getStringExtra(WebReadActivity.KEY_NOVEL_URL));
        assertEquals(2, SugarRecord.count(BookshelfNovelDbData.class));

        // The shelf screen refuses a duplicate with a toast and starts no screen at all.
        pick(shelf, R.id.tv_bookshelf_add, a); // on the shelf already
        assertEquals("该小说已导入", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    // ---- helpers ----

    /** Book 101's 第二章 tapped in its details: downloaded and stored by BookDownloadService the first time. */
    private WebReadActivity openReader() {
        // Only the first call in a test goes through the main screen, tapping the second row of
        // the library grid to open the book's details.
        if (details == null) {
            MainActivity main = open(MainActivity.class, null);
            RecyclerView grid = main.findViewById(R.id.fragment_booklibrary);
            idleUntil(() -> row(grid, 1) != null);
            row(grid, 1).performClick(); // Java程序设计
            details = open(ActivityBookDetails.class, shadowOf(main).getNextStartedActivity());
        }
        RecyclerView catalogue = details.findViewById(R.id.catalogue_rv);
        TextView name = details.findViewById(R.id.bookdetails_name); // its details carry the file's address
        // Waiting for the name as well as the catalogue makes sure the details, which carry the
        // file's address, have arrived before a chapter is tapped.
        idleUntil(() -> row(catalogue, 1) != null && "Java程序设计".contentEquals(name.getText()));
        row(catalogue, 1).findViewById(R.id.item_catalogue_ll).performClick(); // a chapter without sections
        // A book that has not been stored yet starts BookDownloadService; a stored one opens the
        // reader directly, so either can come first.
        idleUntil(() -> shadowOf(app).peekNextStartedService() != null || shadowOf(app).peekNextStartedActivity() != null);
        if (shadowOf(app).peekNextStartedService() != null) {
            // Robolectric does not run services it is asked to start, so the test creates the
            // service and delivers the start command itself.
            Robolectric.buildService(BookDownloadService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
            idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        }
        return reader(next(WebReadActivity.class));
    }

    private WebReadActivity reader(Intent intent) {
        WebReadActivity r = open(WebReadActivity.class, intent);
        // The reader counts as open once its WebView has loaded a URL.
        idleUntil(() -> url(r) != null);
        return r;
    }

    /** The screen the app started last; it must be {@code cls}. */
    private Intent next(Class<?> cls) {
        // getNextStartedActivity takes the intent out of the queue, so each started screen can be
        // checked once only.
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    /** A touch at the left edge, two scrolls: the reader keeps the older offset (300) as the position. */
    private static void scroll(WebReadActivity r) {
        // A touch down comes before the two scrolls, as it would in a real drag.
        web(r).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 400, 0));
        web(r).scrollTo(0, 300);
        web(r).scrollTo(0, 600);
    }

    /** The catalogue button (radioButton1): DirectoryAvtivity over the reader, on the tab asked for. */
    private RecyclerView directory(WebReadActivity r, int tab, int list) {
        r.findViewById(R.id.radioButton1).performClick();
        DirectoryAvtivity d = open(DirectoryAvtivity.class, shadowOf(r).getNextStartedActivity());
        d.findViewById(tab).performClick();
        // settle lets the chosen tab fill its list before the list is returned.
        settle();
        return d.findViewById(list);
    }

    /** A long press on {@code text} in paragraph {@code all}: the page answers the selection script. */
    private View select(WebReadActivity r, String text, String all) {
        // This fires the start of a text selection, which makes the reader run its selection
        // script.
        r.onActionModeStarted(null);
        // evaluateJavascript hands back JSON, so the answer is a quoted string: the selected text
        // and its paragraph joined by #_#.
        shadowOf(web(r)).getLastEvaluatedJavascriptCallback().onReceiveValue("\"" + text + "#_#" + all + "\"");
        PopupWindow p = shadowOf(app).getLatestPopupWindow();
        assertTrue(p.isShowing());
        return p.getContentView();
    }

    /** The popup's 笔记: NotesAvtivity, the note typed, 公开 if asked, 发布. */
    private void note(WebReadActivity r, View popup, String text, boolean open) {
        popup.findViewById(R.id.win_note_bt).performClick();
        NotesAvtivity n = open(NotesAvtivity.class, shadowOf(r).getNextStartedActivity());
        ((EditText) n.findViewById(R.id.et_notes)).setText(text);
        // The note is left private unless open is asked for.
        if (open) n.findViewById(R.id.tv_open).performClick();
        n.findViewById(R.id.issue_tv).performClick();
        settle();
    }

    /** The file picker answers with the file's Uri. */
    private void pick(Activity screen, int button, File file) {
        screen.findViewById(button).performClick();
        Intent picker = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // receiveResult delivers the picker's answer to the screen's onActivityResult, with the
        // file's Uri as its data.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** The reader the import started. */
    private Intent imported() {
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        return next(WebReadActivity.class);
    }

    /** A real epub of book {@code id} from the stand-in server, saved where a picker finds it. */
    private File fetch(long id) throws Exception {
        // The file goes into the app's external Downloads folder; REPLACE_EXISTING lets the copy
        // overwrite a file left there earlier.
        File f = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), id + ".epub");
        try (InputStream in = new URL(Constant.SERVER_ROOT + "files/epub/" + id + ".epub").openStream()) {
            Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return f;
    }

    private static boolean isOpen(BookmarksEntity note) throws Exception {
        // isOpen is read through reflection, bypassing the field's access modifier.
        Field f = BookmarksEntity.class.getDeclaredField("isOpen");
        f.setAccessible(true);
        return f.getBoolean(note);
    }

    /** Robolectric's WebView, with the find calls it drops kept. */
    @Implements(WebView.class)
    public static class FindingWebView extends ShadowWebView {
        /**
         * The list is reached through Shadow.extract on the reader's WebView.
         */
        final List<String> finds = new ArrayList<>();

        @Implementation
        protected void findAllAsync(String find) {
            finds.add(find);
        }
    }

    /** Runs the main looper and destroys the screens that finished, as the system would. */
    private void settle() {
        // The first idle runs pending work, which can finish screens; the controllers then take
        // finished screens through pause, stop and destroy, since Robolectric does not destroy
        // them itself; the second idle runs whatever those steps posted.
        shadowOf(Looper.getMainLooper()).idle();
        for (ActivityController<?> c : opened) {
            if (c.get().isFinishing() && !c.get().isDestroyed()) c.pause().stop().destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static WebView web(WebReadActivity r) {
        return r.findViewById(R.id.read_web);
    }

    private static String url(WebReadActivity r) {
        return shadowOf(web(r)).getLastLoadedUrl();
    }

    private static String js(WebReadActivity r) {
        return shadowOf(web(r)).getLastEvaluatedJavascript();
    }

    private static WebReadActivity.JavascriptInterface page(WebReadActivity r) {
        // This is the object the reader registered under the name JSInterface; calling its methods
        // delivers the calls the page's script would make.
        return (WebReadActivity.JavascriptInterface) shadowOf(web(r)).getJavascriptInterface("JSInterface");
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
