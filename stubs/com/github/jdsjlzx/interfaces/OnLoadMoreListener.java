// Stand-in for LRecyclerView (not served by the registry): callback interface.
package com.github.jdsjlzx.interfaces;

public interface OnLoadMoreListener {
    void onLoadMore();
}
