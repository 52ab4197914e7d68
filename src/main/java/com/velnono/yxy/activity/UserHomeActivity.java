/*
 * Shows a user's profile using only Intent extras, with numbers parsed by count and texts cleaned
 * by text. The follow button calls CommunityRepertory. The isFollow and fans fields change only
 * when the call reports success, and showFollow and showFans then redraw them. Two
 * UserHomeFragment pages for the same user_id sit in a pager below.
 */
package com.velnono.yxy.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velnono.yxy.R;
import com.velnono.yxy.YxyApp;
import com.velnono.yxy.adapter.RefreshPagerAdapter;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.BaseActivity;
import com.velnono.yxy.base.BaseResponse;
import com.velnono.yxy.base.NoDataReturnException;
import com.velnono.yxy.fragment.UserHomeFragment;
import com.velnono.yxy.repertory.CommunityRepertory;
import com.velnono.yxy.utils.ToastUtils;
import com.velnono.yxy.utils.glide.GlideCircleTransform;

import java.util.ArrayList;

/**
 * A user's page: profile header from the extras (all Strings), a follow toggle, and two tabs of
 * the user's posts (all / videos).
 */
public class UserHomeActivity extends BaseActivity {
    /**
     * The profile's user. It is compared with YxyApp.getUid() to hide the follow button on one's
     * own page, and passed to the follow calls and both pages.
     */
    private String user_id;
    /**
     * Local follow state, updated only after the server call succeeds.
     */
    private boolean isFollow;
    /**
     * The displayed fans count, adjusted locally when following changes instead of being reloaded.
     */
    private int fans;
    private ImageView iv_follow;
    private TextView tv_fans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_home);
        if (Build.VERSION.SDK_INT < 21) {
            findViewById(R.id.view_status).setVisibility(View.GONE);
        }
        findViewById(R.id.rv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Intent intent = getIntent();
        user_id = intent.getStringExtra("user_id");
        String nickname = text(intent.getStringExtra("nickname"));
        ((TextView) findViewById(R.id.tv_title)).setText(nickname);
        ((TextView) findViewById(R.id.tv_nickname)).setText(nickname);
        ((TextView) findViewById(R.id.tv_autograph)).setText(text(intent.getStringExtra("autograph")));
        Glide.with(this).load(intent.getStringExtra("avatar"))
                .transform(new GlideCircleTransform(this))
                .placeholder(R.drawable.head_placeholder)
                .into((ImageView) findViewById(R.id.iv_head));

        // auth_status: "2" school account, "1" certified person
        String auth = intent.getStringExtra("auth_status");
        TextView tv_auth = (TextView) findViewById(R.id.tv_auth);
        // Any other value, including null, leaves the badge's visibility as the layout sets it.
        if ("2".equals(auth) || "1".equals(auth)) {
            tv_auth.setVisibility(View.VISIBLE);
            tv_auth.setText("2".equals(auth) ? "学校认证" : "个人认证");
        }
        String address = text(intent.getStringExtra("school_address"));
        // The address is shown only for school accounts, and only when it is non-empty.
        if ("2".equals(auth) && !address.isEmpty()) {
            TextView tv_school_address = (TextView) findViewById(R.id.tv_school_address);
            tv_school_address.setVisibility(View.VISIBLE);
            tv_school_address.setText(address);
        }

        fans = count(intent.getStringExtra("fans"));
        tv_fans = (TextView) findViewById(R.id.tv_fans);
        showFans();
        ((TextView) findViewById(R.id.tv_publish)).setText("发布 " + count(intent.getStringExtra("publish")));
        ((TextView) findViewById(R.id.tv_follows)).setText("关注 " + count(intent.getStringExtra("follows")));
        ((TextView) findViewById(R.id.tv_liked)).setText("获赞 " + count(intent.getStringExtra("liked")));

        iv_follow = (ImageView) findViewById(R.id.iv_follow);
        // isfollow is parsed as a number: any non-zero value means followed, while "0", null or
        // non-numeric text means not followed.
        isFollow = count(intent.getStringExtra("isfollow")) != 0;
        // The follow button is hidden on the user's own page.
        if (YxyApp.getUid().equals(user_id)) {
            iv_follow.setVisibility(View.GONE);
        }
        showFollow();
        iv_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A uid of "-1" counts as logged out, so the tap opens LoginActivity instead.
                if (YxyApp.getUid().equals("-1")) {
                    startActivity(new Intent(UserHomeActivity.this, LoginActivity.class));
                } else {
                    toggleFollow();
                }
            }
        });

        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new UserHomeFragment(0, user_id));
        fragments.add(new UserHomeFragment(1, user_id));
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new RefreshPagerAdapter(getSupportFragmentManager(), fragments));
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.getTabAt(0).setText("动态");
        tabLayout.getTabAt(1).setText("视频");
    }

    private void toggleFollow() {
        // The target state is fixed here, and the callback applies exactly this value.
        final boolean follow = !isFollow;
        CommunityRepertory repertory = new CommunityRepertory();
        (follow ? repertory.doFollow(user_id) : repertory.unFollow(user_id))
                .subscribeWith(new BaseAcSubsriber<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                    }

                    @Override
                    public void onError(Throwable t) {
                        // success comes back without a body, as NoDataReturnException
                        if (t instanceof NoDataReturnException) {
                            isFollow = follow;
                            // Clamped at 0: unfollowing with 0 fans stays at 0, and following with
                            // 5 gives 6.
                            fans = Math.max(0, fans + (follow ? 1 : -1));
                            showFollow();
                            showFans();
                            ToastUtils.showShortToast(follow ? "关注成功" : "取消关注成功");
                        } else {
                            // Any other error leaves the follow state and the count unchanged.
                            ToastUtils.showShortToast(follow ? "关注失败" : "取消关注失败");
                        }
                    }
                });
    }

    private void showFollow() {
        iv_follow.setImageResource(isFollow ? R.drawable.icon_followed : R.drawable.icon_attention);
        // The view's selected state also mirrors isFollow.
        iv_follow.setSelected(isFollow);
    }

    private void showFans() {
        tv_fans.setText("粉丝 " + fans);
    }

    // extras are built as "" + value, so a missing value arrives as "null"
    private static String text(String s) {
        // Both null and the literal "null" become an empty string.
        return s == null || s.equals("null") ? "" : s;
    }

    /**
     * Parses a decimal count: "12" gives 12, while null, "null", empty or non-numeric text such as
     * "1.2k" gives 0.
     */
    private static int count(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
