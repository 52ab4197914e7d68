// Stand-in for SmartRefreshLayout (not served by the registry): the view shown above the content while
// a refresh runs.
package com.scwang.smartrefresh.layout.api;

import android.support.annotation.NonNull;
import android.view.View;

public interface RefreshHeader {
    @NonNull
    View getView();
}
