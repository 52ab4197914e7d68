// Stand-in for LRecyclerView (not served by the registry): callback interface.
package com.github.jdsjlzx.interfaces;

import android.view.View;

public interface OnItemLongClickListener {
    void onItemLongClick(View view, int position);
}
