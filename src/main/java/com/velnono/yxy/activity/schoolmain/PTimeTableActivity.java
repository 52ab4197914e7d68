/*
 * Shows a parent's weekly timetable in a ListView. onCreate builds the views, highlights today's
 * weekday header and creates eleven empty row objects, then requests the schedule from
 * ParentRepertory. When the request emits, the subscriber reveals the header views and changeData
 * turns the per-day records into per-period rows, which it hands to ScheduleAdapter. The rows must
 * exist before the first emission, so they are created before subscribing. onDestroy disposes the
 * subscription so a late result cannot reach the views of a finished activity.
 */
package com.velnono.yxy.activity.schoolmain;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnono.yxy.R;
import com.velnono.yxy.adapter.ScheduleAdapter;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.BaseActivity;
import com.velnono.yxy.bean.ChangeInfo;
import com.velnono.yxy.bean.ScheduleInfo;
import com.velnono.yxy.repertory.ParentRepertory;

import io.reactivex.subscribers.DisposableSubscriber;

import java.util.ArrayList;
import java.util.Calendar;

public class PTimeTableActivity extends BaseActivity {
    private ParentRepertory repertory;
    private TextView tv_2;
    private TextView tv_3;
    private TextView tv_4;
    private TextView tv_5;
    private TextView tv_6;
    private TextView tv_7;
    private TextView tv_8;
    /**
     * Raw Calendar.DAY_OF_WEEK value, where Sunday is 1 and Saturday is 7; it is used only to pick
     * which weekday header gets highlighted.
     */
    private int xiqi;
    /**
     * One row per period: eleven are created in onCreate and filled by changeData, which then
     * inserts one extra marker row, so the adapter receives twelve.
     */
    private ArrayList<ChangeInfo> changeList;
    private ScheduleAdapter mAdapter;
    private ListView mListView;
    private View tv_morning;
    private View xinqi;

    /**
     * Kept so onDestroy can dispose the pending schedule request.
     */
    private DisposableSubscriber<ArrayList<ScheduleInfo>> subscriber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_timetable);
        // Below API 21 the view with id view_status is set to GONE, so it takes no space in the
        // layout.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            findViewById(R.id.view_status).setVisibility(View.GONE);
        }
        //返回
        ((RelativeLayout) findViewById(R.id.rv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title)).setText("我的课表");

        initView();
        changeList = new ArrayList<>();
        // Exactly 11 rows: eight day periods plus three evening ones. changeData addresses them by
        // fixed index with get(0) through get(10), so fewer rows would throw
        // IndexOutOfBoundsException.
        for (int i = 0; i < 11; i++) {
            ChangeInfo info = new ChangeInfo();
            changeList.add(info);
        }

        repertory = new ParentRepertory();
        // The returned subscriber is stored so it can be disposed later; each list emitted by
        // getSchedule("6") triggers onNext.
        subscriber = repertory.getSchedule("6").subscribeWith(new BaseAcSubsriber<ArrayList<ScheduleInfo>>() {
            @Override
            public void onNext(final ArrayList<ScheduleInfo> list) {
                // The two header views are set visible only once schedule data has arrived.
                tv_morning.setVisibility(View.VISIBLE);
                xinqi.setVisibility(View.VISIBLE);
                //整合数据
                changeData(list);
            }
        });
    }

    private void initView() {
        tv_morning = findViewById(R.id.tv_morning);
        xinqi = findViewById(R.id.xinqi);
        mAdapter = new ScheduleAdapter(this);
        mListView = (ListView) findViewById(R.id.mListView);
        mListView.setAdapter(mAdapter);
        mListView.setDividerHeight(0);
        //获取当前时间并设置
        xiqi = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        tv_2 = (TextView) findViewById(R.id.tv_2);
        tv_3 = (TextView) findViewById(R.id.tv_3);
        tv_4 = (TextView) findViewById(R.id.tv_4);
        tv_5 = (TextView) findViewById(R.id.tv_5);
        tv_6 = (TextView) findViewById(R.id.tv_6);
        tv_7 = (TextView) findViewById(R.id.tv_7);
        tv_8 = (TextView) findViewById(R.id.tv_8);
        // Converts to Monday=1 … Sunday=7, so the headers tv_2 to tv_8 run from Monday to Sunday.
        // For example, Wednesday has DAY_OF_WEEK 4, which gives 3, so tv_4 gets white text on
        // mainColor; Sunday (1) maps to 7 and highlights tv_8.
        switch (xiqi == Calendar.SUNDAY ? 7 : xiqi - 1) {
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
            case 7:
                tv_8.setTextColor(getResources().getColor(R.color.btn_white_normal));
                tv_8.setBackgroundColor(getResources().getColor(R.color.mainColor));
                break;
        }


    }

    private void changeData(ArrayList<ScheduleInfo> list) {
        // Column one of each row holds the period label: indices 0–7 are the eight day periods and
        // 8–10 the three evening ones.
        changeList.get(0).setOne("第一节");
        changeList.get(1).setOne("第二节");
        changeList.get(2).setOne("第三节");
        changeList.get(3).setOne("第四节");
        changeList.get(4).setOne("第五节");
        changeList.get(5).setOne("第六节");
        changeList.get(6).setOne("第七节");
        changeList.get(7).setOne("第八节");
        changeList.get(8).setOne("晚课一");
        changeList.get(9).setOne("晚课二");
        changeList.get(10).setOne("晚课三");

        // Each element of list is one day, and element i fills column i+2 (setTwo for i=0 through
        // setSix for i=4) in all eleven rows, turning days-as-records into periods-as-rows.
        // Elements after index 4 are ignored, and if fewer than five days arrive, the remaining
        // columns stay unset.
        for (int i = 0; i < list.size(); i++) {
            switch (i) {
                case 0:
                    changeList.get(0).setTwo(list.get(i).getOne_name());
                    changeList.get(1).setTwo(list.get(i).getTwo_name());
                    changeList.get(2).setTwo(list.get(i).getThree_name());
                    changeList.get(3).setTwo(list.get(i).getFour_name());
                    changeList.get(4).setTwo(list.get(i).getFive_name());
                    changeList.get(5).setTwo(list.get(i).getSix_name());
                    changeList.get(6).setTwo(list.get(i).getSeven_name());
                    changeList.get(7).setTwo(list.get(i).getEight_name());
                    changeList.get(8).setTwo(list.get(i).getWan_name());
                    changeList.get(9).setTwo(list.get(i).getWan_name2());
                    changeList.get(10).setTwo(list.get(i).getWan_name3());
                    break;
                case 1:
                    changeList.get(0).setThree(list.get(i).getOne_name());
                    changeList.get(1).setThree(list.get(i).getTwo_name());
                    changeList.get(2).setThree(list.get(i).getThree_name());
                    changeList.get(3).setThree(list.get(i).getFour_name());
                    changeList.get(4).setThree(list.get(i).getFive_name());
                    changeList.get(5).setThree(list.get(i).getSix_name());
                    changeList.get(6).setThree(list.get(i).getSeven_name());
                    changeList.get(7).setThree(list.get(i).getEight_name());
                    changeList.get(8).setThree(list.get(i).getWan_name());
                    changeList.get(9).setThree(list.get(i).getWan_name2());
                    changeList.get(10).setThree(list.get(i).getWan_name3());
                    break;
                case 2:
                    changeList.get(0).setFour(list.get(i).getOne_name());
                    changeList.get(1).setFour(list.get(i).getTwo_name());
                    changeList.get(2).setFour(list.get(i).getThree_name());
                    changeList.get(3).setFour(list.get(i).getFour_name());
                    changeList.get(4).setFour(list.get(i).getFive_name());
                    changeList.get(5).setFour(list.get(i).getSix_name());
                    changeList.get(6).setFour(list.get(i).getSeven_name());
                    changeList.get(7).setFour(list.get(i).getEight_name());
                    changeList.get(8).setFour(list.get(i).getWan_name());
                    changeList.get(9).setFour(list.get(i).getWan_name2());
                    changeList.get(10).setFour(list.get(i).getWan_name3());
                    break;
                case 3:
                    changeList.get(0).setFive(list.get(i).getOne_name());
                    changeList.get(1).setFive(list.get(i).getTwo_name());
                    changeList.get(2).setFive(list.get(i).getThree_name());
                    changeList.get(3).setFive(list.get(i).getFour_name());
                    changeList.get(4).setFive(list.get(i).getFive_name());
                    changeList.get(5).setFive(list.get(i).getSix_name());
                    changeList.get(6).setFive(list.get(i).getSeven_name());
                    changeList.get(7).setFive(list.get(i).getEight_name());
                    changeList.get(8).setFive(list.get(i).getWan_name());
                    changeList.get(9).setFive(list.get(i).getWan_name2());
                    changeList.get(10).setFive(list.get(i).getWan_name3());
                    break;
                case 4:
                    changeList.get(0).setSix(list.get(i).getOne_name());
                    changeList.get(1).setSix(list.get(i).getTwo_name());
                    changeList.get(2).setSix(list.get(i).getThree_name());
                    changeList.get(3).setSix(list.get(i).getFour_name());
                    changeList.get(4).setSix(list.get(i).getFive_name());
                    changeList.get(5).setSix(list.get(i).getSix_name());
                    changeList.get(6).setSix(list.get(i).getSeven_name());
                    changeList.get(7).setSix(list.get(i).getEight_name());
                    changeList.get(8).setSix(list.get(i).getWan_name());
                    changeList.get(9).setSix(list.get(i).getWan_name2());
                    changeList.get(10).setSix(list.get(i).getWan_name3());
                    break;
            }
        }
        // A row of type 1 is inserted at index 4, between the fourth and fifth periods, and pushes
        // the later rows down. The adapter therefore gets 12 rows, with this marker at position 4
        // and "第五节" moved to position 5.
        ChangeInfo info = new ChangeInfo();
        info.setType(1);
        changeList.add(4, info);
        // The adapter receives the complete, reshaped list in a single call.
        mAdapter.setData(changeList);
    }

    /*
     * 销毁时释放资源
     * */
    @Override
    protected void onDestroy() {
        // Disposal is skipped when there is no subscription or it is already finished.
        if (subscriber != null && !subscriber.isDisposed()) {
            subscriber.dispose();
        }
        super.onDestroy();

    }
}
