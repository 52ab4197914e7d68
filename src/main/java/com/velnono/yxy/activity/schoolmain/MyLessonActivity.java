/*
 * Lists the user's lessons with the hours left on each, fetched from
 * ParentRepertory.getMyLessonList when the screen is created. Rows are inflated by hand and
 * appended to a LinearLayout rather than shown through an adapter. tv_empty is shown when there is
 * nothing to list or the load fails.
 */
package com.velnono.yxy.activity.schoolmain;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnono.yxy.R;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.BaseActivity;
import com.velnono.yxy.bean.MyLessonListBean;
import com.velnono.yxy.repertory.ParentRepertory;
import com.velnono.yxy.utils.DpUtils;

public class MyLessonActivity extends BaseActivity {

    private boolean isOut = true;
    private ParentRepertory repertory;
    private LinearLayout ll_my_lessons;
    private TextView tv_empty;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_lesson);
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT < 21) {
            findViewById(R.id.view_status).setVisibility(View.GONE);
        }
        RelativeLayout rv_back = (RelativeLayout) findViewById(R.id.rv_back);
        rv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("我的课时");
        repertory = new ParentRepertory();
        ll_my_lessons = (LinearLayout) findViewById(R.id.ll_my_lessons);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        getMyLessonListBySid();
    }


    private void getMyLessonListBySid() {
        repertory.getMyLessonList().subscribeWith(new BaseAcSubsriber<MyLessonListBean>() {
            @Override
            public void onNext(MyLessonListBean myLessonListBean) {
                // getData() must be non-null. An empty list shows tv_empty and adds no views.
                if (myLessonListBean.getData().size() != 0) {
                    tv_empty.setVisibility(View.GONE);
                    // One 10 dp grey spacer is added above the rows, before the loop.
                    TextView textView = new TextView(MyLessonActivity.this);
                    textView.setHeight(DpUtils.dp2px(MyLessonActivity.this, 10));
                    textView.setBackgroundColor(Color.parseColor("#F5F5F5"));
                    ll_my_lessons.addView(textView);
                    for (int i = 0; i < myLessonListBean.getData().size(); i++) {
                        View view = View.inflate(MyLessonActivity.this, R.layout.item_my_lesson2, null);
                        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                        TextView tv_hour = (TextView) view.findViewById(R.id.tv_hour);
                        // Each row reads as the name followed by the class in parentheses, so name
                        // A and class B give "A(B)".
                        tv_name.setText(myLessonListBean.getData().get(i).getName() + "(" + myLessonListBean.getData().get(i).getSchool_class() + ")");
                        // An hours value of -1 is shown with the label 课期 instead of a count. Any
                        // other value, including 0, is shown as the remaining hours.
                        if (myLessonListBean.getData().get(i).getHours() == -1) {
                            tv_hour.setText("课期");
                        } else {
                            tv_hour.setText("剩余课时:" + myLessonListBean.getData().get(i).getHours());
                        }
                        // Rows are appended to whatever the layout already holds, without clearing
                        // it. The shown code loads only once, from onCreate.
                        ll_my_lessons.addView(view);
                    }
                } else {
                    tv_empty.setVisibility(View.VISIBLE);
                }
            }

            // On error no rows are added; tv_empty is shown along with a short message.
            @Override
            public void onError(Throwable t) {
                tv_empty.setVisibility(View.VISIBLE);
                Toast.makeText(MyLessonActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
