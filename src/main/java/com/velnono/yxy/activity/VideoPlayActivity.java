/*
 * Plays one video in an inline JzvdStd player and starts it as soon as the screen opens. onCreate
 * takes the video address and the cover address from the intent, and Glide loads the cover into
 * the player. The back key goes to Jzvd first, and pausing the screen releases every player. The
 * wrapped base context changes only how the audio service is looked up.
 */
package com.velnono.yxy.activity;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.bumptech.glide.Glide;
import com.velnono.yxy.R;
import com.velnono.yxy.base.BaseActivity;

/**
 * Plays the "videoUrl" video with the "ImgUrl" cover; the play-only sibling of
 * VideoFullScreenActivity, set up the same way.
 */
public class VideoPlayActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        // On API levels below 21 the view_status view is removed from the layout.
        if (Build.VERSION.SDK_INT < 21) {
            findViewById(R.id.view_status).setVisibility(View.GONE);
        }
        findViewById(R.id.rv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        JzvdStd jzvdStd = (JzvdStd) findViewById(R.id.vv);
        // The title is left empty, and SCREEN_NORMAL keeps the player inline in the layout.
        jzvdStd.setUp(getIntent().getStringExtra("videoUrl"), "", Jzvd.SCREEN_NORMAL);
        // The cover goes into the player's own thumbnail view.
        Glide.with(this).load(getIntent().getStringExtra("ImgUrl")).into(jzvdStd.thumbImageView);
        // Playback begins at once, without waiting for a tap.
        jzvdStd.startVideo();
    }

    @Override
    public void onBackPressed() {
        // When Jzvd.backPress() returns true the press has already been handled, so the activity
        // stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This stops and frees every Jzvd player whenever the screen leaves the foreground.
        Jzvd.releaseAllVideos();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // As in VideoFullScreenActivity: the player's AudioManager comes from the application context.
        super.attachBaseContext(new ContextWrapper(newBase) {
            @Override
            public Object getSystemService(String name) {
                // Only AUDIO_SERVICE is redirected; every other service still comes from the
                // wrapped base context.
                if (Context.AUDIO_SERVICE.equals(name))
                    return getApplicationContext().getSystemService(name);
                return super.getSystemService(name);
            }
        });
    }
}
