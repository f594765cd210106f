/*
 * Drives the library tab of MainActivity under Robolectric into its classification, search and
 * book-details screens. It clicks views, then waits until the adapters, texts, toasts or started
 * intents reach the values the server data should produce. The field main holds the MainActivity
 * opened by fromLibraryHeader or details, so later steps can click it again, for example to reopen
 * search or switch to the schoolbag tab. The helpers reduce screens to comparable values: the
 * MaterialVo ids in a list, the chip texts, and a row's TextView texts joined with '|'.
 */
package com.obtanor.yunshangshu.library;

import static com.obtanor.yunshangshu.testutil.TestServer.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obtanor.yunshangshu.MainActivity;
import com.obtanor.yunshangshu.R;
import com.obtanor.yunshangshu.adapter.ChengjiRvAdapter;
import com.obtanor.yunshangshu.app.App;
import com.obtanor.yunshangshu.testutil.ScreenTest;
import com.obtanor.yunshangshu.testutil.TestServer;
import com.obtanor.yunshangshu.ui.PdfActivity;
import com.obtanor.yunshangshu.ui.SearchActivity;
import com.obtanor.yunshangshu.ui.book_library.ActivityBookDetails;
import com.obtanor.yunshangshu.ui.book_library.ActivityClassification;
import com.obtanor.yunshangshu.ui.longin.LongInActivity;
import com.obtanor.yunshangshu.utils.Constant;
import com.obtanor.yunshangshu.utils.SharedPreferencesUtils;
import com.obtanor.yunshangshu.view.flow.SingleButtonFlowLayout;
import com.obtanor.yunshangshu.vo.MaterialItemVo;
import com.obtanor.yunshangshu.vo.MaterialVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Classification, search, details, schoolbag add and handouts from the library tab, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest extends ScreenTest {
    /**
     * Set only by fromLibraryHeader and details, each of which opens a fresh MainActivity. Steps
     * that read main must therefore come after one of those calls.
     */
    private MainActivity main;

    /** MainActivity on the library tab; taps the header view {@code id} and follows the intent. */
    private <T extends Activity> T fromLibraryHeader(int id, Class<T> cls) {
        // Each call opens a new MainActivity and overwrites main with it.
        main = open(MainActivity.class, null);
        // The header view may not exist until the library tab has been built, so the click waits
        // for it.
        idleUntil(() -> main.findViewById(id) != null);
        main.findViewById(id).performClick();
        // getNextStartedActivity takes the intent off the shadow's queue. Checking its component
        // first makes a wrong target fail here rather than in open.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return open(cls, next);
    }

    /**
     * Returns null when the list has no adapter yet. ids and schoolbag read null as an empty list.
     */
    private static BaseQuickAdapter<?, ?> adapter(Activity a, int rv) {
        return (BaseQuickAdapter<?, ?>) ((RecyclerView) a.findViewById(rv)).getAdapter();
    }

    /**
     * Clicks the view that row returns for this adapter position.
     */
    private static void clickRow(RecyclerView rv, int position) {
        row(rv, position).performClick();
    }

    @Test
    public void classificationFiltersAndPages() {
        // The default page, with no filter chosen, holds six books.
        ActivityClassification a = fromLibraryHeader(R.id.booklibrary_classification, ActivityClassification.class);
        // the filter rows live in the list's header, built when the first page arrives
        idleUntil(() -> a.findViewById(R.id.chengji_leixing) != null
                && ((RecyclerView) a.findViewById(R.id.chengji_leixing)).findViewHolderForAdapterPosition(1) != null);
        RecyclerView cat = a.findViewById(R.id.chengji_leixing), price = a.findViewById(R.id.chengji_zhuangtai);
        assertEquals(6, ids(a, R.id.classification_rv).size());

        // Row 2 of the price strip leaves only the paid books 102, 104 and 107.
        clickRow(price, 2); // 付费
        idleUntil(() -> ids(a, R.id.classification_rv).equals(Arrays.asList(102L, 104L, 107L)));
        // The category is applied on top of the price filter, so only 102 stays.
        clickRow(cat, 1); // 计算机类 (11)
        idleUntil(() -> ids(a, R.id.classification_rv).equals(Arrays.asList(102L)));
        // Setting the price back to position 0 keeps the category, so books 101 and 102 come back.
        clickRow(price, 0); // 全部
        idleUntil(() -> ids(a, R.id.classification_rv).equals(Arrays.asList(101L, 102L)));
        // Position 1 is the first book because position 0 is the header. A free book shows an
        // empty price, so the joined text starts with '|'.
        assertEquals("|免费", priceAndLabel(a, R.id.classification_rv, 1, R.id.classification_price, R.id.classification_isFree)); // after the header
        // Category position 0 clears the category filter, and with price at 全部 the full six
        // return.
        clickRow(cat, 0);
        idleUntil(() -> ids(a, R.id.classification_rv).size() == 6);

        ((RecyclerView) a.findViewById(R.id.classification_rv)).scrollBy(0, 100000);
        // Scrolling to the end loads the next page, which takes the list from 6 to 8 books.
        idleUntil(() -> ids(a, R.id.classification_rv).size() == 8);
        // The first id is still 101, so the new page was appended to the list rather than
        // replacing it.
        assertEquals(Long.valueOf(101), ids(a, R.id.classification_rv).get(0));
    }

    @Test
    public void searchHistoryAndOpenResult() {
        // The login comes first so that the search screen loads the student's history, which
        // already holds "Java".
        TestServer.loginStudent();
        SearchActivity s = fromLibraryHeader(R.id.sousuo_ll, SearchActivity.class);
        idleUntil(() -> chips(s).equals(Arrays.asList("Java")));

        ((SearchView) s.findViewById(R.id.search_et)).setQuery("会计", false);
        s.findViewById(R.id.search_tv).performClick();
        idleUntil(() -> ids(s, R.id.search_hot_rv).equals(Arrays.asList(107L)));

        // the search was recorded: a new search screen lists it first
        main.findViewById(R.id.sousuo_ll).performClick();
        SearchActivity s2 = open(SearchActivity.class, shadowOf(main).getNextStartedActivity());
        // The new search comes before the older "Java", so history lists the newest first.
        idleUntil(() -> chips(s2).equals(Arrays.asList("会计", "Java")));
        ((ViewGroup) s2.findViewById(R.id.single_button)).getChildAt(1).performClick();
        idleUntil(() -> ids(s2, R.id.search_hot_rv).equals(Arrays.asList(101L)));

        // Deleting the history hides the chip layout and leaves it with no children.
        s2.findViewById(R.id.search_delete).performClick();
        idleUntil(() -> s2.findViewById(R.id.single_button).getVisibility() == View.GONE);
        assertEquals(0, chips(s2).size());

        // Opening the first result proves that a result row leads to its book's details.
        clickRow(s2.findViewById(R.id.search_hot_rv), 0);
        ActivityBookDetails d = open(ActivityBookDetails.class, shadowOf(s2).getNextStartedActivity());
        idleUntil(() -> "Java程序设计".contentEquals(((TextView) d.findViewById(R.id.bookdetails_name)).getText()));
    }

    @Test
    public void detailsShowFieldsIntroAndTabs() {
        // a details screen closed at once: none of its five answers reaches it
        ActivityBookDetails closed = Robolectric.buildActivity(ActivityBookDetails.class, new Intent().putExtra("id", 101L))
                .create().destroy().get();
        ActivityBookDetails d = details(101);
        idleUntil(() -> "Java程序设计".contentEquals(text(d, R.id.bookdetails_name)));
        assertEquals("作    者：张明", text(d, R.id.bookdetails_author));
        assertEquals("978-7-04-010101-1", text(d, R.id.bookdetails_isbn));
        assertEquals("出版社：云上出版社", text(d, R.id.bookdetails_platformName));
        assertEquals("本科", text(d, R.id.specialtygeneraname_tv));
        assertEquals("计算机类", text(d, R.id.specialtyclassname_tv));
        // A free book hides its price view.
        assertEquals(View.GONE, d.findViewById(R.id.bookdetails_price).getVisibility()); // free
        WebView intro = d.findViewById(R.id.ActivityBookDetails_webView);
        // The intro reaches the WebView through loadDataWithBaseURL, so the shadow's last data is
        // searched for the text.
        assertTrue(shadowOf(intro).getLastLoadDataWithBaseURL().data.contains("本书介绍 Java 语言的基础知识"));
        // The toggle expands the intro: its label changes and the container's height becomes
        // WRAP_CONTENT.
        d.findViewById(R.id.BookDetails_webView_tv).performClick();
        assertEquals("折叠收起", text(d, R.id.BookDetails_webView_tv));
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, d.findViewById(R.id.BookDetails_webView_ll).getLayoutParams().height);

        // Once all four tab lists of d have adapters, any late answer for closed would have had
        // the same chance to land, so the checks on closed are made only after this.
        idleUntil(() -> adapter(d, R.id.catalogue_rv) != null && adapter(d, R.id.handouts_rv) != null
                && adapter(d, R.id.online_course_rv) != null && adapter(d, R.id.test_rv) != null);
        assertEquals("", text(closed, R.id.bookdetails_name));
        assertEquals(null, adapter(closed, R.id.catalogue_rv));
        assertEquals(null, adapter(closed, R.id.online_course_rv));
        // The catalogue holds three chapters.
        assertEquals(3, adapter(d, R.id.catalogue_rv).getData().size()); // ch1..ch3
        // Each pair links a tab button to its list. Clicking a tab must show exactly that list and
        // hide the other three.
        int[][] tabs = {{R.id.BookDetails_online_course, R.id.online_course_rv}, {R.id.BookDetails_test, R.id.test_rv},
                {R.id.BookDetails_handouts, R.id.handouts_rv}, {R.id.BookDetails_catalogue, R.id.catalogue_rv}};
        String[] first = {"第一章 课程视频", "第一章 测试", "第一章 讲义", "第一章 概述"};
        for (int t = 0; t < tabs.length; t++) {
            d.findViewById(tabs[t][0]).performClick();
            for (int[] other : tabs) {
                // The comparison is by reference. other is one of the same row arrays, so == picks
                // out the clicked tab's own pair.
                assertEquals(other == tabs[t] ? View.VISIBLE : View.GONE, d.findViewById(other[1]).getVisibility());
            }
            // Idling lets the list that was just shown lay out its rows before row 0 is read.
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView rv = d.findViewById(tabs[t][1]);
            assertTrue(rowText(rv, 0).contains(first[t]));
        }
        // a chapter with sections expands to list them
        RecyclerView catalogue = d.findViewById(R.id.catalogue_rv);
        // The click goes to the chapter's inner layout, not the whole row.
        row(catalogue, 0).findViewById(R.id.item_catalogue_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // rowText puts '|' after every TextView, so the two section titles show up side by side
        // inside the expanded row's text.
        assertTrue(rowText(catalogue, 0).contains("1.1 基本概念|1.2 学习方法"));
    }

    @Test
    public void addToSchoolbagLoggedIn() {
        TestServer.loginStudent();
        ActivityBookDetails d = details(103);
        // details set main, so this switches that same MainActivity to the schoolbag, which first
        // lists two books.
        main.findViewById(R.id.navigation_schoolbag).performClick();
        idleUntil(() -> schoolbag().size() == 2);
        d.findViewById(R.id.rl_add_book).performClick();
        idleUntil(() -> "添加成功！！".equals(ShadowToast.getTextOfLatestToast()));
        // Adding 103 makes the bag reload from the server, so the new id appears in its adapter.
        idleUntil(() -> schoolbag().contains(103L)); // SchoolbagEent reloaded the bag
    }

    @Test
    public void addToSchoolbagLoggedOutOpensLogin() {
        ActivityBookDetails d = details(103);
        // With no login the toast and the start of LongInActivity are both checked right after the
        // click, with no wait.
        d.findViewById(R.id.rl_add_book).performClick();
        assertEquals("未登录！！", ShadowToast.getTextOfLatestToast());
        assertEquals(LongInActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void handoutOpensPdfFromServer() throws Exception {
        ActivityBookDetails d = details(101);
        // Handouts is not the default tab, so its list is shown first.
        d.findViewById(R.id.BookDetails_handouts).performClick();
        idleUntil(() -> adapter(d, R.id.handouts_rv) != null && row(d.findViewById(R.id.handouts_rv), 0) != null);
        // Each handout row holds its own RecyclerView of files, which fills separately and so gets
        // its own wait.
        RecyclerView files = row(d.findViewById(R.id.handouts_rv), 0).findViewById(R.id.item_handouts_rv);
        idleUntil(() -> row(files, 0) != null);
        assertEquals("第一章讲义.pdf", ((TextView) row(files, 0).findViewById(R.id.item_text)).getText().toString());
        clickRow(files, 0);

        // The PdfActivity intent is recorded on the application context's shadow, not on d.
        Intent next = shadowOf(App.getContext()).getNextStartedActivity();
        String pdf = Constant.SERVER_ROOT + "files/pdf/4101.pdf";
        // The extra carries the full file URL built from Constant.SERVER_ROOT.
        assertEquals(pdf, next.getStringExtra("pdf"));
        PdfActivity p = open(PdfActivity.class, next);
        // PdfActivity loads an online viewer with the file URL appended as its file parameter.
        String url = shadowOf((WebView) p.findViewById(R.id.web_container)).getLastLoadedUrl();
        assertEquals("https://pdf.example/PDF/web/viewer.html?file=" + pdf, url);
        // A real HTTP request to the server checks that the file really is served as a PDF.
        HttpURLConnection c = (HttpURLConnection) new URL(pdf).openConnection();
        assertEquals("application/pdf", c.getContentType());
        c.disconnect();
    }

    // ---- rules these screens rest on ----
    @Test
    public void classificationLevelSwapsCategoriesAndGridPicks() {
        ActivityClassification a = fromLibraryHeader(R.id.booklibrary_classification, ActivityClassification.class);
        idleUntil(() -> a.findViewById(R.id.chengji_leixing) != null && row(a.findViewById(R.id.chengji_leixing), 1) != null);
        RecyclerView level = a.findViewById(R.id.chengji_rv), cat = a.findViewById(R.id.chengji_leixing);
        // rowText adds '|' after each TextView, so a row with one label reads "计算机类|".
        assertEquals("计算机类|", rowText(cat, 1));
        clickRow(cat, 1);
        idleUntil(() -> ids(a, R.id.classification_rv).equals(Arrays.asList(101L, 102L)));
        clickRow(level, 2); // 高职: the parentId-2 categories, from 全部 again
        idleUntil(() -> rowText(cat, 1).equals("电子信息类|"));
        // Changing the level resets the category strip to position 0.
        assertEquals(0, ((ChengjiRvAdapter) cat.getAdapter()).getPosition());
        // The list goes back to all six books because the category filter was dropped along with
        // the selection.
        idleUntil(() -> ids(a, R.id.classification_rv).size() == 6); // 计算机类 no longer filters

        a.findViewById(R.id.jiantou_genduo).performClick(); // the 4-column grid instead of the strip
        RecyclerView grid = a.findViewById(R.id.chengji_leixing_to);
        // The grid replaces the strip: the strip is hidden while the grid takes the category
        // clicks.
        assertEquals(View.GONE, cat.getVisibility());
        // Idle so the grid lays out its rows before one is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        clickRow(grid, 2); // 医药卫生类 (22)
        idleUntil(() -> ids(a, R.id.classification_rv).equals(Arrays.asList(105L)));
    }

    @Test
    public void loggedOutSearchHidesHistoryRecordsNothingAndPages() {
        SearchActivity s = fromLibraryHeader(R.id.sousuo_ll, SearchActivity.class);
        // Without a login the history area stays hidden.
        assertEquals(View.GONE, s.findViewById(R.id.record_rl).getVisibility());
        ((SearchView) s.findViewById(R.id.search_et)).setQuery("会计", true);
        idleUntil(() -> ids(s, R.id.search_hot_rv).equals(Arrays.asList(107L)));
        // A paid book with a trial shows its formatted price next to 试看.
        assertEquals("¥ 25.00|试看", priceAndLabel(s, R.id.search_hot_rv, 0, R.id.searchhot_price, R.id.searchhot_isFree));
        ((SearchView) s.findViewById(R.id.search_et)).setQuery("云上书", true); // every book's producer
        idleUntil(() -> ids(s, R.id.search_hot_rv).size() == 6);
        // This time the first row is a free book, so its price is empty.
        assertEquals("|免费", priceAndLabel(s, R.id.search_hot_rv, 0, R.id.searchhot_price, R.id.searchhot_isFree));
        ((SearchView) s.findViewById(R.id.search_et)).setQuery("会计", false); // typed, not searched
        ((RecyclerView) s.findViewById(R.id.search_hot_rv)).scrollBy(0, 100000); // 云上书's next page
        idleUntil(() -> ids(s, R.id.search_hot_rv).size() == 8);

        // After logging in, a new search screen lists only "Java", so none of the searches made
        // while logged out were recorded.
        TestServer.loginStudent();
        main.findViewById(R.id.sousuo_ll).performClick();
        SearchActivity s2 = open(SearchActivity.class, shadowOf(main).getNextStartedActivity());
        idleUntil(() -> chips(s2).equals(Arrays.asList("Java")));
    }

    @Test
    public void historyChipsMeasureWithinTheirBoundsAndPadding() {
        // Opened on its own; this test needs only the chip layout.
        SearchActivity s = open(SearchActivity.class, null);
        SingleButtonFlowLayout chips = s.findViewById(R.id.single_button);
        // 8 dp turned into pixels with the screen density.
        int gap = (int) (8 * s.getResources().getDisplayMetrics().density); // between chips and rows
        chips.emptyView(); // no chip: the padding alone
        chips.setPadding(10, 0, 20, 0);
        // With no chips the width is the left plus right padding, 10 + 20 = 30, well under the
        // 1000 limit.
        assertEquals(30, measure(chips, 1000, View.MeasureSpec.AT_MOST, 1000, View.MeasureSpec.AT_MOST)[0]);

        chips.setLabels(Arrays.asList("Java", "会计", "数据结构"));
        // 5000 px is wide enough for all three chips to fit on one row.
        measure(chips, 5000, View.MeasureSpec.AT_MOST, 5000, View.MeasureSpec.AT_MOST); // one row
        View last = chips.getChildAt(2);
        // Expected row width: the three chip widths, plus two gaps between three chips, plus 30 of
        // padding.
        int w = last.getMeasuredWidth(), h = last.getMeasuredHeight(), row = 2 * gap + 30;
        for (int i = 0; i < 3; i++) row += chips.getChildAt(i).getMeasuredWidth();
        assertEquals(row, chips.getMeasuredWidth());
        last.setVisibility(View.GONE);
        // A GONE chip is not counted, and the rest still fit on one row, so the height stays one
        // chip high.
        assertEquals(h, measure(chips, 5000, View.MeasureSpec.AT_MOST, 5000, View.MeasureSpec.AT_MOST)[1]);

        last.setVisibility(View.VISIBLE); // three rows of one chip each
        // The exact width w + 30 leaves room for one chip per row, so three rows stack as 3h plus
        // two row gaps.
        assertEquals(3 * h + 2 * gap, measure(chips, w + 30, View.MeasureSpec.EXACTLY, 5000, View.MeasureSpec.AT_MOST)[1]);
        // AT_MOST h caps the measured height at one row even though the content needs three.
        assertEquals(h, measure(chips, w + 30, View.MeasureSpec.EXACTLY, h, View.MeasureSpec.AT_MOST)[1]);
        // EXACTLY h sets the height to h whatever the content needs.
        assertEquals(h, measure(chips, w + 30, View.MeasureSpec.EXACTLY, h, View.MeasureSpec.EXACTLY)[1]);
    }

    @Test
    public void paidBookShowsUnlockPriceAndATokenlessLoginOnlyToasts() {
        // Only the user-type preference is set, with no login. The add button then asks for a new
        // login and opens no screen.
        SharedPreferencesUtils.setParam(App.getContext(), "key_system_user_type", "{\"id\":1}");
        ActivityBookDetails d = details(102);
        idleUntil(() -> "数据结构".contentEquals(text(d, R.id.bookdetails_name)));
        assertEquals(View.VISIBLE, d.findViewById(R.id.bookdetails_price).getVisibility());
        // A paid book shows its price followed by 立即解锁.
        assertEquals("¥39.00立即解锁", text(d, R.id.bookdetails_price));
        d.findViewById(R.id.rl_add_book).performClick();
        assertEquals("重新登录！！", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(d).getNextStartedActivity());
    }

    // ---- helpers ----
    private ActivityBookDetails details(long id) {
        // Replaces main with a fresh MainActivity, as fromLibraryHeader does.
        main = open(MainActivity.class, null);
        RecyclerView grid = main.findViewById(R.id.fragment_booklibrary);
        // Waits until the book is in the grid and row 1 has been laid out.
        idleUntil(() -> ids(main, R.id.fragment_booklibrary).contains(id) && row(grid, 1) != null);
        // The adapter index of the book is shifted by one row, since clicking grid row 1 reaches
        // the first data item.
        clickRow(grid, 1 + ids(main, R.id.fragment_booklibrary).indexOf(id));
        return open(ActivityBookDetails.class, shadowOf(main).getNextStartedActivity());
    }

    private List<Long> schoolbag() {
        BaseQuickAdapter<?, ?> a = adapter(main, R.id.fragment_schoolbag);
        List<Long> out = new ArrayList<>();
        // The schoolbag list holds MaterialItemVo, so its ids come from getMaterialId. If there is
        // no adapter yet the list is empty.
        if (a != null) for (Object o : a.getData()) out.add(((MaterialItemVo) o).getMaterialId());
        return out;
    }

    private static List<Long> ids(Activity a, int rv) {
        BaseQuickAdapter<?, ?> ad = adapter(a, rv);
        List<Long> out = new ArrayList<>();
        // Used only on lists whose data are MaterialVo. Any other type fails the cast.
        if (ad != null) for (Object o : ad.getData()) out.add(((MaterialVo) o).getId());
        return out;
    }

    private static List<String> chips(Activity a) {
        ViewGroup g = a.findViewById(R.id.single_button);
        List<String> out = new ArrayList<>();
        // Reads every child as a TextView chip, in layout order.
        for (int i = 0; i < g.getChildCount(); i++) out.add(((TextView) g.getChildAt(i)).getText().toString());
        return out;
    }

    /** The price and free/trial label of the row at this position, once laid out. */
    private static String priceAndLabel(Activity a, int rv, int position, int price, int label) {
        RecyclerView list = a.findViewById(rv);
        // The row may not be laid out yet after the data change, so this waits for it.
        idleUntil(() -> row(list, position) != null);
        View view = row(list, position);
        return ((TextView) view.findViewById(price)).getText() + "|" + ((TextView) view.findViewById(label)).getText();
    }

    /** The view's measured width and height for these sizes and modes. */
    private static int[] measure(View v, int width, int widthMode, int height, int heightMode) {
        // Calls measure with one spec made from each size and mode, then reads the results back.
        v.measure(View.MeasureSpec.makeMeasureSpec(width, widthMode), View.MeasureSpec.makeMeasureSpec(height, heightMode));
        return new int[]{v.getMeasuredWidth(), v.getMeasuredHeight()};
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The texts of a row's TextViews (nested lists included), joined. */
    private static String rowText(RecyclerView rv, int position) {
        StringBuilder b = new StringBuilder();
        collect(row(rv, position), b);
        return b.toString();
    }

    private static void collect(View v, StringBuilder b) {
        // Depth-first: each TextView's text is followed by '|', and then any children are visited.
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), b);
    }
}
