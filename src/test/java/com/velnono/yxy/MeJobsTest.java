/*
 * Robolectric tests for the Me tab and the screens it opens: fans and follows, own posts,
 * bookmarks, comments and likes received, subscriptions, feedback, about, cache clearing and
 * school reviews. Most tests start through meTab, which stores a fresh backend in the static
 * server field, grants camera and storage permissions, logs in and selects the tab. rows reads
 * that same field, so meTab must run first. Screens are opened by clicking an id inside
 * UserFragment and following the started activity, and content is found by its visible text
 * through row, which waits for it. Pictures come from the PHOTO bytes, written to a file or served
 * under a content uri.
 */
package com.velnono.yxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RatingBar;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velnono.yxy.activity.CommentDetailActivity;
import com.velnono.yxy.activity.CommunityVideoAndImageDetailActivity;
import com.velnono.yxy.fragment.MyCommentListFragment;
import com.velnono.yxy.fragment.MyFollowListFragment;
import com.velnono.yxy.fragment.UserFragment;
import com.velnono.yxy.fragment.schoolmain.DynamicFragment;
import com.velnono.yxy.utils.ACache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MeJobsTest {
    /** A 2×2 PNG, as a camera or gallery file. */
    static final byte[] PHOTO = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEElEQVR4nGM4EaABRAwQCgAljgUBqTNxyAAAAABJRU5ErkJggg==");
    /**
     * Set by meTab and read through reflection by rows; it points at the backend of the latest
     * meTab call, so meTab must run before rows.
     */
    static BackendServer server;

    /** Logs in (as user 1 by default) with the camera and storage permissions granted, and opens the Me tab. */
    static MainActivity meTab() {
        return meTab("13800000001");
    }

    static MainActivity meTab(String phone) {
        server = AppHost.backend();
        // The permissions are granted before login, so the camera and gallery flows later in a
        // test do not stop at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = AppHost.login(phone, "123456");
        AppHost.click(main, R.id.tab_user);
        return main;
    }

    /** The Me tab's view (other tabs reuse some of its ids). */
    static View me(MainActivity main) {
        // The search goes through UserFragment's own view because other tabs reuse ids, so
        // main.findViewById could return a view from another tab.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof UserFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no Me tab");
    }

    static <T extends Activity> T open(MainActivity main, int id) {
        // Clicks inside the Me tab, then returns the activity that the click started, typed as
        // whatever the caller assigns it to.
        AppHost.click(me(main).findViewById(id));
        return AppHost.follow(main);
    }

    /** The class names of the activities started since the last call. */
    static List<String> started(Activity activity) {
        List<String> names = new ArrayList<>();
        // Drains the started-activity queue in order: explicit intents are listed by class name
        // and implicit ones by their action, so a second call sees only starts made after the
        // first.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            names.add(i.getComponent() == null ? i.getAction() : i.getComponent().getClassName());
        }
        return names;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        // Searches the whole window, so ids in the title bar are found as well as those in the
        // content.
        return text(activity.getWindow().getDecorView(), id);
    }

    static List<View> views(View root, Class<?> type) {
        // Depth-first, with each parent before its children, so results follow tree order; a
        // LinearLayout holding two TextViews yields the layout first (if it matches), then both
        // TextViews.
        List<View> out = new ArrayList<>();
        if (type.isInstance(root)) {
            out.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return out;
    }

    static View withText(View root, String text) {
        // Exact whole-string match; returns the first hit in tree order, or null when none
        // matches, which myPosts uses to assert that a post is absent.
        for (View v : views(root, TextView.class)) {
            if (((TextView) v).getText().toString().equals(text)) {
                return v;
            }
        }
        return null;
    }

    /** Waits until the screen shows the text, then returns the list row (or view) showing it. */
    static View row(Activity activity, String text) {
        View root = activity.getWindow().getDecorView();
        AppHost.waitFor(() -> withText(root, text) != null);
        // Looked up again after the wait because the lambda's result is not kept.
        View v = withText(root, text);
        // Climbs to the ancestor whose parent is a RecyclerView, which is the list row, so callers
        // can reach the row's buttons by id; outside any RecyclerView the climb reaches the root
        // and the text view itself is returned.
        while (v.getParent() instanceof View && !(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v.getParent() instanceof RecyclerView ? v : withText(root, text);
    }

    static File writePhoto(File file) throws IOException {
        // Missing parent directories are created first; an existing file at the path is
        // overwritten.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(PHOTO);
        }
        return file;
    }

    /** A picture the gallery app offers under a content uri. */
    static Intent galleryPick(Activity activity, int n) {
        Uri picked = Uri.parse("content://media/external/images/media/" + n);
        // The PHOTO bytes are registered under a content uri whose last segment is n, so the app
        // can open them through its ContentResolver; the returned intent carries that uri as its
        // data, as a gallery result does.
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(PHOTO));
        return new Intent().setData(picked);
    }

    /** The rows of a table of the backend's stand-in (the app has no screen for them). */
    @SuppressWarnings("unchecked")
    static List<JsonObject> rows(String table) throws Exception {
        // Same reflection as MainTabsJobsTest.table, through the server field, so it reads the
        // backend of the latest meTab; reflection exceptions propagate unchanged.
        Field f = BackendServer.class.getDeclaredField("store");
        f.setAccessible(true);
        Object store = f.get(server);
        Method all = store.getClass().getDeclaredMethod("all", String.class);
        all.setAccessible(true);
        return (List<JsonObject>) all.invoke(store, table);
    }

    // J51: 粉丝 lists my fans; following one back puts them in my follows
    @Test
    public void fansAndFollowBack() {
        MainActivity main = meTab();
        Activity fans = open(main, R.id.ll_my_fans);
        assertEquals("我的粉丝", text(fans, R.id.tv_title));
        View wang = row(fans, "王强老师");
        // iv_status is the follow control in the fan's row; after the success toast, the follows
        // list must hold both the account already followed and the fan just followed back.
        AppHost.click(wang.findViewById(R.id.iv_status));
        AppHost.waitFor(() -> "关注成功".equals(AppHost.toast()));
        Activity follows = open(main, R.id.ll_my_follow);
        assertEquals("我的关注", text(follows, R.id.tv_title));
        AppHost.click(row(follows, "陈老师讲数学"));
        // Clicking a follow row starts the user's home with that user's id in the user_id extra.
        assertEquals("20", shadowOf(follows).getNextStartedActivity().getStringExtra("user_id"));
        row(follows, "王强老师");
    }

    // J51: a fans list longer than a page loads its next page at its end
    @Test
    public void fansListLoadsItsSecondPageAtItsEnd() {
        MainActivity main = meTab();
        // Nine new accounts each request a login code, log in with the code the backend recorded
        // for that phone and follow user 1, so user 1's fans run past one page; the phones run
        // from 13700001000 to 13700001008.
        for (int n = 0; n < 9; n++) {
            String phone = "1370000100" + n;
            JsonObject sent = new JsonParser().parse(CommunityFeedJobsTest.api("POST", "verification_code", null, "phone=" + phone + "&action=login")).getAsJsonObject();
            String login = CommunityFeedJobsTest.api("POST", "users", null, "key=" + sent.get("key").getAsString() + "&verification_code=" + server.lastSmsCode(phone));
            CommunityFeedJobsTest.api("POST", "users/1/follow", new JsonParser().parse(login).getAsJsonObject().get("access_token").getAsString(), "");
        }
        FragmentActivity fans = open(main, R.id.ll_my_fans);
        // The list is taken from the shown MyFollowListFragment because the fans screen hosts its
        // RecyclerView inside that fragment page.
        RecyclerView list = AppHost.shownPage(fans, MyFollowListFragment.class).findViewById(R.id.rv_follow);
        AppHost.endLoadsTheSecondPage(list);
    }

    // J51: turned, the fans screen and a user's home still list theirs
    @Test
    public void fansAndAUsersHomeSurviveARotation() {
        MainActivity main = meTab();
        Activity fans = open(main, R.id.ll_my_fans);
        row(fans, "王强老师");
        // recreate plays a rotation; row has to find the entry again in the new activity, so the
        // fans list must come back after recreation.
        row(AppHost.recreate(fans), "王强老师");
        Activity follows = open(main, R.id.ll_my_follow);
        AppHost.click(row(follows, "陈老师讲数学"));
        Activity home = AppHost.follow(follows);
        AppHost.waitFor(() -> ParentJobsTest.shows(home, "最美小歌手"));
        Activity turned = AppHost.recreate(home);
        // The check is polled on the instance that recreate returns, whose views must show the
        // post again.
        AppHost.waitFor(() -> ParentJobsTest.shows(turned, "最美小歌手"));
    }

    // J52: 动态 lists my own posts
    @Test
    public void myPosts() {
        Activity posts = open(meTab(), R.id.ll_dynamic);
        row(posts, "孩子们的水彩画作品展，大家来点赞吧！");
        row(posts, "书法班同学的新作，进步很明显。");
        // The absent post's text must appear nowhere in the window, which shows the list holds
        // only the logged-in user's posts.
        assertNull(withText(posts.getWindow().getDecorView(), "钢琴启蒙班公开课精彩片段"));
    }

    // J53: 我的收藏 lists the posts I bookmarked
    @Test
    public void myCollects() {
        Activity collects = open(meTab(), R.id.ll_my_collect);
        row(collects, "如何培养孩子的阅读习惯");
    }

    // J54: 我的评论 lists comments on my posts; a row opens the post
    @Test
    public void commentsOnMyPosts() {
        Activity comments = open(meTab(), R.id.ll_my_comment);
        AppHost.click(row(comments, "评论了我的作品"));
        Intent post = shadowOf(comments).getNextStartedActivity();
        assertEquals(CommunityVideoAndImageDetailActivity.class.getName(), post.getComponent().getClassName());
        // The comment row opens the post detail, passing the post id as the string extra "id".
        assertEquals("1", post.getStringExtra("id"));
    }

    // J55: 我的点赞 lists who liked my posts; a row opens the post
    @Test
    public void likesIReceived() {
        Activity likes = open(meTab(), R.id.ll_my_zan);
        AppHost.click(row(likes, "李妈妈"));
        assertEquals("1", shadowOf(likes).getNextStartedActivity().getStringExtra("id"));
    }

    // J56: 订阅管理 lists the schools I follow with their reminder switch
    @Test
    public void subscriptions() {
        Activity subs = open(meTab(), R.id.rl_subscribe_manage);
        View school = row(subs, "星辰艺术培训学校");
        assertEquals("提醒已开", text(school, R.id.tv_notice));
        AppHost.click(school.findViewById(R.id.ll_notice));
        // The label flips at once on click, with no wait, so the row updates locally.
        assertEquals("提醒已关", text(school, R.id.tv_notice));
        // The search box is given focus first, as when a user taps into it.
        shadowOf(subs).setCurrentFocus(subs.findViewById(R.id.et_search));
        search(subs, "启航");
        // A query this school does not match removes it from the visible texts; searching 星辰
        // brings it back and shows the clear button, and clearing empties the box and hides the
        // button again.
        assertFalse(AppHost.visibleTexts(subs).contains("星辰艺术培训学校"));
        search(subs, "星辰");
        AppHost.waitFor(() -> AppHost.visibleTexts(subs).contains("星辰艺术培训学校"));
        assertEquals(View.VISIBLE, subs.findViewById(R.id.iv_delete).getVisibility());
        AppHost.click(subs, R.id.iv_delete);
        assertEquals("", text(subs, R.id.et_search));
        assertEquals(View.GONE, subs.findViewById(R.id.iv_delete).getVisibility());
    }

    private static void search(Activity activity, String text) {
        // Types the text, fires the IME search action, then settles so the filtered list is drawn
        // before the caller checks it.
        AppHost.type(activity, R.id.et_search, text);
        ((TextView) activity.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHost.settle();
    }

    // J57: 意见反馈 needs QQ, phone and text, in that order, then reaches the backend
    @Test
    public void feedback() throws Exception {
        Activity suggest = open(meTab(), R.id.rl_suggest);
        AppHost.click(suggest, R.id.tv_title_right);
        // Each missing field blocks sending with its own toast, in the order QQ, phone, text; only
        // the fourth tap sends, after which the screen finishes and the first feedback row holds
        // the QQ number and text.
        assertEquals("请填写QQ号", AppHost.toast());
        AppHost.type(suggest, R.id.et_qq, "12345");
        AppHost.click(suggest, R.id.tv_title_right);
        assertEquals("请填写手机号", AppHost.toast());
        AppHost.type(suggest, R.id.et_phone, "13800000001");
        AppHost.click(suggest, R.id.tv_title_right);
        assertEquals("请填写需要提交的问题", AppHost.toast());
        AppHost.type(suggest, R.id.et_suggest, "希望增加夜间模式");
        AppHost.click(suggest, R.id.tv_title_right);
        AppHost.waitFor(suggest::isFinishing);
        JsonObject sent = rows("feedback").get(0);
        assertEquals("12345", sent.get("qq_number").getAsString());
        assertEquals("希望增加夜间模式", sent.get("content").getAsString());
    }

    // J58: 关于 copies the website; calling asks for the phone permission first
    @Test
    public void aboutCopiesAndCalls() {
        Activity about = open(meTab(), R.id.rl_about);
        AppHost.click(about, R.id.tv_official_website);
        assertEquals("复制成功", AppHost.toast());
        ClipboardManager clip = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
        // Only the http prefix of the copied text is checked, not its exact value.
        assertTrue(clip.getPrimaryClip().getItemAt(0).getText().toString().startsWith("http"));
        AppHost.click(about, R.id.tv_phone1);
        AppHost.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ensure));
        // Without CALL_PHONE, confirming the call dialog requests that permission instead of
        // dialing; after the grant, the same two taps start ACTION_CALL with a tel uri.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(about).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        AppHost.click(about, R.id.tv_phone1);
        AppHost.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ensure));
        Intent call = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel", call.getData().getScheme());
    }

    // J59: 清除缓存 empties the caches after its 2 s progress dialog and blanks the size
    @Test
    public void clearCache() throws IOException {
        // Both caches are filled before meTab, so the size on the Me tab is non-empty: one ACache
        // entry and one file under the image disk cache directory.
        ACache.get(RuntimeEnvironment.getApplication()).put("feed", "cached page");
        writePhoto(new File(RuntimeEnvironment.getApplication().getCacheDir(), "image_manager_disk_cache/a.0"));
        MainActivity main = meTab();
        assertFalse(text(me(main), R.id.tv_cache_size).isEmpty());
        AppHost.click(me(main).findViewById(R.id.rl_cache));
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // The progress dialog stays up until 2 s of looper time have passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(progress.isShowing());
        // After clearing, the size label is empty rather than a zero size, and both the ACache
        // entry and the cache file are gone.
        assertEquals("", text(me(main), R.id.tv_cache_size));
        assertNull(ACache.get(main).getAsString("feed"));
        assertFalse(new File(main.getCacheDir(), "image_manager_disk_cache/a.0").exists());
    }

    // J60: 我的评价 → 待评价 → 评价: text required, stars and a gallery picture, then listed as reviewed
    @Test
    public void writeReview() {
        MainActivity main = meTab();
        Activity reviews = open(main, R.id.rl_comment);
        AppHost.click(row(reviews, "启航英语学校").findViewById(R.id.tv_goto_comment));
        Activity add = AppHost.follow(reviews);
        AppHost.click(add, R.id.tv_title_right);
        // Sending without text is refused with a toast even before any rating or picture is set.
        assertEquals("请输入文字", AppHost.toast());
        ((RatingBar) add.findViewById(R.id.ratingBar)).setRating(4);
        AppHost.type(add, R.id.et_content, "外教很有耐心");
        AppHost.click(add.findViewById(R.id.ll_add));
        // With external storage reported as removed, choosing the album shows the toast; the state
        // is set back to mounted before retrying.
        ShadowEnvironment.setExternalStorageState("removed");
        AppHost.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_album));
        assertEquals("sd卡不可用", AppHost.toast());
        ShadowEnvironment.setExternalStorageState("mounted");
        AppHost.click(add.findViewById(R.id.ll_add));
        AppHost.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_album));
        Intent album = shadowOf(add).getNextStartedActivityForResult().intent;
        // The album request is answered with RESULT_OK and the content uri that galleryPick
        // registered, which the app reads as the chosen picture.
        shadowOf(add).receiveResult(album, Activity.RESULT_OK, galleryPick(add, 8));
        AppHost.click(add, R.id.tv_title_right);
        AppHost.waitFor(() -> "发布成功".equals(AppHost.toast()));
        AppHost.waitFor(add::isFinishing);
        // Clearing the queue drops earlier starts from Main, so the next follow reaches the newly
        // opened review list.
        shadowOf(main).clearNextStartedActivities();
        Activity again = open(main, R.id.rl_comment);
        AppHost.click(row(again, "启航英语学校").findViewById(R.id.tv_look_comment));
        Activity detail = AppHost.follow(again);
        assertEquals("外教很有耐心", text(detail, R.id.tv_desc));
        // The detail grid holds exactly one picture, the one picked from the gallery.
        assertEquals(1, ((GridView) detail.findViewById(R.id.gv_img)).getAdapter().getCount());
    }

    // J61: 已评价 → 追评 adds to my review; its detail shows both parts and its likes, and a like counts once
    @Test
    public void addToReviewAndLikeIt() {
        MainActivity main = meTab();
        Activity reviews = open(main, R.id.rl_comment);
        AppHost.click(row(reviews, "星辰艺术培训学校").findViewById(R.id.tv_add_comment));
        Activity add = AppHost.follow(reviews);
        AppHost.type(add, R.id.et_content, "半年后再来看，效果很好");
        AppHost.click(add, R.id.tv_title_right);
        AppHost.waitFor(() -> "发布成功".equals(AppHost.toast()));
        AppHost.waitFor(add::isFinishing);
        shadowOf(main).clearNextStartedActivities();
        Activity again = open(main, R.id.rl_comment);
        View school = row(again, "星辰艺术培训学校");
        // Once added to, the review's row no longer offers 追评, so a review can be added to only
        // once.
        assertEquals(View.GONE, school.findViewById(R.id.tv_add_comment).getVisibility());
        AppHost.click(school.findViewById(R.id.tv_look_comment));
        CommentDetailActivity detail = AppHost.follow(again);
        assertEquals("老师很耐心，孩子进步很大。", text(detail, R.id.tv_desc));
        assertEquals("半年后再来看，效果很好", text(detail, R.id.tv_desc_add));
        // The like count starts at 1 from the seed; the first like raises it to 2, and a second
        // tap is refused with a toast and leaves it at 2.
        AppHost.waitFor(() -> "1".equals(text(detail, R.id.tv_zan_count)));
        AppHost.click(detail, R.id.ll_zan_area);
        AppHost.waitFor(() -> "点赞成功".equals(AppHost.toast()));
        assertEquals("2", text(detail, R.id.tv_zan_count));
        AppHost.click(detail, R.id.ll_zan_area);
        AppHost.waitFor(() -> "已经赞过了".equals(AppHost.toast()));
        assertEquals("2", text(detail, R.id.tv_zan_count));
    }

    // J60, J61: the end of the pending and of the reviewed list asks for the next page; no review is shown twice
    @Test
    public void reviewListsLoadTheNextPageAtTheirEnd() {
        MainActivity main = meTab();
        Activity reviews = open(main, R.id.rl_comment);
        // Only MyCommentListFragment tabs are checked; each holds one review, and after scrolling
        // to its end and settling the count must still be one, so the next-page request adds no
        // duplicate and the list stays shown.
        for (Fragment tab : ((FragmentActivity) reviews).getSupportFragmentManager().getFragments()) {
            if (!(tab instanceof MyCommentListFragment)) {
                continue;
            }
            RecyclerView list = tab.getView().findViewById(R.id.rv);
            AppHost.waitFor(() -> list.getAdapter().getItemCount() == 1);
            AppHost.scrollToEnd(list);
            AppHost.settle();
            assertEquals(1, list.getAdapter().getItemCount());
            assertEquals(View.VISIBLE, list.getVisibility());
        }
    }

    // DynamicFragment (我的动态), hosted by an activity: its title, without a back button
    @Test
    public void dynamicFragmentWhenHosted() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A bare FragmentActivity hosts the fragment in android.R.id.content, and commitNow makes
        // its view exist at once; hosted this way the title shows and the back button is hidden.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DynamicFragment()).commitNow();
        assertEquals("我的动态", text(host, R.id.tv_title));
        assertEquals(View.GONE, host.findViewById(R.id.rv_back).getVisibility());
    }
}
