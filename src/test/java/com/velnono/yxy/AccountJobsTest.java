/*
 * Drives the login, logout, password-change and forced re-login flows through the real screens
 * under Robolectric, against a backend that AppHost.backend restarts with seed data in each test.
 * Tests click views, type into fields and follow the activities the app starts. They then check
 * toasts, shown texts, dialogs and YxyApp.getUid, which reads "-1" when logged out and "1" after
 * the seeded phone logs in. Steps that wait on the server use AppHost.waitFor, because those
 * answers arrive from background calls.
 */
package com.velnono.yxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.hyphenate.EMError;
import com.hyphenate.chat.EMClient;
import com.velnono.yxy.activity.LoginActivity;
import com.velnono.yxy.activity.PasswordActivity;
import com.velnono.yxy.activity.WebViewDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Phone number of the seeded account. The backend accepts it with password 123456 and gives it
     * uid 1.
     */
    private static final String PHONE = "13800000001";

    // J02: password login from the Me tab; Me then shows the account
    @Test
    public void passwordLoginShowsTheAccount() {
        // A fresh backend means earlier tests' changes, such as a new password, cannot leak into
        // this one.
        AppHost.backend();
        MainActivity main = AppHost.login(PHONE, "123456");
        assertEquals("1", YxyApp.getUid());
        AppHost.click(main, R.id.tab_user);
        // The account's display name may appear only after the profile request returns, so the
        // texts are polled.
        AppHost.waitFor(() -> AppHost.visibleTexts(main).contains("张丽老师"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_logout).getVisibility());
    }

    // J02: empty phone, empty password, and the server's answer to a wrong password
    @Test
    public void passwordLoginChecks() {
        AppHost.backend();
        LoginActivity login = openLogin();
        // tv_change switches to the password form, as AppHost.login does before typing a password.
        AppHost.click(login, R.id.tv_change);
        AppHost.click(login, R.id.tv_login);
        // Field checks toast right after the click without any server call, unlike the
        // wrong-password answer that is polled below.
        assertEquals("请填写手机号码", AppHost.toast());
        AppHost.type(login, R.id.et_phone, PHONE);
        AppHost.click(login, R.id.tv_login);
        assertEquals("请填写密码", AppHost.toast());
        AppHost.type(login, R.id.et_password, "654321");
        AppHost.click(login, R.id.tv_login);
        AppHost.waitFor(() -> "用户名或密码错误".equals(AppHost.toast()));
        assertEquals("-1", YxyApp.getUid());
    }

    // J03: SMS login with the code the SMS gateway sent
    @Test
    public void smsLoginWithTheSentCode() {
        BackendServer srv = AppHost.backend();
        LoginActivity login = openLogin();
        AppHost.type(login, R.id.et_phone, PHONE);
        // Requesting a code makes the backend record it, and lastSmsCode reads it back so the test
        // can type the real code.
        AppHost.click(login, R.id.tv_sms);
        AppHost.waitFor(() -> "验证码已发送".equals(AppHost.toast()));
        TextView send = login.findViewById(R.id.tv_sms);
        AppHost.waitFor(() -> send.getText().toString().startsWith("重新发送"));
        AppHost.type(login, R.id.et_sms, srv.lastSmsCode(PHONE));
        AppHost.click(login, R.id.tv_login);
        // A successful login finishes LoginActivity and starts MainActivity, which follow picks
        // up.
        AppHost.waitFor(login::isFinishing);
        MainActivity main = AppHost.follow(login);
        AppHost.click(main, R.id.tab_user);
        AppHost.waitFor(() -> AppHost.visibleTexts(main).contains("张丽老师"));
    }

    // J03: missing phone (send and login), missing code, code not requested, wrong code
    @Test
    public void smsLoginChecks() {
        BackendServer srv = AppHost.backend();
        LoginActivity login = openLogin();
        // Order matters here: each step fills one more input, so each toast names the next missing
        // one. The sequence ends with a code typed before any was requested.
        AppHost.click(login, R.id.tv_sms);
        assertEquals("请填写手机号码", AppHost.toast());
        AppHost.click(login, R.id.tv_login);
        assertEquals("请填写手机号码", AppHost.toast());
        AppHost.type(login, R.id.et_phone, PHONE);
        AppHost.click(login, R.id.tv_login);
        assertEquals("请填写验证码", AppHost.toast());
        AppHost.type(login, R.id.et_sms, "1234");
        AppHost.click(login, R.id.tv_login);
        assertEquals("请获取验证码", AppHost.toast());
        AppHost.click(login, R.id.tv_sms);
        // Waits until the backend holds a code before reading it. Appending "9" is certain to give
        // a code that does not match.
        AppHost.waitFor(() -> srv.lastSmsCode(PHONE) != null);
        AppHost.type(login, R.id.et_sms, srv.lastSmsCode(PHONE) + "9");
        AppHost.click(login, R.id.tv_login);
        AppHost.waitFor(() -> "验证码错误".equals(AppHost.toast()));
        assertEquals("-1", YxyApp.getUid());
    }

    // J04: terms and official site open in the web page screen
    @Test
    public void termsAndOfficialSite() {
        AppHost.backend();
        LoginActivity login = openLogin();
        AppHost.click(login, R.id.tv_rules);
        WebViewDetailActivity terms = AppHost.follow(login);
        assertEquals("服务条款", ((TextView) terms.findViewById(R.id.tv_title)).getText().toString());
        // The shadow WebView records the last URL the screen told it to load.
        assertEquals("http://h5.example/#/service", shadowOf((WebView) terms.findViewById(R.id.webview)).getLastLoadedUrl());
        AppHost.click(login, R.id.tv_official_website);
        // The first follow already took the terms intent, so this returns the page for the site
        // link.
        WebViewDetailActivity site = AppHost.follow(login);
        assertEquals("官方网站", ((TextView) site.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("http://app.example", shadowOf((WebView) site.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    // J05: the hotline asks for CALL_PHONE first, then calls the number shown
    @Test
    public void hotlineCall() {
        AppHost.backend();
        LoginActivity login = openLogin();
        AppHost.click(login, R.id.tv_pnoneNumber);
        // Without the permission, the first click asks for CALL_PHONE.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(login).getLastRequestedPermission().requestedPermissions[0]);
        // Granting at the application level makes the next permission check pass, so the second
        // click goes on to start the call intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        AppHost.click(login, R.id.tv_pnoneNumber);
        Intent call = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + ((TextView) login.findViewById(R.id.tv_pnoneNumber)).getText(), call.getDataString());
    }

    // J06: log out from the Me tab after confirming
    @Test
    public void logoutResetsTheMeTab() {
        AppHost.backend();
        MainActivity main = AppHost.login(PHONE, "123456");
        AppHost.click(main, R.id.tab_user);
        AppHost.click(main, R.id.tv_logout);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("你确定要退出吗？", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        // Logout waits for this confirmation. The checks below hold only after tv_ensure is
        // clicked.
        AppHost.click(dialog.findViewById(R.id.tv_ensure));
        assertEquals("未登录", ((TextView) main.findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.tv_logout).getVisibility());
        assertEquals("-1", YxyApp.getUid());
        // Once logged out, the password row leads to LoginActivity instead of PasswordActivity.
        AppHost.click(main, R.id.rl_password);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    // J07: change the password by SMS code, with all its checks; then log out and in with the new one
    @Test
    public void changePasswordBySms() {
        BackendServer srv = AppHost.backend();
        MainActivity main = AppHost.login(PHONE, "123456");
        AppHost.click(main, R.id.tab_user);
        AppHost.click(main, R.id.rl_password);
        // Peeks rather than pops, so the intent stays queued for follow and can be answered with
        // receiveResult later.
        Intent open = shadowOf(main).peekNextStartedActivityForResult().intent;
        PasswordActivity pwd = AppHost.follow(main);
        assertEquals(PHONE, ((TextView) pwd.findViewById(R.id.tv_phone)).getText().toString());
        // Each submit checks one rule, in the order the screen tests them. The rules are: empty
        // password, no code requested, empty code, length 6-20 (5 and 21 characters both fail),
        // then a mismatch.
        submit(pwd, "密码不能为空");
        AppHost.type(pwd, R.id.et_password, "abc12");
        submit(pwd, "请获取验证码");
        AppHost.click(pwd, R.id.tv_sms);
        AppHost.waitFor(() -> "验证码已发送".equals(AppHost.toast()));
        submit(pwd, "验证码不能为空");
        AppHost.type(pwd, R.id.et_sms, srv.lastSmsCode(PHONE));
        submit(pwd, "密码范围为6-20位组成");
        AppHost.type(pwd, R.id.et_password, "abc123456789012345678");
        submit(pwd, "密码范围为6-20位组成");
        AppHost.type(pwd, R.id.et_password, "abc123");
        AppHost.type(pwd, R.id.et_password_confirm, "abc124");
        submit(pwd, "两次输入应一致");
        AppHost.type(pwd, R.id.et_password_confirm, "abc123");
        // A valid pair goes to the server, so the screen's finish is awaited before the success
        // toast is read.
        AppHost.click(pwd, R.id.tv_title_right);
        AppHost.waitFor(pwd::isFinishing);
        assertEquals("密码设置成功,请重新登录", AppHost.toast());
        // AppHost.start does not route results back, so MainActivity gets RESULT_OK by hand.
        // Confirming the dialog it then shows logs the user out.
        shadowOf(main).receiveResult(open, Activity.RESULT_OK, null);
        AppHost.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ensure));
        assertEquals("-1", YxyApp.getUid());
        // Getting uid 1 again with the new password shows the backend stored the change.
        AppHost.login(PHONE, "abc123");
        assertEquals("1", YxyApp.getUid());
    }

    // J96: the chat service reports a login on another device; the dialog sends the user to log in again
    @Test
    public void loginOnAnotherDeviceForcesRelogin() {
        AppHost.backend();
        MainActivity main = AppHost.login(PHONE, "123456");
        // Makes the chat client report a login on another device. This is the event the app must
        // answer with its re-login dialog.
        EMClient.getInstance().disconnect(EMError.USER_LOGIN_ANOTHER_DEVICE);
        confirmRelogin(main, "当前账号已在其它设备登录，如需继续使用，请重新登录");
    }

    // J96: the "change" broadcast (student data changed) forces the same re-login
    @Test
    public void changeBroadcastForcesRelogin() {
        AppHost.backend();
        MainActivity main = AppHost.login(PHONE, "123456");
        // settle lets the app's receiver for the "change" action run before the dialog is read.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("change"));
        AppHost.settle();
        confirmRelogin(main, "学生数据已修改，如需继续使用，请重新登录");
    }

    /**
     * Shared ending of both re-login tests: confirm the dialog, expect LoginActivity with
     * FLAG_ACTIVITY_CLEAR_TASK and MainActivity finishing, then check that a fresh launch is
     * logged out. CLEAR_TASK means the login screen replaces the whole back stack.
     */
    private static void confirmRelogin(MainActivity main, String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals(text, ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        AppHost.click(dialog.findViewById(R.id.tv_ensure));
        LoginActivity login = AppHost.follow(main);
        assertTrue((login.getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(main.isFinishing());
        // A new launch reads the stored login state. The Me tab and settle give it time to load
        // before uid is checked.
        MainActivity again = AppHost.launch();
        AppHost.click(again, R.id.tab_user);
        AppHost.settle();
        assertEquals("-1", YxyApp.getUid());
    }

    /**
     * Reaches LoginActivity the way a logged-out user does: launch, Me tab, then the profile row.
     */
    private static LoginActivity openLogin() {
        MainActivity main = AppHost.launch();
        AppHost.click(main, R.id.tab_user);
        AppHost.click(main, R.id.rl_edit_profile);
        return AppHost.follow(main);
    }

    /**
     * Only for local checks, because the toast is read right after the click with no waiting for
     * the server.
     */
    private static void submit(PasswordActivity pwd, String toast) {
        AppHost.click(pwd, R.id.tv_title_right);
        assertEquals(toast, AppHost.toast());
    }
}
