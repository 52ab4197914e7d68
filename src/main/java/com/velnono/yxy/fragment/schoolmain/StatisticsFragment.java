/*
 * Shows a year's counselor figures as a bar chart with three bars per month, for the 报名, 流失 and 咨询
 * counts. When the view is created it asks the repository for the available years and charts the
 * first one. Tapping the year row opens a dialog, and the chosen year's chart is then loaded. Each
 * chart response goes through initBarChart, which clears the shared entry lists and rebuilds and
 * restyles the chart. A failed request only shows a toast and leaves the chart and the year label
 * as they were.
 */
package com.velnono.yxy.fragment.schoolmain;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.velnono.yxy.R;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.BaseFragment;
import com.velnono.yxy.base.BaseResponse;
import com.velnono.yxy.bean.CounselorStaticsDateBean;
import com.velnono.yxy.bean.CounselorStatisticsChartBean;
import com.velnono.yxy.repertory.CounselorRepertory;

import java.util.ArrayList;
import java.util.Random;

/**
 * Fragment:趋势图统计
 */

public class StatisticsFragment extends BaseFragment {

    /**
     * The same chart view is redrawn for every year that loads; it is never replaced after
     * initView.
     */
    private BarChart barchart;

    private CounselorRepertory repertory;

    /**
     * Entry lists for the signed, lost and total counts. They and xVals are reused and cleared on
     * each chart load, and index i in each of them stands for month i+1.
     */
    private ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();
    private ArrayList<BarEntry> yVals2 = new ArrayList<BarEntry>();
    private ArrayList<BarEntry> yVals3 = new ArrayList<BarEntry>();
    private ArrayList<String> xVals = new ArrayList<String>();

    private RelativeLayout rl_year;
    private TextView tv_year;
    private Random random;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_statistics, null);
        initView(view);
        return view;
    }


    /**
     * init ui
     *
     * @param view
     */
    private void initView(View view) {
        // A new repository is made for each view, and both the year request and the chart request
        // go through it.
        repertory = new CounselorRepertory();
        barchart = (BarChart) view.findViewById(R.id.barchart);
        rl_year = (RelativeLayout) view.findViewById(R.id.rl_year);
        tv_year = (TextView) view.findViewById(R.id.tv_year);
        rl_year.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectYearDialog();
            }
        });
        // The server's years replace the default ones and the first of them is charted.
        getStatisticsDate();
    }

    /**
     * 三条数据的柱状图
     */
    private void initBarChart(CounselorStatisticsChartBean bean) {
        // Zooming by 0 drops any earlier scale back to the chart's minimum. The zoom(3, 1) below
        // therefore starts from an unzoomed chart on each load instead of multiplying the previous
        // zoom.
        barchart.zoom(0, 0, 0, 0);
        yVals.clear();
        yVals2.clear();
        yVals3.clear();
        xVals.clear();
        // Each data element is one month, in list order. For example, 12 elements give the labels
        // 1月 to 12月 and entries at x indexes 0 to 11. An element's position, not any field of it,
        // decides its month.
        for (int i = 0; i < bean.getData().size(); i++) {
            xVals.add((i + 1) + "月");
            yVals.add(new BarEntry(bean.getData().get(i).getSigned(), i));
            yVals2.add(new BarEntry(bean.getData().get(i).getLosted(), i));
            yVals3.add(new BarEntry(bean.getData().get(i).getTotal(), i));
        }
        BarDataSet barDataSet = new BarDataSet(yVals, "报名");
        barDataSet.setColor(getResources().getColor(R.color.mainColor));
        BarDataSet barDataSet2 = new BarDataSet(yVals2, "流失");
        barDataSet2.setColor(Color.parseColor("#e89403"));
        BarDataSet barDataSet3 = new BarDataSet(yVals3, "咨询");
        barDataSet3.setColor(Color.parseColor("#1e82ec"));
        ArrayList<IBarDataSet> threebardata = new ArrayList<IBarDataSet>();
        threebardata.add(barDataSet);
        threebardata.add(barDataSet2);
        threebardata.add(barDataSet3);

        // xVals and the three sets form grouped bars: three per x label, in the order the sets
        // were added.
        BarData bardata = new BarData(xVals, threebardata);
        barchart.setData(bardata);

        //  设置图例的样式
        barchart.getLegend().setPosition(Legend.LegendPosition.ABOVE_CHART_LEFT);
        barchart.getLegend().setForm(Legend.LegendForm.SQUARE);


//		 设置X轴的点占用所有视图的3/1
        barchart.zoom(3, 1, 0, 0);
        barchart.setScaleEnabled(false);
        barchart.setDragEnabled(true);

//		  设置X轴的文字样式
        barchart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);// 设置X轴的文字位置
        barchart.getXAxis().setDrawGridLines(false);// 设置是否代表X轴的网格线

        //设置Y轴的样式
        barchart.getAxisRight().setEnabled(false);//将右侧的Y轴所有显示去掉
        barchart.getAxisLeft().setAxisMinValue(0);//设置左侧Y轴从0开始
        barchart.getAxisLeft().setDrawGridLines(false);

        // 设置BarChartView的样式
        barchart.setDescription("");// 设置显示的描述信息
        barchart.setDescriptionTextSize(20);

        barchart.animateXY(1000, 2000);  //  设置控制添加数据的动画

    }


    /**
     * Fallback years for the dialog, used until getStatisticsDate replaces this array with the
     * server's list.
     */
    String items[] = new String[]{"2018", "2019", "2020", "2021", "2022", "2023", "2024"};

    /**
     * 弹出选择年份对话框
     */
    private void selectYearDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                AlertDialog.THEME_HOLO_LIGHT);
        // The listener reads items when the click happens, so it picks from whichever array is
        // current at that moment.
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The label changes only once the chart for the chosen year has loaded.
                getStatisticsChart(items[which]);
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 获取时间列表
     */

    private void getStatisticsDate() {
        repertory.getStatisticsDate().subscribeWith(new BaseAcSubsriber<BaseResponse<CounselorStaticsDateBean>>() {
            @Override
            public void onNext(BaseResponse<CounselorStaticsDateBean> counselorStaticsDateBeanBaseResponse) {
                // The array takes the size of the server's list. An empty list leaves nothing to
                // pick from the server and charts nothing.
                items = new String[counselorStaticsDateBeanBaseResponse.getData().getYear().size()];
                for (int i = 0; i < counselorStaticsDateBeanBaseResponse.getData().getYear().size(); i++) {
                    items[i] = counselorStaticsDateBeanBaseResponse.getData().getYear().get(i);
                }
                if (items.length > 0) {
                    getStatisticsChart(items[0]);
                    tv_year.setText(items[0]);
                }

            }

            @Override
            public void onError(Throwable t) {
                // The fragment may already be detached when the request fails; with no activity,
                // no toast is shown.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "获取年份失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 获取图标数据
     */

    private void getStatisticsChart(final String year) {
        // year is final so the success callback can put it on the label after the chart is drawn.
        repertory.getStatisticsChart(year).subscribeWith(new BaseAcSubsriber<CounselorStatisticsChartBean>() {
            @Override
            public void onNext(CounselorStatisticsChartBean counselorStatisticsChartBeanBaseResponse) {
                initBarChart(counselorStatisticsChartBeanBaseResponse);
                tv_year.setText(year);
            }

            @Override
            public void onError(Throwable t) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "获取图表数据失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


}
