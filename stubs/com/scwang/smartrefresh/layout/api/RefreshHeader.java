// Stand-in for the SmartRefreshLayout 1.x library (not served by any registry): only the members this app calls.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

/** A header shown above the content while a refresh runs. */
public interface RefreshHeader {
    View getView();
}
