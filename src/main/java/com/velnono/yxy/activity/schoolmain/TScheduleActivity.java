/*
 * Shows a teacher's weekly timetable as a grid in a ListView. On creation the layout and header
 * row are set up, today's weekday header cell is highlighted from the device calendar, and the
 * schedule for YxyApp.screw_id is requested through TeacherRepertory. When the list of
 * TScheduleInfo arrives, formatData builds one TChangeInfo row per period, places each lesson in
 * the column for its weekday, inserts the midday break row and hands the rows to TScheduleAdapter.
 * initView must run before the request is made, because formatData writes into mAdapter.
 */
package com.velnono.yxy.activity.schoolmain;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velnono.yxy.R;
import com.velnono.yxy.YxyApp;
import com.velnono.yxy.adapter.TScheduleAdapter;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.BaseActivity;
import com.velnono.yxy.bean.TBean;
import com.velnono.yxy.bean.TChangeInfo;
import com.velnono.yxy.bean.TScheduleInfo;
import com.velnono.yxy.repertory.TeacherRepertory;

import java.util.ArrayList;
import java.util.Calendar;

public class TScheduleActivity extends BaseActivity {

    private ListView mListView;
    private View tv_morning;
    private View xinqi;
    private TScheduleAdapter mAdapter;
    private TextView tv_2;
    private TextView tv_3;
    private TextView tv_4;
    private TextView tv_5;
    private TextView tv_6;
    private TextView tv_7;
    private TextView tv_8;
    /**
     * Raw Calendar.DAY_OF_WEEK value for today, from 1 (Sunday) to 7 (Saturday); it is read only
     * by the header-highlighting switch.
     */
    private int xq;

    private TeacherRepertory repertory;
    /**
     * Rows handed to the adapter: rebuilt from scratch on each formatData call as 11 period rows
     * plus the break row, so 12 rows in the end.
     */
    private ArrayList<TChangeInfo> changeList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_schedule);
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT < 21) {
            findViewById(R.id.view_status).setVisibility(View.GONE);
        }
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("我的课表");

        initView();
        repertory = new TeacherRepertory();
        // Only onNext is overridden, so errors fall to whatever BaseAcSubsriber does by default.
        repertory.getTSchedule(YxyApp.screw_id).subscribeWith(new BaseAcSubsriber<ArrayList<TScheduleInfo>>() {
            @Override
            public void onNext(ArrayList<TScheduleInfo> tScheduleInfos) {
                formatData(tScheduleInfos);
            }
        });


    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.mListView);
        tv_morning = findViewById(R.id.tv_morning);
        xinqi = findViewById(R.id.xinqi);
        mAdapter = new TScheduleAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setDividerHeight(0);

        Calendar calendar = Calendar.getInstance();
        int d = calendar.get(Calendar.DAY_OF_WEEK);
        xq = d;
        tv_2 = (TextView) findViewById(R.id.tv_2);
        tv_3 = (TextView) findViewById(R.id.tv_3);
        tv_4 = (TextView) findViewById(R.id.tv_4);
        tv_5 = (TextView) findViewById(R.id.tv_5);
        tv_6 = (TextView) findViewById(R.id.tv_6);
        tv_7 = (TextView) findViewById(R.id.tv_7);
        tv_8 = (TextView) findViewById(R.id.tv_8);

        // Highlight today's column: Monday is tv_2, Sunday is tv_8
        switch (xq - 1) {
            // xq - 1 turns Calendar's 1..7 (Sunday first) into 0..6. Monday (2) gives 1 and
            // colours tv_2, and Sunday (1) gives 0 and colours tv_8. Each case sets white text on
            // the main colour for that one header cell only.
            case 1:
                tv_2.setTextColor(getResources().getColor(R.color.btn_white_normal));
                tv_2.setBackgroundColor(getResources().getColor(R.color.mainColor));
                break;
            case 2:
                tv_3.setTextColor(getResources().getColor(R.color.btn_white_normal));
                tv_3.setBackgroundColor(getResources().getColor(R.color.mainColor));
                break;
            case 3:
                tv_4.setTextColor(getResources().getColor(R.color.btn_white_normal));
                tv_4.setBackgroundColor(getResources().getColor(R.color.mainColor));
                break;
            case 4:
                tv_5.setTextColor(getResources().getColor(R.color.btn_white_normal));
                tv_5.setBackgroundColor(getResources().getColor(R.color.mainColor));
                break;
            case 5:
                tv_6.setTextColor(getResources().getColor(R.color.btn_white_normal));
                tv_6.setBackgroundColor(getResources().getColor(R.color.mainColor));
                break;
            case 6:
                tv_7.setTextColor(getResources().getColor(R.color.btn_white_normal));
                tv_7.setBackgroundColor(getResources().getColor(R.color.mainColor));
                break;
            case 0:
            case 7:
                tv_8.setTextColor(getResources().getColor(R.color.btn_white_normal));
                tv_8.setBackgroundColor(getResources().getColor(R.color.mainColor));
                break;
        }
    }

    private void formatData(ArrayList<TScheduleInfo> tScheduleInfos) {
        // A fresh list is built each time, so a second response replaces the grid rather than
        // adding to it. Index i holds period i + 1: indices 0 to 7 are the eight day periods and 8
        // to 10 are the three evening periods.
        changeList = new ArrayList<TChangeInfo>();
        for (int i = 0; i < 11; i++) {
            TChangeInfo info = new TChangeInfo();
            changeList.add(info);
        }
        // Column one of every row holds the row label, so lesson data only ever goes into columns
        // two to eight.
        TBean one = new TBean();
        one.setSubject("第一节");
        changeList.get(0).setOne(one);
        TBean two = new TBean();
        two.setSubject("第二节");
        changeList.get(1).setOne(two);
        TBean three = new TBean();
        three.setSubject("第三节");
        changeList.get(2).setOne(three);
        TBean four = new TBean();
        four.setSubject("第四节");
        changeList.get(3).setOne(four);
        TBean five = new TBean();
        five.setSubject("第五节");
        changeList.get(4).setOne(five);
        TBean six = new TBean();
        six.setSubject("第六节");
        changeList.get(5).setOne(six);
        TBean seven = new TBean();
        seven.setSubject("第七节");
        changeList.get(6).setOne(seven);
        TBean eight = new TBean();
        eight.setSubject("第八节");
        changeList.get(7).setOne(eight);

        TBean wan = new TBean();
        wan.setSubject("晚课一");
        changeList.get(8).setOne(wan);
        TBean wan2 = new TBean();
        wan2.setSubject("晚课二");
        changeList.get(9).setOne(wan2);
        TBean wan3 = new TBean();
        wan3.setSubject("晚课三");
        changeList.get(10).setOne(wan3);

        // Each lesson lands in row ke_num - 1, in the column picked by week: week 1 fills column
        // two, up to week 7 filling column eight. For example, ke_num 3 with week 2 goes to
        // changeList.get(2).setThree. A ke_num outside 1..11 throws IndexOutOfBoundsException, a
        // week outside 1..7 is skipped, and when two lessons share a slot only the later one is
        // kept.
        for (int i = 0; i < tScheduleInfos.size(); i++) {
            int type = tScheduleInfos.get(i).getKe_num();
            int week = tScheduleInfos.get(i).getWeek();
            TBean bean = new TBean();
            switch (week) {
                case 1:
                    bean.setSubject(tScheduleInfos.get(i).getKe_name());
                    // The class name shown is xuej_name and class_name joined with no separator.
                    bean.setClassName(tScheduleInfos.get(i).getXuej_name() + tScheduleInfos.get(i).getClass_name());
                    changeList.get(type - 1).setTwo(bean);
                    break;
                case 2:
                    bean.setSubject(tScheduleInfos.get(i).getKe_name());
                    bean.setClassName(tScheduleInfos.get(i).getXuej_name() + tScheduleInfos.get(i).getClass_name());
                    changeList.get(type - 1).setThree(bean);
                    break;
                case 3:
                    bean.setSubject(tScheduleInfos.get(i).getKe_name());
                    bean.setClassName(tScheduleInfos.get(i).getXuej_name() + tScheduleInfos.get(i).getClass_name());
                    changeList.get(type - 1).setFour(bean);
                    break;
                case 4:
                    bean.setSubject(tScheduleInfos.get(i).getKe_name());
                    bean.setClassName(tScheduleInfos.get(i).getXuej_name() + tScheduleInfos.get(i).getClass_name());
                    changeList.get(type - 1).setFive(bean);
                    break;
                case 5:
                    bean.setSubject(tScheduleInfos.get(i).getKe_name());
                    bean.setClassName(tScheduleInfos.get(i).getXuej_name() + tScheduleInfos.get(i).getClass_name());
                    changeList.get(type - 1).setSix(bean);
                    break;
                case 6:
                    bean.setSubject(tScheduleInfos.get(i).getKe_name());
                    bean.setClassName(tScheduleInfos.get(i).getXuej_name() + tScheduleInfos.get(i).getClass_name());
                    changeList.get(type - 1).setSeven(bean);
                    break;
                case 7:
                    bean.setSubject(tScheduleInfos.get(i).getKe_name());
                    bean.setClassName(tScheduleInfos.get(i).getXuej_name() + tScheduleInfos.get(i).getClass_name());
                    changeList.get(type - 1).setEight(bean);
                    break;
            }
        }

        // Extra row inserted after the fourth period as the midday break
        TChangeInfo nong = new TChangeInfo();
        // The break row is marked only by type 1 and carries no TBean columns.
        nong.setType(1);
        // This insert must come after all lessons are placed, because it shifts every later row
        // down by one. If it ran earlier, a lesson with ke_num 5 would land on the break row
        // instead of on period five.
        changeList.add(4, nong);
        mAdapter.setData(changeList);
    }

}
