/*
 * Drives the community publishing flows end to end against the test backend: image posts, video
 * posts, questions, and picture or video answers to an existing question. Each test logs in and
 * opens a publishing screen, either through publish or through a question's write-comment dialog.
 * It feeds that screen a file written to the app's cache dir as the picker's answer, checks the
 * validation toasts, then publishes and waits for the screen to finish. Success is confirmed by
 * refreshing the feed or reopening the question and waiting for the new text to appear as a row.
 */
package com.velnono.yxy;

import static com.velnono.yxy.CommunityFeedJobsTest.feed;
import static com.velnono.yxy.CommunityFeedJobsTest.list;
import static com.velnono.yxy.CommunityFeedJobsTest.refresh;
import static com.velnono.yxy.CommunityFeedJobsTest.waitRow;
import static com.velnono.yxy.CommunityFeedJobsTest.waitToast;
import static com.velnono.yxy.CommunityPostJobsTest.decor;
import static com.velnono.yxy.CommunityPostJobsTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.velnono.yxy.activity.QuizActivity;
import com.velnono.yxy.activity.RecordVideoActivity;
import com.velnono.yxy.activity.UploadImgActivity;
import com.velnono.yxy.activity.UploadQuestionCommentImageActivity;
import com.velnono.yxy.activity.VideoFullScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class CommunityPublishJobsTest {

    /** The community tab's 发布 button, then the picked kind (0 图片, 1 视频, 2 提问); answers the screen that opens. */
    static Activity publish(MainActivity main, int kind) {
        AppHost.click(main, R.id.tv_publish);
        // The publish button shows a support AlertDialog whose list holds the kinds;
        // performItemClick is given kind as both position and id, so the dialog's item handler
        // sees that row as chosen.
        ListView items = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(null, kind, kind);
        // settle lets the item handler run and start the next screen before follow asks for it.
        AppHost.settle();
        return AppHost.follow(main);
    }

    /** A picture in the app's cache dir, as a photo the user picks. */
    static Uri picture(Activity activity) throws IOException {
        // The nanoTime suffix gives each call its own file, so two pictures made in one test do
        // not overwrite each other.
        File file = new File(activity.getCacheDir(), "pick_" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A real 40x30 ARGB PNG is encoded at full quality, so a screen that decodes the
            // picked image gets a valid bitmap rather than an empty file.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Taps the image grid's add cell and picks 相册. */
    static void openAlbum(Activity activity) {
        AdapterView<?> grid = (AdapterView<?>) activity.findViewById(R.id.gvImage);
        // The grid fills its cells after the screen starts, and the add cell is looked for inside
        // the first child, so at least one child must exist before the click.
        AppHost.waitFor(() -> grid.getChildCount() > 0);
        AppHost.click(grid.getChildAt(0).findViewById(R.id.ll_add));
        // The add cell opens a dialog of sources; tv_album is the album entry.
        AppHost.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_album));
    }

    /** With storage mounted, picks uri from the album (the picker's answer); the grid then has cells cells. */
    static void pickPicture(Activity activity, Uri uri, int cells) {
        // publishAnImagePost calls openAlbum once before this and expects the "sd卡不可用" toast, so
        // this mounted state is what lets the album picker start here.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        openAlbum(activity);
        Intent picker;
        // Other screens may have been started for a result before the album picker, so queued
        // starts are drained until the one whose action is GET_CONTENT.
        do {
            picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        } while (!Intent.ACTION_GET_CONTENT.equals(picker.getAction()));
        // The uri goes back as the data of a RESULT_OK answer, the way a content picker returns
        // the chosen item.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
        AdapterView<?> grid = (AdapterView<?>) activity.findViewById(R.id.gvImage);
        // The expected count differs by screen (2 after one picture on the image post, 1 on the
        // answer screen), so callers pass it; the wait ends once the adapter has taken the picture
        // in.
        AppHost.waitFor(() -> grid.getAdapter().getCount() == cells);
    }

    /** A video file in the app's cache dir, as a recording the camera wrote. */
    static Uri video(Activity activity) throws IOException {
        File file = new File(activity.getCacheDir(), "clip_" + System.nanoTime() + ".mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The file holds 2048 zero bytes rather than an encoded clip; the flows in these tests
            // go on with just that file at the uri.
            out.write(new byte[2048]);
        }
        return Uri.fromFile(file);
    }

    /** RecordVideoActivity's 选择视频 answered with uri; answers the VideoFullScreenActivity that opens. */
    static Activity chooseVideo(Activity record, Uri uri) {
        AppHost.click(record, R.id.tv_choose_video);
        // Unlike pickPicture, the first queued start is taken without checking its action, so the
        // choose-video tap must be what queued it.
        Intent picker = shadowOf(record).getNextStartedActivityForResult().intent;
        shadowOf(record).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
        // settle lets the result handler start the preview screen so follow can return it.
        AppHost.settle();
        return AppHost.follow(record);
    }

    // J25: publish an image post (text required) with a picture from the album
    @Test
    public void publishAnImagePost() throws IOException {
        AppHost.backend();
        MainActivity main = AppHost.login("13800000002", "123456");
        Activity upload = publish(main, 0);
        assertTrue(upload instanceof UploadImgActivity);
        // With no text entered yet, publishing is refused with a toast before any picture is
        // added.
        AppHost.click(upload, R.id.tv_title_right);
        assertEquals("请输入文字", AppHost.toast());
        openAlbum(upload);
        assertEquals("sd卡不可用", AppHost.toast());
        pickPicture(upload, picture(upload), 2);
        // 600 copies of one character exceed the field's limit; the next two checks expect a toast
        // and the text cut to 500 characters.
        AppHost.type(upload, R.id.et_content, new String(new char[600]).replace('\0', '字'));
        assertEquals("字数太长啦", AppHost.toast());
        assertEquals(500, ((TextView) upload.findViewById(R.id.et_content)).length());
        AppHost.type(upload, R.id.et_content, "周末去公园写生");
        AppHost.click(upload, R.id.tv_title_right);
        waitToast("发布成功");
        // Waiting for isFinishing confirms the screen closed itself after the success toast.
        AppHost.waitFor(upload::isFinishing);
        // Tab 0 of the community feed is refreshed before its list is searched for the new post's
        // text.
        refresh(feed(main, 0));
        waitRow(list(feed(main, 0)), "周末去公园写生");
    }

    // J26: ask a question (empty text refused)
    @Test
    public void askAQuestion() {
        AppHost.backend();
        MainActivity main = AppHost.login("13800000002", "123456");
        Activity quiz = publish(main, 2);
        assertTrue(quiz instanceof QuizActivity);
        // An empty question is refused with the "提问不能为空" toast before anything is sent.
        AppHost.click(quiz, R.id.tv_commit);
        assertEquals("提问不能为空", AppHost.toast());
        AppHost.type(quiz, R.id.et_content, "幼儿园大班需要学拼音吗？");
        AppHost.click(quiz, R.id.tv_commit);
        waitToast("提问成功");
        AppHost.waitFor(quiz::isFinishing);
        refresh(feed(main, 0));
        waitRow(list(feed(main, 0)), "幼儿园大班需要学拼音吗？");
    }

    // J27: publish a video post from a recorded video file
    @Test
    public void publishAVideoPost() throws IOException {
        AppHost.backend();
        MainActivity main = AppHost.login("13800000002", "123456");
        // Kind 1 opens the recording screen; the test skips recording and chooses a file instead.
        Activity record = publish(main, 1);
        assertTrue(record instanceof RecordVideoActivity);
        Activity preview = chooseVideo(record, video(record));
        assertTrue(preview instanceof VideoFullScreenActivity);
        AppHost.type(preview, R.id.et_content, "女儿的第一次钢琴演奏");
        AppHost.click(preview, R.id.tv_publish);
        waitToast("发布成功");
        AppHost.waitFor(preview::isFinishing);
        refresh(feed(main, 0));
        waitRow(list(feed(main, 0)), "女儿的第一次钢琴演奏");
    }

    // J19: answer a question with text and a picture (text required)
    @Test
    public void answerAQuestionWithAPicture() throws IOException {
        AppHost.backend();
        MainActivity main = AppHost.login("13800000003", "123456");
        // open is given the question's text and the row's view id, and returns the question screen
        // it starts.
        Activity question = open(main, "孩子七岁了", R.id.ll_question);
        AppHost.click(question, R.id.tv_write_comment);
        // The write-comment dialog offers answer kinds; tv_img leads to the picture answer screen.
        AppHost.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_img));
        Activity answer = AppHost.follow(question);
        assertTrue(answer instanceof UploadQuestionCommentImageActivity);
        // On this screen a single picture leaves the grid with one cell, unlike the image post's
        // two.
        pickPicture(answer, picture(answer), 1);
        AppHost.click(answer, R.id.tv_title_right);
        assertEquals("请输入文字", AppHost.toast());
        AppHost.type(answer, R.id.et_content, "我家孩子两样都学了");
        AppHost.click(answer, R.id.tv_title_right);
        waitToast("发布成功");
        AppHost.waitFor(answer::isFinishing);
        // The question is opened again so its answers load afresh, and the window's decor is
        // searched for the new answer.
        Activity again = open(main, "孩子七岁了", R.id.ll_question);
        waitRow(decor(again), "我家孩子两样都学了");
    }

    // J20: answer a question with a video
    @Test
    public void answerAQuestionWithAVideo() throws IOException {
        AppHost.backend();
        MainActivity main = AppHost.login("13800000003", "123456");
        Activity question = open(main, "孩子七岁了", R.id.ll_question);
        AppHost.click(question, R.id.tv_write_comment);
        // tv_video leads to the recording screen, which then follows the same chooseVideo path as
        // a video post.
        AppHost.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_video));
        Activity record = AppHost.follow(question);
        Activity preview = chooseVideo(record, video(record));
        AppHost.type(preview, R.id.et_content, "孩子弹琴的视频，供参考");
        AppHost.click(preview, R.id.tv_publish);
        waitToast("发布成功");
        AppHost.waitFor(preview::isFinishing);
        Activity again = open(main, "孩子七岁了", R.id.ll_question);
        waitRow(decor(again), "孩子弹琴的视频，供参考");
    }
}
