/*
 * Shows a homework assignment next to one student's submission, both taken from intent extras,
 * without editing anything. onCreate reads the two extras before initView, which wires the views
 * and then fills them: the assignment's text, deadline and pictures on one side, and the
 * submission's text, time and pictures on the other. Tapping either text opens it in full in
 * ContentDetailActivity, and tapping a picture opens it in BigImageActivity.
 */
package com.velnono.yxy.activity.schoolmain;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnono.yxy.R;
import com.velnono.yxy.adapter.base.GridPhotoAdapter;
import com.velnono.yxy.base.BaseActivity;
import com.velnono.yxy.bean.ThomeworkInfo;
import com.velnono.yxy.bean.new_model.THomeworkStudentListBean;
import com.velnono.yxy.repertory.TeacherRepertory;
import com.velnono.yxy.widget.GridViewInScrollView;

public class THomeWorkDetailActivity extends BaseActivity {

    private TextView tv_content, tv_teacher, tv_time, tv_scontent, tv_submittime;
    private GridViewInScrollView gv_img, gv_timg;
    private GridPhotoAdapter mAdapter, tMadapter;
    private TeacherRepertory repertory;
    /**
     * The assignment from the "data1" extra; it must be present, because initView reads it without
     * a null check.
     */
    private ThomeworkInfo data1;
    /**
     * The student's entry from the "data2" extra; initView needs both it and its getSubmit()
     * result to be non-null.
     */
    private THomeworkStudentListBean.DataBean data2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The layout is set before super.onCreate so BaseActivity's onCreate runs with the content
        // view already in place.
        setContentView(R.layout.activity_tdetail);
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT < 21) {
            findViewById(R.id.view_status).setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.tv_title)).setText("查看作业");
        ((RelativeLayout) findViewById(R.id.rv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        repertory = new TeacherRepertory();
        // getSerializableExtra returns null when the key is missing, which would make initView
        // throw, so callers must pass both extras.
        data1 = (ThomeworkInfo) getIntent().getSerializableExtra("data1");
        data2 = (THomeworkStudentListBean.DataBean) getIntent().getSerializableExtra("data2");
        initView();
    }

    private void initView() {
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(THomeWorkDetailActivity.this, ContentDetailActivity.class).putExtra("content", tv_content.getText().toString()).putExtra("title", "作业内容"));
            }
        });
        tv_teacher = (TextView) findViewById(R.id.tv_teacher);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_scontent = (TextView) findViewById(R.id.tv_scontent);
        tv_scontent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(THomeWorkDetailActivity.this, ContentDetailActivity.class).putExtra("content", tv_scontent.getText().toString()).putExtra("title", "提交作业内容"));
            }
        });
        tv_submittime = (TextView) findViewById(R.id.tv_submittime);
        // Two adapters are kept so that each grid's click handler can look up the picture in its
        // own list: mAdapter for gv_img and tMadapter for gv_timg.
        mAdapter = new GridPhotoAdapter(this);
        tMadapter = new GridPhotoAdapter(this);
        gv_img = (GridViewInScrollView) findViewById(R.id.gv_img);
        gv_timg = (GridViewInScrollView) findViewById(R.id.gv_timg);
        gv_img.setAdapter(mAdapter);
        gv_timg.setAdapter(tMadapter);
        gv_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // isLocal false and the adapter item at the tapped position tell BigImageActivity
                // which picture to open; position indexes the same list the grid displays.
                startActivity(new Intent(THomeWorkDetailActivity.this, BigImageActivity.class).putExtra("isLocal", false).putExtra("uri", mAdapter.getItem(position)));
            }
        });
        gv_timg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(THomeWorkDetailActivity.this, BigImageActivity.class).putExtra("isLocal", false).putExtra("uri", tMadapter.getItem(position)));
            }
        });
        // teacher's assignment goes to the tv_* views and gv_timg
        tv_teacher.setText(data1.getSchool_class());
        tv_content.setText(data1.getContent());
        // The picture list must be non-null; pictures are added only when it has at least one
        // entry.
        if (data1.getPictures().size() > 0) {
            tMadapter.addAll(data1.getPictures());
        }
        // The deadline is set only when it is non-empty, so an empty or null value leaves the
        // layout's text in tv_time.
        if (!TextUtils.isEmpty(data1.getFinish_time())) {
            tv_time.setText(data1.getFinish_time());
        }
        // student's submission goes to tv_scontent, tv_submittime and gv_img
        tv_scontent.setText(data2.getSubmit().getContent());
        // getSubmit() and its picture list must be non-null; an empty list leaves gv_img with no
        // items.
        if (data2.getSubmit().getPictures().size() > 0) {
            mAdapter.addAll(data2.getSubmit().getPictures());
        }
        // As with the deadline, an empty or null submission time keeps tv_submittime's layout
        // text.
        if (!TextUtils.isEmpty(data2.getSubmit().getCreated_at())) {
            tv_submittime.setText(data2.getSubmit().getCreated_at());
        }
    }
}
