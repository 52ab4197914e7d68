/*
 * Runs the community feed screens end to end under Robolectric, one test per user job, and
 * provides static helpers that the other community job test reuses. The helpers find views by the
 * text they show: text walks the view tree depth first, row climbs from a found TextView to the
 * RecyclerView child that holds it, and the wait variants hand these lookups to AppHost.waitFor.
 * api and token call the backend over HTTP, using the base from the yxy.api.base system property,
 * to set up data or get a bearer token outside the UI. Each test calls AppHost.backend first, and
 * later steps rely on data that earlier steps created.
 */
package com.velnono.yxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.velnono.yxy.adapter.RefreshPagerAdapter;
import com.velnono.yxy.fragment.CommunityChildFragment;
import com.velnono.yxy.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class CommunityFeedJobsTest {

    // ---- helpers shared with the other community job tests ----

    /** The feed sub-tab fragment at position (0 recommend, 1 follow, 2 city) of the community tab. */
    static CommunityChildFragment feed(MainActivity main, int position) {
        // The community tab's pager holds the feed sub-tabs. The adapter item is cast, so any
        // other fragment type at that position throws ClassCastException.
        ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
        return (CommunityChildFragment) ((RefreshPagerAdapter) pager.getAdapter()).getItem(position);
    }

    /** Pulls the sub-tab to refresh. */
    static void refresh(CommunityChildFragment feed) {
        ((SmartRefreshLayout) feed.getView().findViewById(R.id.smartRefreshLayout)).autoRefresh();
    }

    static RecyclerView list(CommunityChildFragment feed) {
        // Works only once the fragment's view exists. Before that, getView returns null and this
        // throws NullPointerException.
        return (RecyclerView) feed.getView().findViewById(R.id.rv);
    }

    /** The first TextView under root whose text contains text, or null. */
    static TextView text(View root, String text) {
        // A view that is not VISIBLE prunes its whole subtree. Hidden or gone views are never
        // matched, and neither are visible children of an invisible parent.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Matches by substring, so "画得真好" also matches a longer comment that begins with those
        // words.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            // The walk is depth first in child index order, so the earliest match wins and later
            // duplicates are never returned.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list row (a RecyclerView's child) that shows text, or null. */
    static View row(View root, String text) {
        View view = text(root, text);
        // Climbs parents until the parent is a RecyclerView, which makes the result the list's
        // direct child, the row. If the climb reaches a parent that is not a View without passing
        // a RecyclerView, the result is null, so text outside any list yields no row.
        while (view != null && !(view.getParent() instanceof RecyclerView)) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return view;
    }

    static View waitRow(View root, String text) {
        // The row is looked up again after the wait, so the returned view is whatever shows the
        // text at that moment. It can still be null if the row goes away between the two calls.
        AppHost.waitFor(() -> row(root, text) != null);
        return row(root, text);
    }

    static void waitText(Activity activity, String text) {
        // Searches from the activity's decor view only. Dialogs in their own windows are not
        // covered.
        AppHost.waitFor(() -> text(activity.getWindow().getDecorView(), text) != null);
    }

    static void waitToast(String toast) {
        // Compares the whole toast text for equality, not by substring.
        AppHost.waitFor(() -> toast.equals(AppHost.toast()));
    }

    static String label(View row, int id) {
        // Throws ClassCastException if id is not a TextView, and NullPointerException if the row
        // has no view with that id.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Waits until the row showing text shows value in its view id. */
    static void waitLabel(View list, String text, int id, String value) {
        // The row is found afresh on each check before its label is read, so a row that was
        // rebound or replaced after a refresh is still picked up.
        AppHost.waitFor(() -> row(list, text) != null && value.equals(label(row(list, text), id)));
    }

    /** Calls the backend's stand-in directly (test setup only), with the given user's token; answers the body. */
    static String api(String method, String path, String token, String form) {
        try {
            // The path goes after "/api/". If the yxy.api.base property is missing, the URL starts
            // with "null" and new URL throws MalformedURLException, which is wrapped below.
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("yxy.api.base") + "/api/" + path).openConnection();
            c.setRequestMethod(method);
            // A null token sends no Authorization header, which token relies on when it logs in.
            if (token != null) {
                c.setRequestProperty("Authorization", "Bearer " + token);
            }
            // The form string is written as the raw body in UTF-8 exactly as given, so values are
            // not URL-encoded here. setDoOutput must come before getOutputStream.
            if (form != null) {
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            // For an error status, getInputStream throws IOException, so a failed call ends in the
            // IllegalStateException below instead of returning the error body.
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            // Wrapping the exception as unchecked lets test code call api without throws clauses,
            // and the cause keeps the original exception.
            throw new IllegalStateException(e);
        }
    }

    static String token(String phone) {
        // Logs in with password 123456, the same one every AppHost.login in these tests uses, and
        // reads access_token from the JSON answer. An answer without that field makes getAsString
        // throw NullPointerException.
        String body = api("POST", "authorizations", null, "username=" + phone + "&password=123456");
        return new JsonParser().parse(body).getAsJsonObject().get("access_token").getAsString();
    }

    // ---- jobs ----

    // J08: the feed's sub-tabs, pull to refresh and load more
    @Test
    public void browseFeedTabsRefreshAndLoadMore() {
        AppHost.backend();
        MainActivity main = AppHost.launch();
        // The same article must appear in the recommend tab (0) but not in the city tab (2), which
        // shows the city tab filters what recommend lists.
        RecyclerView recommend = list(feed(main, 0));
        waitRow(recommend, "孩子们的水彩画作品展");
        assertNotNull(row(recommend, "如何培养孩子的阅读习惯"));
        RecyclerView city = list(feed(main, 2));
        waitRow(city, "书法班同学的新作");
        assertNull(row(city, "如何培养孩子的阅读习惯"));
        // After a launch without login, the follow tab's list is expected to hold no rows.
        assertEquals(0, list(feed(main, 1)).getChildCount());

        // Three questions are posted straight to the backend as another user, so only a refresh
        // from the server can bring them into the list.
        String token = token("13800000002");
        for (int i = 1; i <= 3; i++) {
            api("POST", "issues", token, "type=2&content=新问题" + i + "&city=兰州市&city_code=620100");
        }
        refresh(feed(main, 0));
        waitRow(recommend, "新问题3");
        // After the refresh the first page holds 10 items. Load more then brings exactly one more,
        // 11 in all, and that item is the calligraphy post, which the three new questions pushed
        // off the first page.
        assertEquals(10, recommend.getAdapter().getItemCount());
        ((SmartRefreshLayout) feed(main, 0).getView().findViewById(R.id.smartRefreshLayout)).autoLoadMore();
        // Load more is started from the same SmartRefreshLayout; the wait ends when the adapter
        // reaches 11 items.
        AppHost.waitFor(() -> recommend.getAdapter().getItemCount() == 11);
        assertNotNull(row(recommend, "书法班同学的新作"));
    }

    // J09: like and unlike a post from its feed row; the count the server keeps follows
    @Test
    public void likeAndUnlikeAPost() {
        AppHost.backend();
        MainActivity main = AppHost.login("13800000003", "123456");
        RecyclerView recommend = list(feed(main, 0));
        // The toast confirms the like call succeeded, and the refresh that follows shows the count
        // the server now holds, 1.
        AppHost.click(waitRow(recommend, "本周英语角").findViewById(R.id.ll_like));
        waitToast("点赞成功");
        refresh(feed(main, 0));
        waitLabel(recommend, "本周英语角", R.id.tv_like_count, "1");
        AppHost.click(row(recommend, "本周英语角").findViewById(R.id.ll_like));
        waitToast("取消点赞成功");
        // Right after the unlike, and before any refresh, the row already reads 0, so the adapter
        // updates its own count. The refresh afterwards checks that the server agrees.
        assertEquals("0", label(row(recommend, "本周英语角"), R.id.tv_like_count));
        refresh(feed(main, 0));
        waitLabel(recommend, "本周英语角", R.id.tv_like_count, "0");
    }

    // J10: follow an author from a feed row (the follow tab then shows their posts); unfollow and
    // follow again from the post's detail header
    @Test
    public void followAndUnfollowAnAuthor() {
        AppHost.backend();
        MainActivity main = AppHost.login("13800000003", "123456");
        RecyclerView recommend = list(feed(main, 0));
        // Follows the piano post's author from the row's follow icon. After a refresh, the follow
        // tab (position 1) must list that author's post.
        AppHost.click(waitRow(recommend, "钢琴启蒙班").findViewById(R.id.iv_follow));
        waitToast("关注成功");
        refresh(feed(main, 1));
        waitRow(list(feed(main, 1)), "钢琴启蒙班");

        // ll_video opens the video post's detail screen. AppHost.follow hands back the activity
        // started from main.
        AppHost.click(row(recommend, "钢琴启蒙班").findViewById(R.id.ll_video));
        Activity detail = AppHost.follow(main);
        waitText(detail, "钢琴启蒙班");
        // Three clicks toggle unfollow, follow, unfollow. Each one waits for its toast so the next
        // click sees the updated state.
        AppHost.click(detail, R.id.iv_follow);
        waitToast("取消关注成功");
        AppHost.click(detail, R.id.iv_follow);
        waitToast("关注成功");
        AppHost.click(detail, R.id.iv_follow);
        waitToast("取消关注成功");
        refresh(feed(main, 1));
        // Waiting for another followed author's post shows the refresh has finished. Without it,
        // the null check below could pass on a list that simply had not loaded yet.
        AppHost.waitFor(() -> row(list(feed(main, 1)), "本周英语角") != null);
        assertNull(row(list(feed(main, 1)), "钢琴启蒙班"));
    }

    // J11: delete my own post from the feed (others' rows offer no delete)
    @Test
    public void deleteMyOwnPost() {
        AppHost.backend();
        MainActivity main = AppHost.login("13800000001", "123456");
        RecyclerView recommend = list(feed(main, 0));
        // The logged-in user owns the calligraphy post but not the English corner one, so only the
        // calligraphy row shows iv_delete.
        assertFalse(waitRow(recommend, "本周英语角").findViewById(R.id.iv_delete).isShown());
        AppHost.click(row(recommend, "书法班同学的新作").findViewById(R.id.iv_delete));
        // The delete icon opens a confirmation dialog, and tv_ensure on it confirms the delete.
        Dialog dialog = ShadowDialog.getLatestDialog();
        AppHost.click(dialog.findViewById(R.id.tv_ensure));
        waitToast("删除成功");
        // The row leaves the list without a refresh. The refresh afterwards shows the server
        // deleted the post too.
        AppHost.waitFor(() -> row(recommend, "书法班同学的新作") == null);
        refresh(feed(main, 0));
        waitRow(recommend, "本周英语角");
        assertNull(row(recommend, "书法班同学的新作"));
    }

    // J12: share to WeChat; without WeChat the app says so; WeChat's answer reports the share
    @Test
    public void shareToWeChat() {
        AppHost.backend();
        MainActivity main = AppHost.login("13800000001", "123456");
        RecyclerView recommend = list(feed(main, 0));
        // The share count starts at 2 and should read 3 once the WeChat answer below reports a
        // successful share.
        assertEquals("2", label(waitRow(recommend, "孩子们的水彩画作品展"), R.id.tv_share_count));
        AppHost.click(row(recommend, "孩子们的水彩画作品展").findViewById(R.id.ll_share));
        // WeChat is not installed on the Robolectric device, so the share click only shows this
        // toast.
        assertEquals("请安装微信客户端", AppHost.toast());

        // what the share sheet sets when WeChat is there, then WeChat's answer as its SDK delivers it
        YxyApp.publishId = "1";
        // Builds a success response and writes it into extras with toBundle, so the entry activity
        // receives it in the form the SDK delivers it.
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp";
        int sdk = 638058496;
        // The _mmessage_checksum extra takes the same content, sdk and package values that the
        // other extras carry, so these three must change together.
        Intent intent = new Intent(main, WXEntryActivity.class).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdk)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdk, "com.tencent.mm"));
        Activity entry = AppHost.start(intent);
        // The entry activity finishing marks the response as handled. The refresh then shows the
        // server counted one more share for the post whose id was put in YxyApp.publishId.
        AppHost.waitFor(entry::isFinishing);
        refresh(feed(main, 0));
        waitLabel(recommend, "孩子们的水彩画作品展", R.id.tv_share_count, "3");
    }

    // J24: collect and uncollect a post on its detail screen; my collection lists it
    @Test
    public void collectAndUncollectAPost() {
        AppHost.backend();
        MainActivity main = AppHost.login("13800000003", "123456");
        // Clicking the row's ctv view opens the post's detail screen.
        AppHost.click(waitRow(list(feed(main, 0)), "本周英语角").findViewById(R.id.ctv));
        Activity detail = AppHost.follow(main);
        waitText(detail, "本周英语角");
        AppHost.click(detail, R.id.iv_collect);
        waitToast("收藏成功");
        // The detail activity stays open while main switches to the user tab and opens the
        // collection list. detail is then used again below.
        AppHost.click(main, R.id.tab_user);
        AppHost.click(main, R.id.ll_my_collect);
        Activity collects = AppHost.follow(main);
        waitText(collects, "本周英语角");
        // The same detail activity's collect icon now toggles the collect off.
        AppHost.click(detail, R.id.iv_collect);
        waitToast("取消收藏成功");
    }

    // J28: the unread banner on the recommend tab opens the comments and likes on my posts
    @Test
    public void commentsAndLikesOnMyPosts() {
        AppHost.backend();
        MainActivity main = AppHost.login("13800000001", "123456");
        ViewGroup banner = (ViewGroup) feed(main, 0).getView().findViewById(R.id.ll_recommend_msg);
        // The banner gains one child once the unread data arrives. Its tv_count then reads 2 for
        // this user's posts.
        AppHost.waitFor(() -> banner.getChildCount() == 1);
        assertEquals("2", label(banner, R.id.tv_count));
        AppHost.click(banner.getChildAt(0));
        Activity messages = AppHost.follow(main);
        ViewPager pager = (ViewPager) messages.findViewById(R.id.view_pager);
        RefreshPagerAdapter tabs = (RefreshPagerAdapter) pager.getAdapter();
        // On the messages screen the pager holds comments at position 0 and likes at position 1.
        // Their views are read straight from the adapter items.
        View comments = tabs.getItem(0).getView();
        assertNotNull(waitRow(comments, "画得真好！色彩很丰富。"));
        waitRow(tabs.getItem(1).getView(), "李妈妈");
        // Clicking a comment row opens the commented post, which is identified by its title.
        AppHost.click(row(comments, "画得真好！色彩很丰富。"));
        waitText(AppHost.follow(messages), "孩子们的水彩画作品展");
    }

    // J29: school and celebrity accounts, their lists and the search
    @Test
    public void browseAndSearchSchoolAndCelebrityAccounts() {
        AppHost.backend();
        MainActivity main = AppHost.launch();
        ViewGroup more = (ViewGroup) feed(main, 1).getView().findViewById(R.id.ll_container);
        // The last child of the follow tab's ll_container opens the accounts screen.
        AppHost.click(more.getChildAt(more.getChildCount() - 1));
        Activity accounts = AppHost.follow(main);
        waitText(accounts, "星辰艺术培训学校");
        waitText(accounts, "陈老师讲数学");
        // ll_school_more opens the full school list: 5 items, with tv_title showing the list's
        // heading.
        AppHost.click(accounts, R.id.ll_school_more);
        Activity schools = AppHost.follow(accounts);
        RecyclerView schoolList = (RecyclerView) schools.findViewById(R.id.rv);
        waitRow(schoolList, "星辰艺术培训学校");
        assertEquals(5, schoolList.getAdapter().getItemCount());
        assertEquals("学咖联盟", label(schools.getWindow().getDecorView(), R.id.tv_title));

        // The search runs on the accounts screen, which is still alive under the school list. The
        // field gets focus before the IME search action, which opens a results screen.
        TextView search = (TextView) accounts.findViewById(R.id.et_search);
        search.setText("数学");
        shadowOf(accounts).setCurrentFocus(search);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Activity found = AppHost.follow(accounts);
        View rows = found.findViewById(R.id.rv);
        // "数学" matches both a school and a teacher account, but not the art school.
        waitRow(rows, "智慧数学思维中心");
        assertNotNull(row(rows, "陈老师讲数学"));
        assertNull(row(rows, "星辰艺术培训学校"));
    }

    // J30: a user's home page with their posts and videos
    @Test
    public void viewAUsersHomePage() {
        AppHost.backend();
        MainActivity main = AppHost.launch();
        // The row's iv_head opens the author's home page.
        AppHost.click(waitRow(list(feed(main, 0)), "钢琴启蒙班").findViewById(R.id.iv_head));
        Activity home = AppHost.follow(main);
        View page = home.getWindow().getDecorView();
        assertEquals("星辰艺术培训学校", label(page, R.id.tv_nickname));
        assertEquals("学校认证", label(page, R.id.tv_auth));
        assertEquals("兰州市城关区东岗西路88号", label(page, R.id.tv_school_address));
        // Tab 0 of the home page holds all of the user's posts and tab 1 holds only videos, so the
        // drawing contest post shows only in tab 0.
        RefreshPagerAdapter tabs = (RefreshPagerAdapter) ((ViewPager) home.findViewById(R.id.view_pager)).getAdapter();
        View posts = tabs.getItem(0).getView();
        waitRow(posts, "星辰杯少儿绘画比赛报名");
        assertNotNull(row(posts, "钢琴启蒙班"));
        View videos = tabs.getItem(1).getView();
        waitRow(videos, "钢琴启蒙班");
        assertNull(row(videos, "星辰杯少儿绘画比赛报名"));
    }

    // J31: the 学咖号 tab lists followed accounts; reading one clears its unread marker
    @Test
    public void xueKaNoTabClearsUnreadMarkers() {
        AppHost.backend();
        MainActivity main = AppHost.login("13800000001", "123456");
        ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
        // Position 3 of the community pager is the 学咖号 tab.
        pager.setCurrentItem(3);
        View tab = ((RefreshPagerAdapter) pager.getAdapter()).getItem(3).getView();
        View school = waitRow(tab, "星辰艺术培训学校");
        // At the start the school account shows its unread marker and the teacher account does
        // not.
        assertTrue(school.findViewById(R.id.iv_red_circle).isShown());
        assertFalse(row(tab, "陈老师讲数学").findViewById(R.id.iv_red_circle).isShown());
        AppHost.click(school.findViewById(R.id.rl_item));
        // The row is found again on each check, so a rebound row does not break the wait.
        AppHost.waitFor(() -> !row(tab, "星辰艺术培训学校").findViewById(R.id.iv_red_circle).isShown());
        AppHost.click(main, R.id.tab_community);
        AppHost.click(main, R.id.tab_community);
        // After the two clicks on the community tab, the wait requires a row object different from
        // school. That shows the list was rebuilt, so the last check reads fresh data rather than
        // the old view.
        AppHost.waitFor(() -> row(tab, "星辰艺术培训学校") != null && row(tab, "星辰艺术培训学校") != school);
        assertFalse(row(tab, "星辰艺术培训学校").findViewById(R.id.iv_red_circle).isShown());
    }
}
