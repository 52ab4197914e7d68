/*
 * Covers the post detail flows reached from the community feed: opening image, video, article,
 * activity, vote and question posts; commenting, replying and liking; and hosting the comment list
 * fragment directly in MainActivity. It reuses the row and text lookups from
 * CommunityFeedJobsTest. open clicks a row view, takes the activity started from main and waits
 * until it shows the row's text. send fills and submits the comment dialog that a screen shows
 * under the tag "comment". Each test calls AppHost.backend first, then launches or logs in, and
 * later steps rely on rows created earlier in the same test.
 */
package com.velnono.yxy;

import static com.velnono.yxy.CommunityFeedJobsTest.feed;
import static com.velnono.yxy.CommunityFeedJobsTest.label;
import static com.velnono.yxy.CommunityFeedJobsTest.list;
import static com.velnono.yxy.CommunityFeedJobsTest.row;
import static com.velnono.yxy.CommunityFeedJobsTest.text;
import static com.velnono.yxy.CommunityFeedJobsTest.waitLabel;
import static com.velnono.yxy.CommunityFeedJobsTest.waitRow;
import static com.velnono.yxy.CommunityFeedJobsTest.waitText;
import static com.velnono.yxy.CommunityFeedJobsTest.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.google.gson.Gson;
import com.velnono.yxy.activity.ImagePagerActivity;
import com.velnono.yxy.activity.VideoPlayActivity;
import com.velnono.yxy.bean.new_model.CommunityChildBean;
import com.velnono.yxy.fragment.CommunityCommentListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CommunityPostJobsTest {

    /** Opens the post whose feed row shows text by a click on the row's view id; answers the detail screen. */
    static Activity open(MainActivity main, String text, int id) {
        // The row is searched in the recommend list (position 0), so only posts shown there can be
        // opened. Waiting for the text on the new screen confirms the detail has loaded.
        AppHost.click(waitRow(list(feed(main, 0)), text).findViewById(id));
        Activity detail = AppHost.follow(main);
        waitText(detail, text);
        return detail;
    }

    static View decor(Activity activity) {
        // The decor view serves as the root for text searches across the whole activity window.
        return activity.getWindow().getDecorView();
    }

    /** Types into the KeyBoardDialog the screen shows and sends. */
    static void send(Activity activity, String text) {
        // A prior click must already have shown the dialog under the tag "comment". Otherwise
        // findFragmentByTag returns null and the next line throws NullPointerException. The
        // activity must also be an AppCompatActivity for the cast.
        DialogFragment dialog = (DialogFragment) ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentByTag("comment");
        ((EditText) dialog.getDialog().findViewById(R.id.et_input)).setText(text);
        // The text is set before send is clicked, so the comment carries it.
        AppHost.click(dialog.getDialog().findViewById(R.id.tv_send));
    }

    // J13: an image post with its pictures and likers, and a video post with its player
    @Test
    public void viewImageAndVideoPosts() {
        AppHost.backend();
        MainActivity main = AppHost.launch();
        Activity detail = open(main, "孩子们的水彩画作品展", R.id.ctv);
        waitRow(decor(detail), "画得真好");
        // tv_like switches the detail screen to its list of likers.
        AppHost.click(detail, R.id.tv_like);
        waitRow(detail.findViewById(R.id.rv_like), "李妈妈");
        AdapterView<?> pictures = (AdapterView<?>) detail.findViewById(R.id.gv);
        // Clicking the second picture (position 1) opens the image pager. Its title reads 2/3, the
        // one-based position out of three pictures.
        pictures.performItemClick(null, 1, 1);
        Activity pager = AppHost.follow(detail);
        assertTrue(pager instanceof ImagePagerActivity);
        assertEquals("2/3", ((android.widget.TextView) pager.findViewById(R.id.tv_title)).getText().toString());

        Activity video = open(main, "钢琴启蒙班", R.id.ll_video);
        // The landscape button shows only after the video part loads. Clicking it starts
        // VideoPlayActivity, whose intent is checked for its class and for the URL suffix.
        AppHost.waitFor(() -> video.findViewById(R.id.rl_landscape).isShown());
        AppHost.click(video, R.id.rl_landscape);
        Intent play = shadowOf(video).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertTrue(play.getStringExtra("videoUrl").endsWith("/files/seed/piano_class.mp4"));
        // Starting the captured intent runs the player activity itself.
        AppHost.start(play);
    }

    // J14: read an article with its comments
    @Test
    public void readAnArticle() {
        AppHost.backend();
        MainActivity main = AppHost.launch();
        Activity article = open(main, "如何培养孩子的阅读习惯", R.id.ll_article);
        // The article's comments show as rows on its detail screen.
        waitRow(decor(article), "很实用，收藏了。");
    }

    // J15: an activity with sign-up; signing up twice gets the server's answer
    @Test
    public void viewAnActivityAndSignUp() {
        AppHost.backend();
        MainActivity main = AppHost.login("13800000003", "123456");
        Activity activity = open(main, "星辰杯少儿绘画比赛报名", R.id.ll_activity);
        // tv_enroll shows once the activity details load. The first click gets the success toast
        // and the second gets the server's already-signed-up answer.
        AppHost.waitFor(() -> activity.findViewById(R.id.tv_enroll).isShown());
        waitRow(decor(activity), "已经报名了，期待！");
        AppHost.click(activity, R.id.tv_enroll);
        waitToast("报名成功~活动方会尽快和您联系~");
        AppHost.click(activity, R.id.tv_enroll);
        waitToast("您已经报过名了");
    }

    // J16: search the contestants of a vote, open one and vote; a second vote the same day is refused
    @Test
    public void voteForAContestant() {
        AppHost.backend();
        MainActivity main = AppHost.login("13800000001", "123456");
        Activity vote = open(main, "最美小歌手投票", R.id.ll_activity);
        AdapterView<?> players = (AdapterView<?>) vote.findViewById(R.id.gv);
        // The vote starts with three contestants. Searching "刘" is expected to narrow the list to
        // one.
        AppHost.waitFor(() -> players.getAdapter() != null && players.getAdapter().getCount() == 3);
        shadowOf(vote).setCurrentFocus(vote.findViewById(R.id.et_search));
        AppHost.type(vote, R.id.et_search, "刘");
        // The filter applies on the iv_search click, and the wait ends when the adapter count
        // drops to 1.
        AppHost.click(vote, R.id.iv_search);
        AppHost.waitFor(() -> players.getAdapter().getCount() == 1);
        players.performItemClick(null, 0, 0);
        Activity player = AppHost.follow(vote);
        waitText(player, "刘子涵");
        // After the confirm, the contestant's vote count goes from 1 to 2 and btn_vote becomes
        // disabled.
        assertEquals("1", label(decor(player), R.id.tv_vote_num));
        AppHost.click(player, R.id.btn_vote);
        AppHost.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ensure));
        AppHost.waitFor(() -> "2".equals(label(decor(player), R.id.tv_vote_num)));
        assertFalse(player.findViewById(R.id.btn_vote).isEnabled());

        // Clearing the search brings back all three contestants. Position 0 is then a different
        // contestant, and the server refuses that vote for the same day.
        AppHost.type(vote, R.id.et_search, "");
        AppHost.waitFor(() -> players.getAdapter().getCount() == 3);
        players.performItemClick(null, 0, 0);
        Activity other = AppHost.follow(vote);
        waitText(other, "王小雨");
        AppHost.click(other, R.id.btn_vote);
        AppHost.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ensure));
        waitToast("今天已经投过票了，明天再来吧");
    }

    // J17: a question and its answers
    @Test
    public void viewAQuestion() {
        AppHost.backend();
        MainActivity main = AppHost.launch();
        // The question page lists its answers as rows under a header that states how many there
        // are.
        Activity question = open(main, "孩子七岁了", R.id.ctv);
        waitRow(decor(question), "可以先都试听一下");
        assertNotNull(row(decor(question), "钢琴对手指协调很有帮助"));
        assertNotNull(text(decor(question), "2人回答了问题"));
    }

    // J18 + J21: comment on a post, then like and unlike a comment
    @Test
    public void commentAndLikeAComment() {
        AppHost.backend();
        MainActivity main = AppHost.login("13800000003", "123456");
        Activity detail = open(main, "孩子们的水彩画作品展", R.id.ctv);
        waitRow(decor(detail), "画得真好");
        // tv_write_comment opens the comment dialog that send fills in.
        AppHost.click(detail, R.id.tv_write_comment);
        send(detail, "颜色搭配很棒");
        waitToast("评论成功");
        waitRow(decor(detail), "颜色搭配很棒");

        // iv_zan likes the existing comment, so its count goes from 1 to 2. The second click
        // brings it back to 1.
        AppHost.click(row(decor(detail), "画得真好").findViewById(R.id.iv_zan));
        waitToast("点赞成功");
        waitLabel(decor(detail), "画得真好", R.id.tv_zan_count, "2");
        AppHost.click(row(decor(detail), "画得真好").findViewById(R.id.iv_zan));
        waitToast("取消点赞成功");
        waitLabel(decor(detail), "画得真好", R.id.tv_zan_count, "1");
    }

    // J22 + J23: read a comment's replies, reply, and like a reply
    @Test
    public void replyToACommentAndLikeAReply() {
        AppHost.backend();
        MainActivity main = AppHost.login("13800000003", "123456");
        Activity detail = open(main, "孩子们的水彩画作品展", R.id.ctv);
        // Clicking a comment's ll_container opens its replies screen.
        AppHost.click(waitRow(decor(detail), "画得真好").findViewById(R.id.ll_container));
        Activity replies = AppHost.follow(detail);
        View list = replies.findViewById(R.id.rv);
        waitRow(list, "谢谢支持！");
        // tv_reply_content opens the reply dialog on the replies screen.
        AppHost.click(replies, R.id.tv_reply_content);
        send(replies, "下期一起报名");
        waitToast("评论成功");
        waitRow(list, "下期一起报名");

        AppHost.click(row(list, "谢谢支持！").findViewById(R.id.iv_like));
        waitToast("点赞成功");
        // The reply's like count goes from 1 to 2.
        waitLabel(list, "谢谢支持！", R.id.tv_like_count, "2");
    }

    // CommunityCommentListFragment, hosted: its comment list loads and a comment sent shows in it; turned with the
    // device, it comes back with the same post's comments
    @Test
    public void hostedCommentListFragment() {
        AppHost.backend();
        MainActivity main = AppHost.login("13800000003", "123456");
        // Fetches the post as JSON from the backend and maps it onto CommunityChildBean, which the
        // fragment's constructor takes.
        CommunityChildBean post = new Gson().fromJson(CommunityFeedJobsTest.api("GET", "issues/1", null, null), CommunityChildBean.class);
        CommunityCommentListFragment fragment = new CommunityCommentListFragment(post);
        // commitNow attaches the fragment synchronously, so its view is ready on the next line.
        main.getSupportFragmentManager().beginTransaction().add(R.id.fl_content, fragment).commitNow();
        View comments = fragment.getView().findViewById(R.id.rv);
        waitRow(comments, "我家孩子也想参加下一期");
        // The hosted fragment's comment dialog is looked up through main's fragment manager, so
        // send is given main.
        AppHost.click(fragment.getView().findViewById(R.id.iv_comment));
        send(main, "我也来评论");
        waitToast("评论成功");
        waitRow(comments, "我也来评论");
        AppHost.click(row(comments, "我家孩子也想参加下一期").findViewById(R.id.iv_zan));
        waitToast("点赞成功");
        // After the activity is recreated, the restored fragment is found by type. It must still
        // list the comment sent before, which shows it reloads the same post's comments.
        MainActivity turned = (MainActivity) AppHost.recreate(main);
        Fragment again = turned.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CommunityCommentListFragment).findFirst().get();
        waitRow(again.getView().findViewById(R.id.rv), "我也来评论");
    }
}
