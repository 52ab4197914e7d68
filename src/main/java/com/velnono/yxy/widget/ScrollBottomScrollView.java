package com.velnono.yxy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView that tells its listener when it has been scrolled to the bottom of its child.
 */
public class ScrollBottomScrollView extends ScrollView {

    public interface OnScrollBottomListener {
        void srollToBottom();
    }

    private OnScrollBottomListener listener;

    public ScrollBottomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void registerOnScrollViewScrollToBottom(OnScrollBottomListener l) {
        listener = l;
    }

    public void unRegisterOnScrollViewScrollToBottom() {
        listener = null;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        View child = getChildAt(0);
        // Fires once per scroll step that ends at the bottom, only when moving down.
        if (listener != null && child != null && t > oldt && t + getHeight() >= child.getMeasuredHeight()) {
            listener.srollToBottom();
        }
    }
}
