/*
 * Shows one follow-up record, passed in as a serializable "data" extra, and lets the user open it
 * for editing. onCreate wires the title bar and the history list, then reads the bean. initData
 * turns the bean's consult-type code and status number into Chinese labels, fills the text fields
 * and loads the bean's embedded follow-up history into the list adapter. The Edit button forwards
 * the record's id and the texts currently on screen to FollowUpEditActivity.
 */
package com.velnono.yxy.activity.schoolmain;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.velnono.yxy.R;
import com.velnono.yxy.adapter.FollowUpDetailHistoryListAdapter;
import com.velnono.yxy.base.BaseActivity;
import com.velnono.yxy.bean.FollowUpListBean;
import com.velnono.yxy.repertory.CounselorRepertory;
import com.velnono.yxy.utils.RecycleView;

public class FollowUpDetailActivity extends BaseActivity {



    private RecycleView rv_follow_up_history;

    private int                                  page = 1;
    private FollowUpDetailHistoryListAdapter     adapter;
    private LRecyclerViewAdapter                 mLRecyclerViewAdapter;
    private CounselorRepertory repertory;
    private TextView tv_consult_type;
    private TextView tv_parent_name;
    private TextView tv_phone;
    private TextView tv_subject;
    private TextView tv_student_name;
    private TextView tv_type;

    private FollowUpListBean bean;
    private TextView tv_title_right;

    private String time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_up_detail);
        if (Build.VERSION.SDK_INT < 21) {
            findViewById(R.id.view_status).setVisibility(View.GONE);

        }
        ((TextView)findViewById(R.id.tv_title)).setText("跟进详情");
        tv_title_right = (TextView)findViewById(R.id.tv_title_right);
        tv_title_right.setText("编辑");
        RelativeLayout rv_back = (RelativeLayout) findViewById(R.id.rv_back);
        rv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The handler reads bean and the text views only when tapped. By then onCreate has
        // assigned them and initData has filled them, so registering it before those assignments
        // is harmless.
        tv_title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FollowUpDetailActivity.this,FollowUpEditActivity.class);
                // The id is sent as a string, and the consult type goes as its displayed label
                // rather than the raw code.
                intent.putExtra("cid",""+bean.getId());
                intent.putExtra("consult_type_str",tv_consult_type.getText().toString());
                intent.putExtra("parent_name",tv_parent_name.getText().toString());
                intent.putExtra("phone",tv_phone.getText().toString());
                intent.putExtra("subject",tv_subject.getText().toString());
                intent.putExtra("student_name",tv_student_name.getText().toString());
                // time is the record's created_at value, not text taken from a view.
                intent.putExtra("time",time);
                startActivity(intent);
            }
        });
        repertory = new CounselorRepertory();
        bean = (FollowUpListBean)getIntent().getSerializableExtra("data");
        tv_consult_type = (TextView)findViewById(R.id.tv_consult_type);
        tv_parent_name = (TextView)findViewById(R.id.tv_parent_name);
        tv_phone = (TextView)findViewById(R.id.tv_phone);
        tv_subject = (TextView)findViewById(R.id.tv_subject);
        tv_student_name = (TextView)findViewById(R.id.tv_student_name);
        tv_type = (TextView)findViewById(R.id.tv_type);

        rv_follow_up_history = (RecycleView)findViewById(R.id.rv_follow_up_history);
        adapter = new FollowUpDetailHistoryListAdapter(this);
        // The plain adapter holds the rows; the LRecyclerViewAdapter wrapper is what the
        // RecycleView receives, and item clicks are registered on the wrapper.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        rv_follow_up_history.setAdapter(mLRecyclerViewAdapter);
        rv_follow_up_history.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh() {
                page = 1;

            }
        });
        rv_follow_up_history.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore() {


            }
        });
        rv_follow_up_history.setLayoutManager(new LinearLayoutManager(this));
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(View view, final int position) {

            }
        });
        initData();

    }

    /**
     * Fills the screen from bean alone, with no network call; the history rows come from the
     * bean's embedded follows list.
     */
    private void initData() {
        // A code other than on-line, phone or locale matches no branch and leaves the layout's
        // default text.
        if (bean.getConsult_type().equals("on-line")){
            tv_consult_type.setText("在线咨询");
        }
        if (bean.getConsult_type().equals("phone")){
            tv_consult_type.setText("电话咨询");
        }
        if (bean.getConsult_type().equals("locale")){
            tv_consult_type.setText("现场咨询");
        }
        tv_parent_name.setText(bean.getPatriarch_name());
        tv_phone.setText(bean.getPhone());
        tv_subject.setText(bean.getSchool_class());
        tv_student_name.setText(bean.getStudent_name());
        adapter.addAll(bean.getFollows().getData());
        // Statuses 0, 1, 3 and 4 have labels; any other value, such as 2, leaves tv_type
        // unchanged.
        int type = bean.getFollow_up_status();
        if (type ==0){
            tv_type.setText("未试听");
        }
        if (type ==1){
            tv_type.setText("已试听");
        }
        if (type ==3){
            tv_type.setText("已预约");
        }
        if (type ==4){
            tv_type.setText("已报名");
        }
        // Kept for the Edit button, which passes it on as the initial time.
        time = bean.getCreated_at();
    }
}
