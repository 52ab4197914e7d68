/*
 * Checks the app's success and error protocol by calling the repertories against the backend that
 * AppHost.backend() brings up before each test. Every call goes through run, and the test then
 * reads either the first value or the first error. Reads succeed as values, while body-less writes
 * and refusals both arrive as errors, told apart by type and code.
 */
package com.velnono.yxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velnono.yxy.base.BaseExceptionHandler;
import com.velnono.yxy.base.ErrorResponse;
import com.velnono.yxy.base.NoDataReturnException;
import com.velnono.yxy.base.RestFulBaseResponse;
import com.velnono.yxy.bean.UserInfo;
import com.velnono.yxy.bean.new_model.CommunityChildBean;
import com.velnono.yxy.bean.new_model.TokenBean;
import com.velnono.yxy.repertory.CommunityRepertory;
import com.velnono.yxy.repertory.LoginRemoteRepertory;
import com.velnono.yxy.repertory.ParentRepertory;
import com.velnono.yxy.utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import io.reactivex.Flowable;
import io.reactivex.subscribers.TestSubscriber;

/** The success and error protocol the jobs rest on, through the app's repertories and the backend's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RepertoryRulesTest {

    @Before
    public void setUp() {
        AppHost.backend();
    }

    /**
     * Returns once any single event has arrived, so a caller reading values().get(0) gets an
     * IndexOutOfBoundsException if an error came instead, and the reverse.
     */
    private static <T> TestSubscriber<T> run(Flowable<T> flowable) {
        TestSubscriber<T> subscriber = flowable.test();
        AppHost.waitFor(() -> subscriber.valueCount() + subscriber.errorCount() + subscriber.completions() > 0);
        return subscriber;
    }

    /**
     * The token from a correct password is stored and YxyApp.initTokenInfo() is called right
     * after, so the calls that follow in the test act as this user.
     */
    private void logIn(String phone) {
        TokenBean token = run(new LoginRemoteRepertory().doPassworLogin(phone, "123456")).values().get(0);
        SharedPreferencesUtils.setToken(token);
        YxyApp.initTokenInfo();
    }

    @Test
    public void passwordLoginGivesATokenAndAWrongPasswordTheServersMessage() {
        assertFalse(run(new LoginRemoteRepertory().doPassworLogin("13800000001", "123456")).values().get(0)
                .getAccess_token().isEmpty());

        Throwable error = run(new LoginRemoteRepertory().doPassworLogin("13800000001", "654321")).errors().get(0);
        assertTrue(error instanceof ErrorResponse);
        // The handler must toast the error's own message, so the toast equals getMessage() and is
        // not empty.
        BaseExceptionHandler.handleException(error);
        assertEquals(error.getMessage(), AppHost.toast());
        assertFalse(AppHost.toast().isEmpty());
    }

    @Test
    public void feedPagesCarryTheirPagination() {
        RestFulBaseResponse<ArrayList<CommunityChildBean>> first =
                run(new CommunityRepertory().getCommunityList("recommend", null, null, 1)).values().get(0);
        assertFalse(first.getData().isEmpty());
        assertTrue(first.getMeta().getPagination().getTotal() >= first.getData().size());
        // A page past the last still answers with a value: with total_pages 3, page 4 gives an
        // empty data list, not an error.
        int pages = first.getMeta().getPagination().getTotal_pages();
        assertTrue(run(new CommunityRepertory().getCommunityList("recommend", null, null, pages + 1)).values().get(0)
                .getData().isEmpty());
    }

    @Test
    public void writesAnswerWithoutDataAndAGuestIsRefused() {
        // Before logIn no token is stored, so the like is refused as an ErrorResponse.
        Throwable guest = run(new CommunityRepertory().doLike("2")).errors().get(0);
        assertTrue(guest instanceof ErrorResponse);

        logIn("13800000002");
        // A write that succeeds without a body surfaces as a NoDataReturnException carrying the
        // status: 201 for the like, 204 for the unlike. A second like is refused with a message.
        Throwable liked = run(new CommunityRepertory().doLike("2")).errors().get(0);
        assertEquals(201, ((NoDataReturnException) liked).getErrorCode());
        Throwable again = run(new CommunityRepertory().doLike("2")).errors().get(0);
        assertTrue(again instanceof ErrorResponse);
        assertFalse(again.getMessage().isEmpty());
        Throwable unliked = run(new CommunityRepertory().unLike("2")).errors().get(0);
        assertEquals(204, ((NoDataReturnException) unliked).getErrorCode());
    }

    @Test
    public void envelopedAnswersHandOnTheirData() {
        logIn("13800000001");
        // The envelope is unwrapped, so the value is the list itself.
        ArrayList<UserInfo> people = run(new ParentRepertory().getNoticePeople()).values().get(0);
        assertFalse(people.isEmpty());
    }
}
