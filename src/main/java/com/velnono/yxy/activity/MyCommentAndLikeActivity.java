/*
 * Shows MyCommentFragment and MyBeLikedFragment as two tabs in a ViewPager under a messages title.
 * On creation it also sends two server requests that mark the comment_or_reply and issue_like
 * notification types as read. RESULT_OK is set right away, before either request completes, so the
 * launching screen receives OK however this screen is left.
 */
package com.velnono.yxy.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.velnono.yxy.R;
import com.velnono.yxy.adapter.RefreshPagerAdapter;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.BaseActivity;
import com.velnono.yxy.base.BaseResponse;
import com.velnono.yxy.base.ServiceFactory;
import com.velnono.yxy.base.U;
import com.velnono.yxy.fragment.MyBeLikedFragment;
import com.velnono.yxy.fragment.MyCommentFragment;
import com.velnono.yxy.service.UserService;

import java.util.ArrayList;

/**
 * Comments and likes on my posts (opened from the recommend feed's "new messages" row, which
 * reloads its count on return). Opening it marks those notifications read.
 */
public class MyCommentAndLikeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_comment_and_like);
        if (Build.VERSION.SDK_INT < 21) {
            findViewById(R.id.view_status).setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.tv_title)).setText("消息");
        findViewById(R.id.rv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new MyCommentFragment());
        fragments.add(new MyBeLikedFragment());
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new RefreshPagerAdapter(getSupportFragmentManager(), fragments));
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.getTabAt(0).setText("评论");
        tabLayout.getTabAt(1).setText("赞");

        // These are two separate requests, one per type, and neither waits for the other's result.
        markRead("comment_or_reply");
        markRead("issue_like");
        // Because the result is set in onCreate, both the back arrow and the system back key
        // return OK, even if the read requests fail.
        setResult(RESULT_OK);
    }

    private void markRead(String type) {
        // Responses are ignored: onNext does nothing, and onError swallows every error without a
        // message.
        ServiceFactory.create(UserService.class).doMultiRead(type)
                .compose(new U.SchedulersTransformer<BaseResponse>())
                .subscribeWith(new BaseAcSubsriber<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                    }

                    @Override
                    public void onError(Throwable t) {
                        // 204 without a body arrives here too; nothing to show either way
                    }
                });
    }
}
