/*
 * Shows one school notice taken from the intent's serializable "data" extra. onCreate sets the
 * layout, wires the back button to finish, then copies four values into text views. The school
 * name, subject and content come from the bean's nested data object, and the time comes from the
 * bean itself.
 */
package com.velnono.yxy.activity.schoolmain;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velnono.yxy.R;
import com.velnono.yxy.base.BaseActivity;
import com.velnono.yxy.bean.new_model.NotificationSchoolBean;

/**
 * One school notice (the "data" extra from NewsListActivity): the school's name in the title bar,
 * then the subject, the time and the content.
 */
public class NewsDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        if (Build.VERSION.SDK_INT < 21) {
            findViewById(R.id.view_status).setVisibility(View.GONE);
        }
        findViewById(R.id.rv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The extra must be present and hold a NotificationSchoolBean with non-null data, because
        // a null at either level makes the getData() calls below throw a NullPointerException.
        NotificationSchoolBean bean = (NotificationSchoolBean) getIntent().getSerializableExtra("data");
        ((TextView) findViewById(R.id.tv_title)).setText(bean.getData().getSchool_name());
        ((TextView) findViewById(R.id.tv_subject)).setText(bean.getData().getSubject());
        ((TextView) findViewById(R.id.tv_time)).setText(bean.getCreated_at());
        ((TextView) findViewById(R.id.tv_content)).setText(bean.getData().getContent());
    }
}
