/*
 * Runs the book tests, teams, QR joining and test-record flows through the app's screens under
 * Robolectric, with the in-process stub server answering. A test logs a seeded user in through
 * TestServer, builds its first screen with launch, then moves on with follow, which waits until
 * the app has started the expected class and builds that activity from the app's own intent. Lists
 * are read through row, which measures and lays out the RecyclerView before asking for a view
 * holder, since nothing lays views out on its own here. Server answers arrive on Schedulers.io(),
 * so checks that depend on them wait with TestServer.idleUntil.
 */
package com.obtanor.yunshangshu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mylhyl.zxing.scanner.ScannerView;
import com.obtanor.yunshangshu.MainActivity;
import com.obtanor.yunshangshu.R;
import com.obtanor.yunshangshu.api.ApiService;
import com.obtanor.yunshangshu.api.RetrofitUtils;
import com.obtanor.yunshangshu.source.DataManager;
import com.obtanor.yunshangshu.testutil.TestServer;
import com.obtanor.yunshangshu.ui.answer.AnalysisActivity;
import com.obtanor.yunshangshu.ui.answer.AnswerActivity;
import com.obtanor.yunshangshu.ui.answer.StartTextActivity;
import com.obtanor.yunshangshu.ui.answer.TextResultActivity;
import com.obtanor.yunshangshu.ui.book_library.ActivityBookDetails;
import com.obtanor.yunshangshu.ui.my.MyTeamActivity;
import com.obtanor.yunshangshu.ui.my.StudySituationActivity;
import com.obtanor.yunshangshu.ui.my.TeamActivity;
import com.obtanor.yunshangshu.ui.my.TeamAddActivity;
import com.obtanor.yunshangshu.ui.my.TeamTextActivity;
import com.obtanor.yunshangshu.ui.my.TerminationAvtivity;
import com.obtanor.yunshangshu.utils.Constant;
import com.obtanor.yunshangshu.utils.SharedPreferencesUtils;
import com.obtanor.yunshangshu.vo.SchoolGroupVo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** Tests, teams, joining by QR and test records, through the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class ExamTeamTest {
    /**
     * Controllers of every screen launch built in this test; tearDown destroys them and empties
     * the list.
     */
    private final List<ActivityController<?>> built = new ArrayList<>();
    /**
     * The application taken in setUp: its preferences, its started-activity queue and its
     * permissions are what the tests read and set.
     */
    private Application app;

    @Before
    public void setUp() {
        TestServer.fresh();
        app = RuntimeEnvironment.getApplication();
        SharedPreferencesUtils.setParam(app, "key_system_is_terms", 2);
    }

    @After
    public void tearDown() {
        // Emptying the list lets a test call tearDown partway, as teacherCreatesTeam does before
        // switching user, without the @After call destroying the same screens again.
        for (ActivityController<?> c : built) c.pause().stop().destroy();
        built.clear();
        // Runs the work the destroys posted to the main looper before the next test starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bookTest_answeredSubmittedScoredByServer_analysisListsAnswers() {
        TestServer.loginStudent();
        // Book 101 on the seeded server; clicking its test button fills the sections list.
        Activity details = launch(ActivityBookDetails.class, new Intent().putExtra("id", 101L));
        details.findViewById(R.id.BookDetails_test).performClick();
        RecyclerView sections = details.findViewById(R.id.test_rv);
        // The sections come from the server, so wait until the adapter exists and has at least one
        // row.
        TestServer.idleUntil(() -> sections.getAdapter() != null && sections.getAdapter().getItemCount() > 0);
        // Each section row holds a nested list of tests; this clicks the test button of the first
        // test in the first section.
        row(row(sections, 0).findViewById(R.id.item_text_rv), 0).findViewById(R.id.test_bt).performClick();

        Activity start = follow(StartTextActivity.class);
        // text strips whitespace, so the joined book, chapter and test names are compared without
        // spaces.
        assertEquals("Java程序设计|第一章测试|1.1随堂测验",
                text(start, R.id.book_name) + "|" + text(start, R.id.zhangjie_name) + "|" + text(start, R.id.shijian_name));
        start.findViewById(R.id.StartText_bt).performClick();

        Activity answer = follow(AnswerActivity.class);
        // The submit button becomes visible only once the questions have loaded from the server.
        TestServer.idleUntil(() -> answer.findViewById(R.id.Answer_tijao).getVisibility() == View.VISIBLE);
        RecyclerView questions = answer.findViewById(R.id.answer_rv);
        choose(questions, 0, 0);          // single choice: A (right)
        choose(questions, 1, 0, 1, 2, 2); // multiple: A, B, C, C again off -> A,B (wrong: A,C)
        choose(questions, 2, 1, 0);       // true/false: B, then A replaces it (right)
        ((EditText) row(questions, 3).findViewById(R.id.item_answer_et)).setText("jvm"); // fill-in (right)
        answer.findViewById(R.id.Answer_tijao).performClick();

        // The result screen shows the server's scoring of the answers chosen above: four
        // questions, three right, one wrong, 30 points.
        Activity result = follow(TextResultActivity.class);
        assertEquals("题目共4题", text(result, R.id.TextResult_number));
        assertEquals("正确3题错误1题", text(result, R.id.TextResult_right_wrong));
        assertEquals("30分", text(result, R.id.TextResult_score));
        result.findViewById(R.id.analysis_bt).performClick();

        Activity analysis = follow(AnalysisActivity.class);
        RecyclerView list = analysis.findViewById(R.id.analysis_rv);
        TestServer.idleUntil(() -> list.getAdapter() != null);
        // This list has no header, so questions start at row 0; each expectation reads
        // submitted|right with the labels removed, so the wrong multiple-choice answer reads A,B
        // against A,C.
        assertAnswers(list, 0, "A|A", "A,B|A,C", "A|A", "jvm|JVM");
        RecyclerView options = row(list, 1).findViewById(R.id.item_analysis_rv);
        // For the multiple-choice question: A chosen and right is marked right, B chosen but wrong
        // gets mistake, C right but not chosen gets circle.
        assertMarks(options, R.drawable.right, R.drawable.mistake, R.drawable.circle);

        ((AnalysisActivity) analysis).setQueryExamRecordList(null); // an answer without a body: an empty list
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void testButton_loggedOut_onlyToasts() {
        Activity details = launch(ActivityBookDetails.class, new Intent().putExtra("id", 101L));
        // Logged out, the same path through the test button only toasts; the null check shows no
        // screen was started.
        details.findViewById(R.id.BookDetails_test).performClick();
        RecyclerView sections = details.findViewById(R.id.test_rv);
        TestServer.idleUntil(() -> sections.getAdapter() != null && sections.getAdapter().getItemCount() > 0);
        row(row(sections, 0).findViewById(R.id.item_text_rv), 0).findViewById(R.id.test_bt).performClick();
        // Idles so the toast posted by the click has been shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("未登录！！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void teacherCreatesTeam_listReloads_studentSeesTeamsJoined() {
        TestServer.loginTeacher();
        Activity teams = openMyTeams();
        RecyclerView list = teams.findViewById(R.id.my_team_rv);
        TestServer.idleUntil(() -> list.getAdapter() != null);
        // The teacher starts with one seeded team.
        assertEquals(1, list.getAdapter().getItemCount());
        teams.findViewById(R.id.my_team_add).performClick();

        Activity add = follow(TeamAddActivity.class);
        add.findViewById(R.id.add_team).performClick(); // blank name: nothing is sent
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("班组名字出错！", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.team_add_et)).setText(" 软件二班 ");
        add.findViewById(R.id.add_team).performClick();
        // Creation finishes the add screen and the team list, still open underneath, reloads to
        // two rows; waiting on both avoids reading the list before the reload.
        TestServer.idleUntil(() -> add.isFinishing() && list.getAdapter().getItemCount() == 2);
        assertEquals("软件二班", text(row(list, 1), R.id.team_tv));
        // Destroys the teacher's screens before logging in as the student; because tearDown
        // empties built, the @After call only handles the student's screens.
        tearDown();

        TestServer.loginStudent();
        Activity mine = openMyTeams();
        // A student's team list has no add button.
        assertEquals(View.GONE, mine.findViewById(R.id.my_team_add).getVisibility());
        RecyclerView joined = mine.findViewById(R.id.my_team_rv);
        TestServer.idleUntil(() -> joined.getAdapter() != null);
        // The student is only in the seeded team, not the one just created.
        assertEquals(1, joined.getAdapter().getItemCount());
        assertEquals("软件一班", text(row(joined, 0), R.id.team_tv));
    }

    @Test
    public void membersWithMinutes_qrSaved_teacherRemovesMember() {
        TestServer.loginTeacher();
        Activity team = openTeam();
        RecyclerView members = team.findViewById(R.id.team_rv);
        // The header shows the teacher; the first member row shows the seeded student with today's
        // study minutes.
        assertEquals("王老师", text(team, R.id.my_name_team));
        View member = row(members, 0);
        assertEquals("李同学|本日学习12分钟", text(member, R.id.team_name) + "|" + text(member, R.id.team_learning_time));

        // Starts the QR screen; before following it, a separate QR screen built from an empty
        // intent has no picture, and pressing save there does nothing.
        team.findViewById(R.id.qr_code).performClick();
        launch(TerminationAvtivity.class, new Intent()).findViewById(R.id.bt_Termination).performClick(); // no picture: ignored
        Activity qr = follow(TerminationAvtivity.class);
        ImageView image = qr.findViewById(R.id.image_Termination);
        // The QR picture loads after a server answer, so wait until the image view has a drawable.
        TestServer.idleUntil(() -> image.getDrawable() != null);
        ShadowContentResolver media = shadowOf(app.getContentResolver()); // stands in for the album's provider
        ByteArrayOutputStream album = new ByteArrayOutputStream();
        // The shadow resolver pre-increments its insert id, so starting it at 0 gives the first
        // inserted image the Uri ending in /1, whose output stream is the album buffer.
        media.setNextDatabaseIdForInserts(0);
        media.registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), album);
        qr.findViewById(R.id.bt_Termination).performClick();
        // The save inserts one row into external images with a .jpg display name and writes a
        // non-empty picture to its stream.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, media.getInsertStatements().get(0).getUri());
        assertTrue(media.getInsertStatements().get(0).getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME).endsWith(".jpg"));
        assertTrue(album.size() > 0);

        // The teacher sees a remove button on the member row; after removal the members list
        // reloads empty.
        assertEquals(View.VISIBLE, member.findViewById(R.id.team_view_bt).getVisibility());
        member.findViewById(R.id.team_view_bt).performClick();
        TestServer.idleUntil(() -> members.getAdapter().getItemCount() == 0);
    }

    @Test
    public void team_student_cannotRemoveOrOpenMembersRecords() {
        TestServer.loginStudent();
        Activity team = openTeam();
        View member = row(team.findViewById(R.id.team_rv), 0);
        // For a student the remove button is gone, and tapping the member row starts no screen.
        assertEquals(View.GONE, member.findViewById(R.id.team_view_bt).getVisibility());
        member.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void membersRecordOpensAnalysisOfThatRecord() {
        TestServer.loginTeacher();
        Activity team = openTeam();
        // A teacher's tap on a member row opens that member's test records.
        row(team.findViewById(R.id.team_rv), 0).performClick();

        Activity records = follow(TeamTextActivity.class);
        RecyclerView list = records.findViewById(R.id.team_text_rv);
        TestServer.idleUntil(() -> list.getAdapter() != null);
        // The header shows the member's name and total study minutes, whitespace stripped.
        assertEquals("李同学|42分钟", text(records, R.id.team_text_userName) + "|" + text(records, R.id.study_duration_team_text));
        assertEquals("1.1随堂测验", text(row(list, 0), R.id.item_team_text_tv));
        row(list, 0).performClick();
        // The record row opens the analysis screen with a summary header, checked as the seeded
        // attempt.
        assertSeededAnalysis(follow(AnalysisActivityHead.class));
    }

    @Test
    public void scannedJoinQrJoinsTeam_otherTextIsRejected() throws Exception {
        TestServer.login("13800000009", TestServer.PASSWORD); // a new account, in no team yet
        // The library list on MainActivity is loaded from the server; row 0 holds the scan entry.
        Activity main = launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        RecyclerView library = main.findViewById(R.id.fragment_booklibrary);
        // More than one row means entries after the scan row have loaded too.
        TestServer.idleUntil(() -> library.getAdapter() != null && library.getAdapter().getItemCount() > 1);
        View scan = row(library, 0).findViewById(R.id.scan_rl);
        scan.performClick(); // no storage permission yet: only the request
        // Without the permission the click only asks for it instead of opening the scanner.
        assertNotNull(shadowOf(main).getLastRequestedPermission());
        // Drains whatever has been started so far, requiring each intent to have no component, so
        // no screen opened and follow below starts from an empty queue.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) assertNull(i.getComponent());
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // With storage permission granted the same click starts the scanner.
        scan.performClick();

        Activity scanner = follow(ScannerActivity.class);
        ScannerView view = scanner.findViewById(R.id.scanner_view);
        // A readable QR whose text is not a join link is refused with a toast, and the scanner
        // stays open.
        assertTrue(view.decodeFrame(qr("hello")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("二维码错误！！！", ShadowToast.getTextOfLatestToast());
        assertFalse(scanner.isFinishing());

        assertTrue(view.decodeFrame(qr(Constant.BASE_URL + "team/join?teamGroupId=999"))); // no such team
        // The refusal for an unknown team comes from the server, so wait for its toast.
        TestServer.idleUntil(() -> "未进班组！！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(scanner.isFinishing());

        // Decodes team 701's QR picture as served by the server, as a camera would frame it.
        assertTrue(view.decodeFrame(image(new URL(Constant.SERVER_ROOT + "files/qr/701.png"))));
        // Joining finishes the scanner; asking the server for the logged-in user's teams then
        // shows team 701 first.
        TestServer.idleUntil(scanner::isFinishing);
        assertEquals("进入班组！！", ShadowToast.getTextOfLatestToast());
        List<SchoolGroupVo> groups = new DataManager(RetrofitUtils.get().retrofit().create(ApiService.class))
                .groupList().blockingFirst().getData();
        assertEquals(701L, (long) groups.get(0).getTeamGroupId());
    }

    @Test
    public void myTestRecordsOpenTheirAnalysis() {
        TestServer.loginStudent();
        // The student has one seeded record; its row shows chapter and test names joined without
        // whitespace.
        Activity records = openMyEntry(R.id.my_test, StudySituationActivity.class);
        RecyclerView list = records.findViewById(R.id.study_situation_rv);
        TestServer.idleUntil(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("第一章测试1.1随堂测验", text(row(list, 0), R.id.studysituation_tv));
        row(list, 0).performClick();
        assertSeededAnalysis(follow(AnalysisActivityHead.class));
    }

    // ---- helpers ----

    /** The seeded attempt (test 201: A / A,C / B / JVM): summary header, then each question. */
    private void assertSeededAnalysis(Activity analysis) {
        RecyclerView list = analysis.findViewById(R.id.analysis_rv);
        TestServer.idleUntil(() -> list.getAdapter() != null);
        // Row 0 is the summary head; the questions follow from row 1.
        View head = row(list, 0);
        assertEquals("题目共4题|正确3题|错误1题|30分", text(head, R.id.analysis_head_geshu) + "|"
                + text(head, R.id.analysis_head_zhengque) + "|" + text(head, R.id.analysis_head_cuowu) + "|"
                + text(head, R.id.analysis_head_cehngji));
        assertAnswers(list, 1, "A|A", "A,C|A,C", "B|A", "JVM|JVM");
        // Row 3 is the true/false question: A right but not chosen gets circle, B chosen and wrong
        // gets mistake.
        assertMarks(row(list, 3).findViewById(R.id.item_analysis_rv), R.drawable.circle, R.drawable.mistake);
    }

    private void assertAnswers(RecyclerView list, int first, String... submittedRight) {
        // first is the adapter position of the first question; the item count must equal first
        // plus the answers given, so extra or missing rows fail.
        assertEquals(first + submittedRight.length, list.getAdapter().getItemCount());
        for (int i = 0; i < submittedRight.length; i++) {
            View r = row(list, first + i);
            // Removes the two labels so each row compares as submitted|right.
            assertEquals(submittedRight[i], text(r, R.id.item_analysis_submit).replace("你的答案：", "") + "|"
                    + text(r, R.id.item_analysis_right).replace("正确答案：", ""));
        }
    }

    private void assertMarks(RecyclerView options, int... marks) {
        for (int i = 0; i < marks.length; i++) {
            ImageView mark = row(options, i).findViewById(R.id.item_select_type_img);
            // Compares the drawable resource each option's mark was created from; options past the
            // listed marks are not checked.
            assertEquals("option " + i, marks[i], shadowOf(mark.getDrawable()).getCreatedFromResId());
        }
    }

    /** Main -> 我的 -> 我的班组, as a user reaches MyTeamActivity. */
    private Activity openMyTeams() {
        return openMyEntry(R.id.my_team, MyTeamActivity.class);
    }

    /** Main -> 我的 -> the entry, and the screen it opens. */
    private Activity openMyEntry(int entryId, Class<? extends Activity> screen) {
        Activity main = launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation_view)).setSelectedItemId(R.id.navigation_my);
        shadowOf(Looper.getMainLooper()).idle();
        View entry = main.findViewById(entryId);
        // An entry hidden for this user fails here instead of failing at the click.
        assertEquals(View.VISIBLE, entry.getVisibility());
        entry.performClick();
        return follow(screen);
    }

    /** My teams -> the first team's page, its members loaded. */
    private Activity openTeam() {
        Activity teams = openMyTeams();
        RecyclerView list = teams.findViewById(R.id.my_team_rv);
        // The team list comes from the server; wait for its adapter before tapping the first team.
        TestServer.idleUntil(() -> list.getAdapter() != null);
        row(list, 0).performClick();
        Activity team = follow(TeamActivity.class);
        RecyclerView members = team.findViewById(R.id.team_rv);
        // Returns only after the members' adapter is set, so callers can read member rows
        // directly.
        TestServer.idleUntil(() -> members.getAdapter() != null);
        return team;
    }

    private static void choose(RecyclerView questions, int question, int... options) {
        // Clicks each listed option on the question's nested option list in turn, so a repeated
        // index toggles it off and a later click can replace an earlier one.
        for (int o : options) row(row(questions, question).findViewById(R.id.item_answer_rv), o).performClick();
    }

    private <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        built.add(c);
        return c.get();
    }

    /** Waits for the app to start cls, then launches the app's own intent. */
    private <T extends Activity> T follow(Class<T> cls) {
        // A lambda cannot assign a local variable, so the match is kept in a one-element array.
        Intent[] found = new Intent[1];
        TestServer.idleUntil(() -> {
            // Each call consumes an intent, so starts of other classes, or intents without a
            // component, are dropped while waiting instead of failing.
            Intent i = shadowOf(app).getNextStartedActivity();
            if (i != null && i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) found[0] = i;
            return found[0] != null;
        });
        return launch(cls, found[0]);
    }

    /** The row at an adapter position, after a layout pass. */
    private static View row(RecyclerView rv, int position) {
        // An exact 1080×6000 measure and layout binds the rows that fit; a position lying below
        // that height has no holder and fails the assertion.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 6000);
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    private static String text(Activity a, int id) {
        // Removes all whitespace, line breaks included, so expected strings are written without
        // spaces.
        return ((TextView) a.findViewById(id)).getText().toString().replaceAll("\\s+", "");
    }

    private static String text(View v, int id) {
        // Same whitespace stripping, for a view inside a list row.
        return ((TextView) v.findViewById(id)).getText().toString().replaceAll("\\s+", "");
    }

    private static Bitmap qr(String text) throws Exception {
        // Encodes the text as a 200×200 QR matrix; set modules are painted black and the rest
        // white, giving a frame the scanner can decode.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        int[] px = new int[m.getWidth() * m.getHeight()];
        for (int y = 0; y < m.getHeight(); y++)
            for (int x = 0; x < m.getWidth(); x++) px[y * m.getWidth() + x] = m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
        return Bitmap.createBitmap(px, m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
    }

    /** An image the server serves, as the camera would see it. */
    private static Bitmap image(URL url) throws Exception {
        // ImageIO fetches and decodes the PNG from the stub server over HTTP.
        BufferedImage img = ImageIO.read(url);
        int w = img.getWidth(), h = img.getHeight();
        // getRGB returns ARGB ints row by row with stride w, the layout Bitmap.createBitmap(int[],
        // w, h, config) expects.
        return Bitmap.createBitmap(img.getRGB(0, 0, w, h, null, 0, w), w, h, Bitmap.Config.ARGB_8888);
    }
}
