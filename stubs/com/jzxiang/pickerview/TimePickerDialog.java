// Stand-in for TimePickerDialog (not served by the registry): a dialog with Android's DatePicker and
// TimePicker (Type.ALL shows both); the sure button hands the chosen millis, kept within min/max, to
// OnDateSetListener.
package com.jzxiang.pickerview;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.util.Calendar;

public class TimePickerDialog extends DialogFragment {

    private Builder config = new Builder();
    private DatePicker datePicker;
    private TimePicker timePicker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is built in code from Android's DatePicker and TimePicker rather than the
        // library's scrolling wheels. So only the bar texts, the theme color, the start time and
        // the min/max range set on the Builder reach the screen.
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(getActivity());
        bar.setBackgroundColor(config.themeColor);
        TextView cancel = barText(config.cancelText, Gravity.LEFT);
        TextView title = barText(config.titleText, Gravity.CENTER);
        TextView sure = barText(config.sureText, Gravity.RIGHT);
        bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(sure, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar);

        Calendar current = Calendar.getInstance();
        current.setTimeInMillis(clamp(config.currentMillis));
        LinearLayout pickers = new LinearLayout(getActivity());
        pickers.setOrientation(LinearLayout.VERTICAL);
        datePicker = new DatePicker(getActivity());
        if (config.minMillis > 0) {
            datePicker.setMinDate(config.minMillis);
        }
        if (config.maxMillis > 0) {
            datePicker.setMaxDate(config.maxMillis);
        }
        datePicker.updateDate(current.get(Calendar.YEAR), current.get(Calendar.MONTH), current.get(Calendar.DAY_OF_MONTH));
        pickers.addView(datePicker);
        timePicker = new TimePicker(getActivity());
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(current.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(current.get(Calendar.MINUTE));
        pickers.addView(timePicker);
        ScrollView scroll = new ScrollView(getActivity());
        scroll.addView(pickers);
        root.addView(scroll);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (config.callBack != null) {
                    config.callBack.onDateSet(TimePickerDialog.this, getSelectedMillis());
                }
                dismiss();
            }
        });
        return root;
    }

    private TextView barText(String text, int gravity) {
        TextView tv = new TextView(getActivity());
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(16);
        tv.setGravity(gravity | Gravity.CENTER_VERTICAL);
        int pad = Math.round(12 * getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    /** The time shown by the pickers, kept within min/max. */
    public long getSelectedMillis() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
        return clamp(c.getTimeInMillis());
    }

    private long clamp(long millis) {
        if (config.minMillis > 0 && millis < config.minMillis) {
            return config.minMillis;
        }
        if (config.maxMillis > 0 && millis > config.maxMillis) {
            return config.maxMillis;
        }
        return millis;
    }

    public static class Builder {
        private OnDateSetListener callBack;
        private String cancelText = "取消";
        private String sureText = "确定";
        private String titleText = "";
        // The unit labels, cyclic flag and wheel text style belong to the wheels; Android's pickers
        // have their own, so these are only kept.
        private String yearText, monthText, dayText, hourText, minuteText;
        private boolean cyclic;
        private int wheelTextNormalColor, wheelTextSelectorColor, wheelTextSize;
        private long minMillis;
        private long maxMillis;
        private long currentMillis = System.currentTimeMillis();
        private int themeColor = Color.DKGRAY;
        /**
         * Kept but never read in this stub, whose Type has only ALL. The pickers always show both
         * date and time, while the library's dialog shows only the fields of the chosen Type, such
         * as YEAR_MONTH_DAY or HOURS_MINS.
         */
        private Type type = Type.ALL;

        public Builder setCallBack(OnDateSetListener listener) {
            callBack = listener;
            return this;
        }

        public Builder setCancelStringId(String text) {
            cancelText = text;
            return this;
        }

        public Builder setSureStringId(String text) {
            sureText = text;
            return this;
        }

        public Builder setTitleStringId(String text) {
            titleText = text;
            return this;
        }

        public Builder setYearText(String text) {
            yearText = text;
            return this;
        }

        public Builder setMonthText(String text) {
            monthText = text;
            return this;
        }

        public Builder setDayText(String text) {
            dayText = text;
            return this;
        }

        public Builder setHourText(String text) {
            hourText = text;
            return this;
        }

        public Builder setMinuteText(String text) {
            minuteText = text;
            return this;
        }

        public Builder setCyclic(boolean cyclic) {
            this.cyclic = cyclic;
            return this;
        }

        public Builder setMinMillseconds(long millis) {
            minMillis = millis;
            return this;
        }

        public Builder setMaxMillseconds(long millis) {
            maxMillis = millis;
            return this;
        }

        public Builder setCurrentMillseconds(long millis) {
            currentMillis = millis;
            return this;
        }

        public Builder setThemeColor(int color) {
            themeColor = color;
            return this;
        }

        public Builder setType(Type type) {
            this.type = type;
            return this;
        }

        public Builder setWheelItemTextNormalColor(int color) {
            wheelTextNormalColor = color;
            return this;
        }

        public Builder setWheelItemTextSelectorColor(int color) {
            wheelTextSelectorColor = color;
            return this;
        }

        public Builder setWheelItemTextSize(int size) {
            wheelTextSize = size;
            return this;
        }

        public TimePickerDialog build() {
            TimePickerDialog dialog = new TimePickerDialog();
            dialog.config = this;
            return dialog;
        }
    }
}
