// Stand-in for the SmartRefreshLayout 1.x library (not served by any registry): only the members this app calls.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

/** A footer shown below the content while a load-more runs. */
public interface RefreshFooter {
    View getView();
}
