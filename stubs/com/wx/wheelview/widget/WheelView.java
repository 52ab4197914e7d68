// Stand-in for WheelView (not served by the registry): a list of choices. Tapping a row, or ending a
// scroll with a row at the centre, selects it, highlights it and reports it to the listener.
package com.wx.wheelview.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.wx.wheelview.adapter.ArrayWheelAdapter;

import java.util.List;

public class WheelView<T> extends ListView {

    private ArrayWheelAdapter<T> wheelAdapter;
    private WheelViewStyle style = new WheelViewStyle();
    private OnWheelItemSelectedListener<T> selectedListener;
    private int selection;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                select(position);
            }
        });
        setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                if (state == SCROLL_STATE_IDLE) {
                    // Ending a scroll selects whichever row crosses the vertical middle, but the
                    // list is not scrolled to settle that row at the centre. The WheelView
                    // library's wheel settles on an item.
                    selectCentre();
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
            }
        });
    }

    public void setStyle(WheelViewStyle style) {
        this.style = style;
        invalidateViews();
    }

    public void setWheelAdapter(ArrayWheelAdapter<T> adapter) {
        wheelAdapter = adapter;
        setAdapter(adapter);
    }

    public void setWheelData(List<T> list) {
        selection = 0;
        wheelAdapter.setData(list);
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener<T> listener) {
        selectedListener = listener;
    }

    private void selectCentre() {
        int centre = getHeight() / 2;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getTop() <= centre && child.getBottom() > centre) {
                select(getFirstVisiblePosition() + i);
                return;
            }
        }
    }

    private void select(int position) {
        if (wheelAdapter == null || position < 0 || position >= wheelAdapter.getCount()) {
            return;
        }
        selection = position;
        invalidateViews();
        if (selectedListener != null) {
            selectedListener.onItemSelected(position, wheelAdapter.getItem(position));
        }
    }

    /** Colours the rows after each layout: the selected one in the selected style. */
    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof TextView) {
                boolean selected = getFirstVisiblePosition() + i == selection;
                TextView tv = (TextView) getChildAt(i);
                tv.setTextColor(selected ? style.selectedTextColor : style.textColor);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? style.selectedTextSize : style.textSize);
            }
        }
    }

    public static class WheelViewStyle {
        public int textColor = Color.GRAY;
        public int selectedTextColor = Color.BLACK;
        public int textSize = 14;
        public int selectedTextSize = 16;
    }

    public interface OnWheelItemSelectedListener<T> {
        void onItemSelected(int position, T t);
    }
}
