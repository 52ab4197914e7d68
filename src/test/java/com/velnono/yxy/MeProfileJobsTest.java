/*
 * Robolectric tests that drive the Me tab and the profile, avatar and verification screens against
 * a running backend, then check shown texts, toasts and what was stored. Most tests reach the
 * logged-in Me tab through MeJobsTest.meTab, move between screens with AppHost.click and
 * AppHost.follow, and use AppHost.waitFor before asserting on anything that waits on the network.
 * The static helpers here are shared by the tests: returnTo delivers a finished screen's result to
 * the screen that started it, takePhoto answers the camera request by writing MeJobsTest's photo
 * bytes, and avatarBytes reads the stored avatar back over HTTP so it can be compared byte for
 * byte.
 */
package com.velnono.yxy;

import static com.velnono.yxy.MeJobsTest.me;
import static com.velnono.yxy.MeJobsTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.velnono.yxy.activity.AuthenticationActivity;
import com.velnono.yxy.activity.EditProfileActivity;
import com.velnono.yxy.activity.LoginActivity;
import com.velnono.yxy.utils.ImagePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MeProfileJobsTest {

    /** Hands the result of the finished {@code callee} back to {@code caller}, as the host does. */
    static void returnTo(Activity caller, Activity callee) {
        // Takes the caller's oldest pending start-for-result request, so with several screens open
        // this must be called in the order they were started; the request's intent is what lets
        // receiveResult route the result to the right request code.
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        shadowOf(caller).receiveResult(request.intent, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        AppHost.settle();
    }

    /** Answers the camera intent {@code activity} started: the camera app writes the photo to its output. */
    static void takePhoto(Activity activity) throws IOException {
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        // Checks that the pending request really is the camera's, because only that intent carries
        // the EXTRA_OUTPUT uri read on the next line.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo goes to the file at the uri's path, so later byte comparisons against
        // MeJobsTest.PHOTO hold; the result data is null because the photo travels only through
        // that output file.
        MeJobsTest.writePhoto(new File(output.getPath()));
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
    }

    /** The bytes the backend serves at the user's avatar address (the app loads it from there). */
    static byte[] avatarBytes() throws IOException {
        // The address is read from the current user info, so this must run after the upload has
        // replaced it, and the backend must still be serving.
        try (InputStream in = new URL(YxyApp.getUserInfo().getAvatar()).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies in chunks of up to 4096 bytes until read stops returning a positive count at
            // end of stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    // J45: the Me tab shows my nickname and my posts, follows, fans and likes counts
    @Test
    public void myProfileAndCounts() {
        // Counts are compared as strings because text() returns the TextView's shown text.
        View me = me(MeJobsTest.meTab());
        assertEquals("张丽老师", text(me, R.id.tv_nickname));
        assertEquals("2", text(me, R.id.tv_dynamic));
        assertEquals("3", text(me, R.id.tv_follows));
        assertEquals("2", text(me, R.id.tv_fans));
        assertEquals("2", text(me, R.id.tv_zans));
        // The logout entry is visible only for a logged-in user, which the logged-out test below
        // contrasts with its "未登录" state.
        assertEquals(View.VISIBLE, me.findViewById(R.id.tv_logout).getVisibility());
    }

    // J45 offline: the Me tab shows my stored nickname, not a made-up "学咖…" one, when the refresh fails
    @Test
    public void meTabShowsStoredNicknameWhenOffline() {
        BackendServer server = AppHost.backend();
        MainActivity main = AppHost.login("13800000001", "123456");
        // The server is stopped after login but before the tab is opened, so the tab's refresh
        // fails and the nickname and follows count can only come from what the app kept from
        // login.
        server.stop();
        AppHost.click(main, R.id.tab_user);
        assertEquals("张丽老师", text(me(main), R.id.tv_nickname));
        assertEquals("3", text(me(main), R.id.tv_follows));
    }

    // Logged out, the Me tab shows "未登录" and "-" counts, and each item opens the login screen
    @Test
    public void loggedOutMeTabOpensLogin() {
        AppHost.backend();
        MainActivity main = AppHost.launch();
        AppHost.click(main, R.id.tab_user);
        assertEquals("未登录", text(me(main), R.id.tv_nickname));
        assertEquals("-", text(me(main), R.id.tv_fans));
        // Each entry is clicked and followed separately, so both the collect row and the head
        // picture must lead to LoginActivity on their own.
        AppHost.click(me(main).findViewById(R.id.ll_my_collect));
        assertTrue(AppHost.follow(main) instanceof LoginActivity);
        AppHost.click(me(main).findViewById(R.id.iv_head));
        assertTrue(AppHost.follow(main) instanceof LoginActivity);
    }

    // J46: Me → head → 拍照; the photo is uploaded and becomes my avatar
    @Test
    public void avatarFromCamera() throws IOException {
        MainActivity main = MeJobsTest.meTab();
        AppHost.click(me(main).findViewById(R.id.iv_head));
        // The head click opens a chooser dialog; its take-photo entry starts the camera request
        // that takePhoto then answers.
        AppHost.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_take_photo));
        takePhoto(main);
        // The upload is asynchronous: first the success toast is awaited, then the avatar address
        // must stop naming the seed picture before the bytes are compared.
        AppHost.waitFor(() -> "上传成功".equals(AppHost.toast()));
        AppHost.waitFor(() -> !YxyApp.getUserInfo().getAvatar().contains("avatar_zhangli"));
        assertArrayEquals(MeJobsTest.PHOTO, avatarBytes());
    }

    // J46 from 个人资料: head → 相册; the gallery answers with a content uri
    @Test
    public void avatarFromGalleryOnEditProfile() throws IOException {
        EditProfileActivity edit = MeJobsTest.open(MeJobsTest.meTab(), R.id.rl_edit_profile);
        AppHost.click(edit, R.id.ll_head);
        AppHost.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_photo));
        // The album request must use ImagePicker.REQUEST_ALBUM, the code the screen's result
        // handling is checked against here.
        ShadowActivity.IntentForResult album = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(ImagePicker.REQUEST_ALBUM, album.requestCode);
        shadowOf(edit).receiveResult(album.intent, Activity.RESULT_OK, MeJobsTest.galleryPick(edit, 7));
        AppHost.waitFor(() -> !YxyApp.getUserInfo().getAvatar().contains("avatar_zhangli"));
        assertArrayEquals(MeJobsTest.PHOTO, avatarBytes());
    }

    // J47 + J48: nickname and signature, empty ones refused; the Me tab shows the new nickname
    @Test
    public void nicknameAndSignature() {
        MainActivity main = MeJobsTest.meTab();
        EditProfileActivity edit = MeJobsTest.open(main, R.id.rl_edit_profile);
        AppHost.click(edit, R.id.rl_nickname);
        Activity nick = AppHost.follow(edit);
        assertEquals("张丽老师", text(nick, R.id.et_content));
        // A whitespace-only nickname is refused like an empty one, so the check works on trimmed
        // text.
        AppHost.type(nick, R.id.et_content, "  ");
        AppHost.click(nick, R.id.tv_title_right);
        assertEquals("昵称不能为空", AppHost.toast());
        AppHost.type(nick, R.id.et_content, "丽丽");
        AppHost.click(nick, R.id.tv_title_right);
        // The nickname screen's result is handed back before the signature screen is opened,
        // keeping returnTo's start order intact.
        returnTo(edit, nick);
        AppHost.click(edit, R.id.rl_sign);
        Activity sign = AppHost.follow(edit);
        AppHost.type(sign, R.id.et_content, "");
        AppHost.click(sign, R.id.tv_title_right);
        assertEquals("签名不能为空", AppHost.toast());
        AppHost.type(sign, R.id.et_content, "天天向上");
        AppHost.click(sign, R.id.tv_title_right);
        returnTo(edit, sign);
        AppHost.waitFor(() -> "天天向上".equals(YxyApp.getUserInfo().getAutograph()));
        AppHost.click(edit, R.id.rv_back);
        // Leaving the profile hands its result back to main; the Me tab's nickname then updates
        // only after that result, hence the wait.
        returnTo(main, edit);
        AppHost.waitFor(() -> text(me(main), R.id.tv_nickname).equals("丽丽"));
    }

    // J49: gender, birthday and address pickers; a reopened profile shows what the backend stored
    @Test
    public void genderBirthdayAndAddress() {
        MainActivity main = MeJobsTest.meTab();
        EditProfileActivity edit = MeJobsTest.open(main, R.id.rl_edit_profile);
        AppHost.click(edit, R.id.rl_gender);
        // Item 0 of the gender list is the choice that later shows as "男".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AppHost.settle();
        AppHost.click(edit, R.id.rl_birth);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 4 is May, shown as "2001-5-9" without zero
        // padding.
        date.updateDate(2001, 4, 9);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle();
        AppHost.click(edit, R.id.rl_address);
        // The address dialog is searched for its first ListView, and position 2 (id 2) is clicked
        // there before "确定"; with the dialog's other lists left as they open, this yields the
        // address awaited below.
        View city = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((ListView) MeJobsTest.views(city, ListView.class).get(0)).performItemClick(null, 2, 2);
        AppHost.click(MeJobsTest.withText(city, "确定"));
        AppHost.waitFor(() -> "浙江省杭州市西湖区".equals(YxyApp.getUserInfo().getAddress()));
        // A freshly opened profile screen is used so the three values come from what was stored,
        // not from the first screen's views.
        Activity again = MeJobsTest.open(main, R.id.rl_edit_profile);
        assertEquals("男", text(again, R.id.tv_gender));
        assertEquals("2001-5-9", text(again, R.id.tv_birth));
        assertEquals("浙江省杭州市西湖区", text(again, R.id.tv_address));
    }

    // J50: 申请认证 (qualified: I have posts) → name, ID number and both photos required → submitted
    @Test
    public void applyForVerification() throws Exception {
        MainActivity main = MeJobsTest.meTab();
        // Called before the click so that starts already recorded do not satisfy the peek below.
        MeJobsTest.started(main);
        View apply = me(main).findViewById(R.id.tv_authentication);
        // The click is repeated until it starts something, because whether the user qualifies may
        // not be known yet at the first click.
        AppHost.waitFor(() -> {
            apply.performClick();
            return shadowOf(main).peekNextStartedActivity() != null;
        });
        AuthenticationActivity auth = AppHost.follow(main);
        // Each submit reports only the first missing item, so the order checked is name, ID
        // number, held-ID photo, then front photo.
        AppHost.click(auth, R.id.tv_title_right);
        assertEquals("请填写真实姓名", AppHost.toast());
        AppHost.type(auth, R.id.et_name, "张丽");
        AppHost.click(auth, R.id.tv_title_right);
        assertEquals("请填写身份证号", AppHost.toast());
        AppHost.type(auth, R.id.et_id_card, "620102198806120028");
        AppHost.click(auth, R.id.tv_title_right);
        assertEquals("请添加手持身份证照", AppHost.toast());
        AppHost.click(auth, R.id.rl_authentication1);
        AppHost.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_take_photo));
        takePhoto(auth);
        AppHost.click(auth, R.id.tv_title_right);
        assertEquals("请添加正面身份证照", AppHost.toast());
        AppHost.click(auth, R.id.rl_authentication2);
        AppHost.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_photo));
        // The album request is answered directly with a gallery result built by
        // MeJobsTest.galleryPick.
        shadowOf(auth).receiveResult(shadowOf(auth).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                MeJobsTest.galleryPick(auth, 9));
        AppHost.click(auth, R.id.tv_title_right);
        AppHost.waitFor(() -> "提交成功".equals(AppHost.toast()));
        assertTrue(auth.isFinishing());
        // The first stored application row must carry the entered ID number and two pictures, one
        // from the camera and one from the gallery.
        JsonObject sent = MeJobsTest.rows("auth_applies").get(0);
        assertEquals("620102198806120028", sent.get("id_card").getAsString());
        assertEquals(2, sent.getAsJsonArray("pictures").size());
    }

    // J50: a user without posts gets the explanation dialog instead
    @Test
    public void verificationNotQualifiedShowsWhy() {
        // Opens the Me tab as a different account, one with no posts.
        MainActivity main = MeJobsTest.meTab("13800000003");
        MeJobsTest.started(main);
        AppHost.click(me(main).findViewById(R.id.tv_authentication));
        Dialog why = ShadowDialog.getLatestDialog();
        assertNotNull(why.findViewById(R.id.btn_confirm));
        // No verification screen may have been started; only the explanation dialog appears.
        assertFalse(MeJobsTest.started(main).contains(AuthenticationActivity.class.getName()));
        AppHost.click(why.findViewById(R.id.btn_confirm));
        // The confirm button only dismisses the dialog.
        assertFalse(why.isShowing());
    }
}
