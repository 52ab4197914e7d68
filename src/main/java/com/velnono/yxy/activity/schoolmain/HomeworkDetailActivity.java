/*
 * Shows one homework item, passed in as a serialized HomeworkListInfo under "homeworkInfo", in one
 * of two modes chosen by the "type" extra. onCreate reads both extras, initView binds the views
 * and two photo grids with their adapters, and then loadData fills them. Type 1 shows the
 * assignment with the submitted answer, its pictures and its submit time. Any other type shows
 * only the assignment and adds a submit button that opens PHomeworkCommitActivity for a result. A
 * successful commit is passed back to this screen's caller, and the screen closes.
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
import com.velnono.yxy.bean.HomeworkListInfo;
import com.velnono.yxy.repertory.ParentRepertory;
import com.velnono.yxy.widget.GridViewInScrollView;

public class HomeworkDetailActivity extends BaseActivity {

    /**
     * A value of 1 selects the submitted view. A missing extra gives 0, which selects the submit
     * view.
     */
    private int type;
    private HomeworkListInfo homeworkListInfo;

    private TextView tv_time;
    private TextView tv_content;
    private TextView tv_type;
    private TextView tv_overcontent;
    private TextView tv_submittime,tv_title_right;

    private View rl_submittime,rl_isfinish;

    private GridViewInScrollView gv_img;
    private GridViewInScrollView gv_timg;
    private ParentRepertory repertory;
    /**
     * mAdapter holds the submission's pictures shown in gv_img, and tMadapter holds the
     * assignment's pictures shown in gv_timg.
     */
    private GridPhotoAdapter mAdapter;
    private GridPhotoAdapter tMadapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_homework_detail);
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT < 21) {
            findViewById(R.id.view_status).setVisibility(View.GONE);
        }
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("查看作业");
        RelativeLayout rv_back = (RelativeLayout) findViewById(R.id.rv_back);
        rv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // getExtras() must be non-null and must contain the item, because loadData dereferences
        // homeworkListInfo without checks.
        homeworkListInfo = (HomeworkListInfo) getIntent().getExtras().getSerializable("homeworkInfo");
        type = getIntent().getExtras().getInt("type", 0);
        initView();
        loadData();
    }

    private void loadData() {
        if (type == 1) {// show the submitted work
            tv_type.setText(homeworkListInfo.getSchool_class());
            tv_content.setText(homeworkListInfo.getContent());
            // getPictures() must not return null. The teacher grid stays hidden when the list is
            // empty.
            if (homeworkListInfo.getPictures().size() > 0) {
                gv_timg.setVisibility(View.VISIBLE);
                tMadapter.addAll(homeworkListInfo.getPictures());
            }
            tv_time.setText(homeworkListInfo.getFinish_time());
            rl_isfinish.setVisibility(View.VISIBLE);
            tv_overcontent.setVisibility(View.VISIBLE);
            // The answer text falls back to an empty string when there is no submission, but its
            // view is still made visible.
            tv_overcontent.setText(homeworkListInfo.getSubmit() == null ? "" : homeworkListInfo.getSubmit().getContent());
            if (homeworkListInfo.getSubmit() != null) {
                gv_img.setVisibility(View.VISIBLE);
                // Unlike the assignment grid, this grid is shown whenever a submission exists,
                // even if its picture list is empty.
                mAdapter.addAll(homeworkListInfo.getSubmit().getPictures());
            }
            // Visibility and text both come from the submission's created_at, so the row stays
            // hidden when there is no submission or no submit time.
            if(homeworkListInfo.getSubmit() != null && !TextUtils.isEmpty(homeworkListInfo.getSubmit().getCreated_at())) {
                rl_submittime.setVisibility(View.VISIBLE);
                tv_submittime.setText(homeworkListInfo.getSubmit() == null ? "" : homeworkListInfo.getSubmit().getCreated_at());
            }
        } else {// offer the submit action
            tv_title_right = (TextView) findViewById(R.id.tv_title_right);
            tv_title_right.setText("提交");
            tv_title_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent =new Intent(HomeworkDetailActivity.this,PHomeworkCommitActivity.class);
                    intent.putExtra("homeworkInfo", homeworkListInfo);
                    // Request code 666 is the one matched in onActivityResult.
                    startActivityForResult(intent,666);
                }
            });
            tv_type.setText(homeworkListInfo.getSchool_class());
            tv_content.setText(homeworkListInfo.getContent());
            if (homeworkListInfo.getPictures().size() > 0) {
                gv_timg.setVisibility(View.VISIBLE);
                tMadapter.addAll(homeworkListInfo.getPictures());
            }
            // In this mode tv_time keeps its layout text when the finish time is null or empty.
            if(!TextUtils.isEmpty(homeworkListInfo.getFinish_time())) {
                tv_time.setText(homeworkListInfo.getFinish_time());
            }
        }
    }

    private void initView() {
        rl_isfinish = findViewById(R.id.rl_isfinish);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen receives the label's current text, so it shows whatever
                // loadData put there.
                startActivity(new Intent(HomeworkDetailActivity.this, ContentDetailActivity.class).putExtra("content",tv_content.getText().toString()).putExtra("title","作业内容"));
            }
        });
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_overcontent = (TextView) findViewById(R.id.tv_overcontent);
        tv_overcontent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeworkDetailActivity.this, ContentDetailActivity.class).putExtra("content",tv_overcontent.getText().toString()).putExtra("title","作业完成情况"));
            }
        });
        tv_submittime = (TextView) findViewById(R.id.tv_submittime);
        rl_submittime = findViewById(R.id.rl_submittime);
        gv_img = (GridViewInScrollView) findViewById(R.id.gv_img);
        gv_timg = (GridViewInScrollView) findViewById(R.id.gv_timg);
        repertory = new ParentRepertory();
        mAdapter = new GridPhotoAdapter(this);
        tMadapter = new GridPhotoAdapter(this);
        gv_img.setAdapter(mAdapter);
        gv_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped picture from getItem(position) is passed as "uri", with "isLocal" set
                // to false.
                startActivity(new Intent(HomeworkDetailActivity.this, BigImageActivity.class).putExtra("isLocal", false).putExtra("uri", mAdapter.getItem(position)));
            }
        });
        gv_timg.setAdapter(tMadapter);
        gv_timg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(HomeworkDetailActivity.this, BigImageActivity.class).putExtra("isLocal", false).putExtra("uri", tMadapter.getItem(position)));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to the commit request closes this screen, and it forwards
        // RESULT_OK to its own caller. A cancelled commit leaves the screen open.
        if(resultCode==RESULT_OK&&requestCode==666){
            setResult(RESULT_OK);
            finish();
        }
    }
}
