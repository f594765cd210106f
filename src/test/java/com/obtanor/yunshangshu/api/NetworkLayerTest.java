/*
 * Tests DataManager over the Retrofit ApiService that RetrofitUtils builds, run against
 * TestServer. TestServer.fresh() resets the server before every test, so a login made in one test
 * cannot leak into another. The tests cover the token header sent once a login is stored, the page
 * data returned with paged lists, and how a non-zero status reaches a presenter's view as its
 * error message.
 */
package com.obtanor.yunshangshu.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obtanor.yunshangshu.base.BaseResponse;
import com.obtanor.yunshangshu.contract.AnalysisContract;
import com.obtanor.yunshangshu.presenter.AnalysisPresenter;
import com.obtanor.yunshangshu.source.DataManager;
import com.obtanor.yunshangshu.testutil.TestServer;
import com.obtanor.yunshangshu.vo.ExamAnswerAnalysis;
import com.obtanor.yunshangshu.vo.ExamRecordEntity;
import com.obtanor.yunshangshu.vo.MaterialVo;
import com.obtanor.yunshangshu.vo.SchoolGroupVo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The network layer's own rules, through DataManager and RetrofitUtils against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class NetworkLayerTest {
    private DataManager dataManager;

    @Before
    public void setUp() {
        TestServer.fresh();
        // A new DataManager is built for each test on top of the shared RetrofitUtils instance, so
        // whatever login the client has stored applies to every call.
        dataManager = new DataManager(RetrofitUtils.get().retrofit().create(ApiService.class));
    }

    @Test
    public void storedLoginSendsTheTokenHeader() {
        // blockingFirst waits on the test thread for the first reply; before any login the server
        // answers with status 401.
        BaseResponse<List<SchoolGroupVo>> before = dataManager.groupList().blockingFirst();
        assertEquals(401, before.getStatus());

        // After loginStudent the same client gets status 0 with data, which shows the stored token
        // is now sent with the request.
        TestServer.loginStudent();
        BaseResponse<List<SchoolGroupVo>> after = dataManager.groupList().blockingFirst();
        assertEquals(0, after.getStatus());
        assertEquals("软件一班", after.getData().get(0).getTeamGroupName());
    }

    @Test
    public void pagedReplyFillsPageEntity() {
        // An empty keyword with page 1 asks for the whole list; the server splits its 7 items
        // across two pages, and the second page reports that no further page follows.
        BaseResponse<List<MaterialVo>> first = dataManager.queryAppVoList("", 1).blockingFirst();
        assertTrue(first.getPage().isHasNextPage());
        assertEquals(2, first.getPage().getNextPage());

        BaseResponse<List<MaterialVo>> last = dataManager.queryAppVoList("", first.getPage().getNextPage()).blockingFirst();
        assertFalse(last.getPage().isHasNextPage());
        assertEquals(7, first.getData().size() + last.getData().size());
    }

    @Test
    public void nonZeroStatusReachesTheViewWithItsErrorMsg() {
        TestServer.loginStudent();
        // A one-element array gives the anonymous view a slot it can write into, since a local
        // variable captured by an inner class cannot be reassigned.
        String[] shown = new String[1];
        AnalysisPresenter presenter = new AnalysisPresenter(dataManager);
        presenter.attachView(new AnalysisContract.View() {
            @Override
            public void setQueryExamRecordList(ExamAnswerAnalysis analysis) {
                shown[0] = "data";
            }

            @Override
            public void showError(String msg) {
                shown[0] = msg;
            }
        });
        ExamRecordEntity unknown = new ExamRecordEntity();
        // No record exists for test number 99, so the server replies with a non-zero status, and
        // the presenter has to pass that status's message to showError.
        unknown.setTestNumber(99);
        presenter.queryExamRecordList(unknown);

        // The presenter delivers its result on the main looper, so the looper is run until one of
        // the two callbacks fills the slot.
        TestServer.idleUntil(() -> shown[0] != null);
        assertEquals("没有这次做题记录", shown[0]);
    }
}
