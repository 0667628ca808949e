// Stand-in for the SmartRefreshLayout 1.x library (not served by any registry): only the members this app calls.
package com.scwang.smartrefresh.layout.constant;

/** How a header moves while pulled; this stand-in draws no pull, so the style is only kept. */
public enum SpinnerStyle {
    Scale
}
