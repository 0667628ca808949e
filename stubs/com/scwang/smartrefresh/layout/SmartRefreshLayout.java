// Stand-in for the SmartRefreshLayout 1.x library (not served by any registry): only the members this app calls.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * A vertical container around one content view (the child given in XML, or the one passed to
 * setRefreshContent). While a refresh runs the header stands above the content, and while a
 * load-more runs the footer stands below it. There is no drag animation: autoRefresh starts a
 * refresh on the main thread, and a nested-scrolling child (RecyclerView) that is flung past its
 * top or bottom starts a refresh or a load-more.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static DefaultRefreshHeaderCreator sHeaderCreator;
    private static DefaultRefreshFooterCreator sFooterCreator;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private View header;
    private View footer;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = false;
    private boolean refreshing;
    private boolean loading;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        RefreshHeader h = sHeaderCreator != null
                ? sHeaderCreator.createRefreshHeader(context, this) : new ClassicsHeader(context);
        RefreshFooter f = sFooterCreator != null
                ? sFooterCreator.createRefreshFooter(context, this) : new ClassicsFooter(context);
        setHeader(h.getView());
        setFooter(f.getView());
        setNestedScrollingEnabled(true);
    }

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        sHeaderCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        sFooterCreator = creator;
    }

    private void setHeader(View view) {
        if (header != null) removeView(header);
        header = view;
        header.setVisibility(refreshing ? VISIBLE : GONE);
        if (view.getParent() == null) {
            addView(view, new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private void setFooter(View view) {
        if (footer != null) removeView(footer);
        footer = view;
        footer.setVisibility(loading ? VISIBLE : GONE);
        if (view.getParent() == null) {
            addView(view, new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /** A header or footer written in the XML takes the place of the default one. */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child != header && child instanceof RefreshHeader) setHeader(child);
            else if (child != footer && child instanceof RefreshFooter) setFooter(child);
        }
    }

    // ---- state

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoading() {
        return loading;
    }

    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    /** The 1.0 spelling of setOnLoadMoreListener. */
    public RefreshLayout setOnLoadmoreListener(OnLoadMoreListener listener) {
        return setOnLoadMoreListener(listener);
    }

    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        refreshListener = listener;
        loadMoreListener = listener;
        return this;
    }

    public boolean autoRefresh() {
        return autoRefresh(0);
    }

    /**
     * Starts a refresh and calls the refresh listener on the main thread after the delay (at the
     * earliest once the current main-thread task is done). Returns false, starting nothing, while
     * refresh is disabled or a refresh or load-more is already running.
     */
    public boolean autoRefresh(int delayed) {
        if (!enableRefresh || refreshing || loading) return false;
        refreshing = true;
        header.setVisibility(VISIBLE);
        handler.postDelayed(() -> {
            if (!refreshing) return;
            if (refreshListener != null) refreshListener.onRefresh(this);
            else finishRefresh();
        }, Math.max(0, delayed));
        return true;
    }

    private boolean startLoadMore() {
        if (!enableLoadMore || refreshing || loading) return false;
        loading = true;
        footer.setVisibility(VISIBLE);
        handler.post(() -> {
            if (!loading) return;
            if (loadMoreListener != null) loadMoreListener.onLoadMore(this);
            else finishLoadMore();
        });
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(0);
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        onMain(() -> {
            if (refreshing) {
                refreshing = false;
                header.setVisibility(GONE);
            }
        }, delayed);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finishLoadMore(0);
    }

    /** The 1.0 spelling of finishLoadMore. */
    public RefreshLayout finishLoadmore() {
        return finishLoadMore(0);
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed) {
        onMain(() -> {
            if (loading) {
                loading = false;
                footer.setVisibility(GONE);
            }
        }, delayed);
        return this;
    }

    private void onMain(Runnable r, int delayed) {
        if (delayed <= 0 && Looper.myLooper() == Looper.getMainLooper()) r.run();
        else handler.postDelayed(r, Math.max(0, delayed));
    }

    /** There is no rebound animation here. */
    @Override
    public RefreshLayout setReboundDuration(int duration) {
        return this;
    }

    /** Load-more starts only from a fling past the end of a scrolled list, so this has no effect. */
    @Override
    public RefreshLayout setEnableLoadMoreWhenContentNotFull(boolean enabled) {
        return this;
    }

    /** Load-more starts only from a fling past the end of a scrolled list, so this has no effect. */
    @Override
    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        return this;
    }

    /** Puts the view in place of the current content. */
    public RefreshLayout setRefreshContent(View content) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child == content) return this;
            if (child != header && child != footer) removeViewAt(i);
        }
        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        addView(content, new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return this;
    }

    // ---- nested scrolling: a fling past the top refreshes, past the bottom loads more

    // (scrolls are passed on to this layout's own nested-scrolling parent, such as a CoordinatorLayout)

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        return (axes & SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        super.onNestedScrollAccepted(child, target, axes);
        startNestedScroll(axes);
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        if (dyUnconsumed < 0 && !target.canScrollVertically(-1)) autoRefresh();
        else if (dyUnconsumed > 0 && !target.canScrollVertically(1)) startLoadMore();
    }

    // ---- layout: header, content, footer from top to bottom

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int used = 0;
        int maxWidth = 0;
        int maxContent = 0;
        for (View bar : new View[]{header, footer}) {
            if (bar.getVisibility() == GONE) continue;
            measureChildWithMargins(bar, widthSpec, 0, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
            used += bar.getMeasuredHeight();
            maxWidth = Math.max(maxWidth, bar.getMeasuredWidth());
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == header || child == footer || child.getVisibility() == GONE) continue;
            measureChildWithMargins(child, widthSpec, 0, heightSpec, used);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            maxWidth = Math.max(maxWidth, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
            maxContent = Math.max(maxContent, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
        }
        int width = maxWidth + getPaddingLeft() + getPaddingRight();
        int height = maxContent + used + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int bottom = b - t - getPaddingBottom();
        if (header.getVisibility() != GONE) {
            header.layout(left, top, left + header.getMeasuredWidth(), top + header.getMeasuredHeight());
            top += header.getMeasuredHeight();
        }
        if (footer.getVisibility() != GONE) {
            bottom -= footer.getMeasuredHeight();
            footer.layout(left, bottom, left + footer.getMeasuredWidth(), bottom + footer.getMeasuredHeight());
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == header || child == footer || child.getVisibility() == GONE) continue;
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int x = left + lp.leftMargin;
            int y = top + lp.topMargin;
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
