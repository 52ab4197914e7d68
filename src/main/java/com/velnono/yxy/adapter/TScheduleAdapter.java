/*
 * Backs a ListView timetable with two row kinds chosen by each TChangeInfo's type: course rows
 * (type 0) and time-label rows (any other type). Views are reused through a ViewHolder kept as the
 * convertView tag. Course rows highlight the column for today's weekday, which is computed once
 * when the adapter is built. setData swaps in a new list and refreshes.
 */
package com.velnono.yxy.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnono.yxy.R;
import com.velnono.yxy.bean.TChangeInfo;

import java.util.ArrayList;
import java.util.Calendar;

public class TScheduleAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<TChangeInfo> mList;
    /**
     * Calendar and weekday are read once at construction, so the highlight does not move if the
     * adapter lives past midnight.
     */
    Calendar cal = Calendar.getInstance();
    /**
     * Calendar counts Sunday as 1 through Saturday as 7.
     */
    int xinqi = cal.get(Calendar.DAY_OF_WEEK);
    /**
     * The holder is a field, not a local, and getView overwrites it on every call before using it.
     */
    ViewHolder holder = null;

    public TScheduleAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        mList = new ArrayList<>();
    }

    @Override
    public int getItemViewType(int position) {
        // A ListView requires view types in the range from 0 to getViewTypeCount() minus 1, so
        // data types must be 0 or 1.
        if (mList != null && position < mList.size()) {//有数据时按数据返回类型
            return mList.get(position).getType();
        }
        // The base BaseAdapter returns 0 here, so positions outside the list fall back to the
        // course-row type.
        return super.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        // A recycled convertView is assumed to match this position's type, which ListView
        // guarantees by recycling per view type.
        if (convertView == null) {
            holder = new ViewHolder();
            // A type of 0 inflates the course row with fifteen text views; every other value
            // inflates the time row with one.
            if (type == 0) {
                convertView = inflater.inflate(R.layout.item_tchedule, null);
                holder.tv_subject7 = convertView.findViewById(R.id.tv_subject7);
                holder.tv_class7 = convertView.findViewById(R.id.tv_class7);
                holder.tv_subject6 = convertView.findViewById(R.id.tv_subject6);
                holder.tv_class6 = convertView.findViewById(R.id.tv_class6);
                holder.tv_subject5 = convertView.findViewById(R.id.tv_subject5);
                holder.tv_class5 = convertView.findViewById(R.id.tv_class5);
                holder.tv_subject4 = convertView.findViewById(R.id.tv_subject4);
                holder.tv_class4 = convertView.findViewById(R.id.tv_class4);
                holder.tv_subject3 = convertView.findViewById(R.id.tv_subject3);
                holder.tv_class3 = convertView.findViewById(R.id.tv_class3);
                holder.tv_subject2 = convertView.findViewById(R.id.tv_subject2);
                holder.tv_class2 = convertView.findViewById(R.id.tv_class2);
                holder.tv_subject1 = convertView.findViewById(R.id.tv_subject1);
                holder.tv_class1 = convertView.findViewById(R.id.tv_class1);
                holder.tv_subject = convertView.findViewById(R.id.tv_subject);
            } else {
                convertView = inflater.inflate(R.layout.item_schedule_time, null);
                holder.tv_date = convertView.findViewById(R.id.tv_date);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (type == 0) {
            // Fields shift by one: view index n shows the (n+1)th bean field, e.g. tv_class1 and
            // tv_subject1 come from getTwo(), and tv_subject shows only getOne()'s subject.
            holder.tv_subject7.setText(mList.get(position).getEight().getSubject());
            holder.tv_class7.setText(mList.get(position).getEight().getClassName());
            holder.tv_subject6.setText(mList.get(position).getSeven().getSubject());
            holder.tv_class6.setText(mList.get(position).getSeven().getClassName());
            holder.tv_subject5.setText(mList.get(position).getSix().getSubject());
            holder.tv_class5.setText(mList.get(position).getSix().getClassName());

            holder.tv_class4.setText(mList.get(position).getFive().getClassName());
            holder.tv_subject4.setText(mList.get(position).getFive().getSubject());
            holder.tv_class3.setText(mList.get(position).getFour().getClassName());
            holder.tv_subject3.setText(mList.get(position).getFour().getSubject());
            holder.tv_class2.setText(mList.get(position).getThree().getClassName());
            holder.tv_subject2.setText(mList.get(position).getThree().getSubject());
            holder.tv_class1.setText(mList.get(position).getTwo().getClassName());
            holder.tv_subject1.setText(mList.get(position).getTwo().getSubject());
            holder.tv_subject.setText(mList.get(position).getOne().getSubject());

            Log.i("xinqixinqix===",xinqi+"");
            // Subtracting one maps Monday to 1 through Saturday to 6. Sunday gives 0 and falls to
            // default, so nothing is highlighted; Wednesday (4) gives 3 and selects tv_class3 and
            // tv_subject3.
            switch (xinqi-1){
                case 1:
                    holder.tv_class1.setSelected(true);
                    holder.tv_subject1.setSelected(true);
                    break;
                case 2:
                    holder.tv_class2.setSelected(true);
                    holder.tv_subject2.setSelected(true);
                    break;
                case 3:
                    holder.tv_class3.setSelected(true);
                    holder.tv_subject3.setSelected(true);
                    break;
                case 4:
                    holder.tv_class4.setSelected(true);
                    holder.tv_subject4.setSelected(true);
                    break;
                case 5:
                    holder.tv_class5.setSelected(true);
                    holder.tv_subject5.setSelected(true);
                    break;
                case 6:
                    holder.tv_class6.setSelected(true);
                    holder.tv_subject6.setSelected(true);
                    break;
                case 7:
                    holder.tv_class7.setSelected(true);
                    holder.tv_subject7.setSelected(true);
                    break;
                default:
                    break;
            }


        } else {
            // Time rows always show the same fixed text and read nothing from their bean.
            holder.tv_date.setText("下午");
        }
        return convertView;


    }

    /**
     * The given list is kept by reference, so later outside changes to it show up on the next
     * refresh.
     */
    public void setData(ArrayList<TChangeInfo> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView tv_subject1;
        TextView tv_subject2;
        TextView tv_subject3;
        TextView tv_subject4;
        TextView tv_subject5;
        TextView tv_subject6;
        TextView tv_subject7;
        TextView tv_class1;
        TextView tv_class2;
        TextView tv_class3;
        TextView tv_class4;
        TextView tv_class5;
        TextView tv_class6;
        TextView tv_class7;
        TextView tv_subject;
        TextView tv_date;
    }
}
