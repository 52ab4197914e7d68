/*
 * Displays a title and a body text passed in by the caller, and closes on back. The starting
 * intent must carry the extras title and content.
 */
package com.velnono.yxy.activity.schoolmain;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnono.yxy.R;
import com.velnono.yxy.base.BaseActivity;

public class ContentDetailActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_content);
        super.onCreate(savedInstanceState);
        // Below API 21 the view_status view is hidden.
        if (Build.VERSION.SDK_INT < 21) {
            findViewById(R.id.view_status).setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getExtras().getString("title"));
        ((RelativeLayout) findViewById(R.id.rv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_content)).setText(getIntent().getExtras().getString("content"));
    }
}
