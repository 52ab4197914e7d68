package com.velnono.yxy.activity.schoolmain;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.velnono.yxy.R;
import com.velnono.yxy.base.BaseActivity;

import java.io.File;

/**
 * Shows the "uri" picture full screen: a local file when "isLocal" is true, else a URL. A tap
 * closes it.
 */
public class BigImageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_image);
        ImageView iv_big = (ImageView) findViewById(R.id.iv_big);
        String uri = getIntent().getStringExtra("uri");
        if (getIntent().getBooleanExtra("isLocal", false)) {
            Glide.with(this).load(new File(uri)).into(iv_big);
        } else {
            Glide.with(this).load(uri).into(iv_big);
        }
        iv_big.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
