// Stand-in for LRecyclerView (not served by the registry): a RecyclerView with refresh / load-more
// state. refresh() starts a refresh; scrolling to the last item starts a load-more.
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;

public class LRecyclerView extends RecyclerView {

    private boolean pullRefreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean noMore;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private LRecyclerViewAdapter wrapper;
    // No indicator views are drawn; the colours and hints are only kept.
    private int[] headerColors;
    private int[] footerColors;
    private String[] footerHints;

    public LRecyclerView(Context context) {
        super(context);
    }

    public LRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        wrapper = adapter instanceof LRecyclerViewAdapter ? (LRecyclerViewAdapter) adapter : null;
        super.setAdapter(adapter);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    /** Starts a refresh (as a pull would): calls onRefresh unless disabled, unset or already running. */
    public void refresh() {
        if (!pullRefreshEnabled || refreshListener == null || refreshing) {
            return;
        }
        refreshing = true;
        loadingMore = false;
        noMore = false;
        refreshListener.onRefresh();
    }

    /** Ends the running refresh or load-more. */
    public void refreshComplete(int pageSize) {
        refreshing = false;
        loadingMore = false;
    }

    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        loadingMore = false;
    }

    public void setHeaderViewColor(int indicatorColor, int hintColor, int backgroundColor) {
        headerColors = new int[]{indicatorColor, hintColor, backgroundColor};
    }

    public void setFooterViewColor(int indicatorColor, int hintColor, int backgroundColor) {
        footerColors = new int[]{indicatorColor, hintColor, backgroundColor};
    }

    public void setFooterViewHint(String loading, String noMore, String noNetwork) {
        footerHints = new String[]{loading, noMore, noNetwork};
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (dy > 0) {
            checkLoadMore();
        }
    }

    /** A scroll that ends with the last item shown (also on a list too short to move) loads more. */
    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            checkLoadMore();
        }
    }

    private void checkLoadMore() {
        if (!loadMoreEnabled || noMore || loadingMore || refreshing || loadMoreListener == null
                || getAdapter() == null) {
            return;
        }
        int headers = wrapper == null ? 0 : wrapper.getHeaderCount();
        int items = wrapper == null ? getAdapter().getItemCount() : wrapper.getInnerCount();
        if (items == 0) {
            return;
        }
        LayoutManager lm = getLayoutManager();
        boolean atEnd = lm instanceof LinearLayoutManager
                ? ((LinearLayoutManager) lm).findLastVisibleItemPosition() >= headers + items - 1
                : !canScrollVertically(1);
        if (atEnd) {
            loadingMore = true;
            loadMoreListener.onLoadMore();
        }
    }
}
