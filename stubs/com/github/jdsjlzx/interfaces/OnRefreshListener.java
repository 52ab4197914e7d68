// Stand-in for LRecyclerView (not served by the registry): callback interface.
package com.github.jdsjlzx.interfaces;

public interface OnRefreshListener {
    void onRefresh();
}
