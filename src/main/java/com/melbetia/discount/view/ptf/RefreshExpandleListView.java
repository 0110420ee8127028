/*
 * Wraps an ExpandableListView in a SwipeRefreshLayout and inflates both into this FrameLayout,
 * along with an empty-state view and a load-more footer. One scroll listener drives both features.
 * While the first row sits at the top, it lets the swipe gesture start a refresh. When scrolling
 * stops with the last row visible, it switches the footer to LOADING and calls the load-more
 * callback. The footer's look follows mLoadMoreStatus, which only setLoadMoreStatus changes, and
 * nothing here leaves LOADING on its own, so callers must call setHasMoreData or setLoadMoreStatus
 * when a page arrives.
 */
package com.melbetia.discount.view.ptf;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melbetia.discount.R;
import com.melbetia.discount.util.AppUtil;

/**
 * 具有下拉刷新和加载更多功能的可展开列表。
 */
public class RefreshExpandleListView extends FrameLayout {

    /**
     * Footer states; START_LOAD is the only state in which tapping the footer calls the load-more
     * callback.
     */
    public enum LoadMoreStatus2 {
        NONE, START_LOAD, LOADING, NO_MORE
    }

    private ExpandableListView mListView;

    private RelativeLayout emptyView;
    private ImageView ivEmpty;
    private TextView tvEmpty;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    // 是否打开要下拉刷新功能，默认为true
    private boolean mPullRefreshEnabled;
    // 是否要加载更多功能，默认为true
    private boolean mLoadMoreEnabled;
    /**
     * Inner layout of the footer: its visibility shows the load-more state, and it is the view
     * handed to onLoadMore.
     */
    protected View mLoadMoreView;
    protected TextView tvLoadMore;
    protected ProgressBar mLoadMoreProgressBar;
    // 当前加载更多的状态
    private LoadMoreStatus2 mLoadMoreStatus;
    // 当前可见的item个数
    private int mVisibleItemCount;
    // 当前最后一个可见item的索引值
    private int mVisibleLastIndex;
    // 下拉刷新的回调函数
    private OnPullRefreshListener mOnPullRefreshListener;
    // 加载更多的回调函数
    private OnLoadMoreListener mOnLoadMoreListener;
    // 当列表为空时的回调函数
    private OnEmptyViewClickListener mOnEmptyViewClickListener;
    private boolean isLoading;

    /**
     * While false, stopping at the end of the list starts no load; setHasMoreData sets it, and a
     * pull refresh with a listener sets it back to true.
     */
    private boolean hasMore = true;

    public RefreshExpandleListView(Context context) {
        this(context, null);
    }

    public RefreshExpandleListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so every instance builds its children in initialize.
     */
    public RefreshExpandleListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    /**
     * 初始化操作函数
     *
     * @param context
     */
    @SuppressLint("InflateParams")
    private void initialize(Context context) {
        // With this as the root, the layout is attached to this FrameLayout and the returned view
        // is this layout, so the lookups below search its children.
        View rootView = View.inflate(context, R.layout.view_refresh_explist_layout, this);
        emptyView = rootView.findViewById(R.id.empty_view);
        ivEmpty = rootView.findViewById(R.id.iv_empty_view);
        tvEmpty = rootView.findViewById(R.id.empty);

        mSwipeRefreshLayout = rootView.findViewById(R.id.refresh_layout);
        mListView = rootView.findViewById(R.id.listview);

        View footerView = AppUtil.inflate(R.layout.load_more, null);
        mLoadMoreView = footerView.findViewById(R.id.load_more_layout);
        tvLoadMore = footerView.findViewById(R.id.load_more);
        mLoadMoreProgressBar = footerView.findViewById(R.id.load_more_progress);
        // Added during construction, before any caller can reach setAdapter, so the footer is
        // always one row of the flat list; the end-of-list check and hasRows rely on that row.
        addFooterView(footerView);
        mListView.setFooterDividersEnabled(false);

        mPullRefreshEnabled = true;
        mLoadMoreEnabled = true;
        // Must come after the footer lookups because it touches mLoadMoreView; with load more
        // enabled, NONE leaves the footer invisible.
        setLoadMoreStatus(LoadMoreStatus2.NONE);
        emptyView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnEmptyViewClickListener != null) {
                    mOnEmptyViewClickListener.onEmptyViewClick(v);
                }
            }
        });

        footerView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The status is not changed here, so it stays START_LOAD until a caller changes
                // it, and repeated taps call the listener again.
                if (null != mOnLoadMoreListener && mLoadMoreEnabled && LoadMoreStatus2.START_LOAD == mLoadMoreStatus) {
                    mOnLoadMoreListener.onLoadMore(mLoadMoreView);
                }
            }
        });

        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark, R.color.colorAccent,
                R.color.colorAccent);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without a listener the gesture still runs, but hasMore keeps its value.
                if (mOnPullRefreshListener != null) {
                    // 下拉刷新时重置是否有更多数据
                    hasMore = true;
                    mOnPullRefreshListener.onRefresh();
                }
            }
        });
        // AbsListView holds a single scroll listener, so a caller that sets another one on
        // getListView() replaces this one and loses both the swipe gating and load more.
        setLoadMoreListener();
    }

    public ExpandableListView getListView() {
        return mListView;
    }

    /**
     * 设置是否有更多数据
     *
     * @param hasMoreData
     */
    public void setHasMoreData(boolean hasMoreData) {
        hasMore = hasMoreData;
        // Passing true hides the footer (NONE) rather than showing START_LOAD, so the next load
        // starts only by scrolling to the end.
        if (!hasMoreData) {
            setLoadMoreStatus(LoadMoreStatus2.NO_MORE);
        } else {
            setLoadMoreStatus(LoadMoreStatus2.NONE);
        }
    }

    private void setLoadMoreListener() {

        if (mListView != null) {
            mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    mVisibleItemCount = visibleItemCount;
                    // For example, firstVisibleItem 12 with 8 visible rows gives a last index of
                    // 19.
                    mVisibleLastIndex = firstVisibleItem + visibleItemCount - 1;
                    View firstView = absListView.getChildAt(firstVisibleItem);
                    if (null != mSwipeRefreshLayout) {
                        // getChildAt takes an index among visible children, so it matches the top
                        // row only when firstVisibleItem is 0. The swipe gesture is allowed only
                        // at the very top and while pull refresh is on, so dragging down inside
                        // the list scrolls it instead of refreshing.
                        if (mPullRefreshEnabled && firstVisibleItem == 0 && (null == firstView || (null != firstView && firstView.getTop() == 0))) {
                            mSwipeRefreshLayout.setEnabled(true);
                        } else {
                            mSwipeRefreshLayout.setEnabled(false);
                        }
                    }
                }

                @Override
                public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                    // 滚动停止在最后一项，且未在加载并且还有更多数据时，触发加载更多
                    int itemsLastIndex = mListView.getAdapter().getCount() - 1;
                    // Only a stop counts, so a fling passing the end without settling there starts
                    // nothing.
                    if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && mVisibleLastIndex == itemsLastIndex) {
                        // Nothing more while load more is off or an earlier load more still
                        // shows LOADING.
                        if (isLoading || !mLoadMoreEnabled || LoadMoreStatus2.LOADING == mLoadMoreStatus) {
                            return;
                        }
                        // With hasMore false nothing happens and the footer is left as it is.
                        if (hasMore) {
                            // LOADING is set before the callback so that a later stop at the end
                            // returns early above until the caller moves the status on.
                            setLoadMoreStatus(LoadMoreStatus2.LOADING);
                            if (null != mOnLoadMoreListener) {
                                mOnLoadMoreListener.onLoadMore(mLoadMoreView);
                            }
                        }
                    }
                }
            });
        }
    }

    private void addListener() {
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView view, int scrollState) {
                int itemsLastIndex = mListView.getAdapter().getCount() - 1;
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && mVisibleLastIndex == itemsLastIndex) {
                    if (null != mOnLoadMoreListener && mLoadMoreEnabled) {
                        if (LoadMoreStatus2.START_LOAD == mLoadMoreStatus) {
                            mOnLoadMoreListener.onLoadMore(mLoadMoreView);
                        }
                    }
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                mVisibleLastIndex = firstVisibleItem + visibleItemCount - 1;

                View firstView = view.getChildAt(firstVisibleItem);
                boolean isTop = firstVisibleItem == 0 && (firstView == null || firstView.getTop() == 0);
                mSwipeRefreshLayout.setEnabled(isTop && mPullRefreshEnabled);
            }
        });

    }

    /**
     * 设置是否打开下拉刷新功能，默认为true
     *
     * @param enabled
     */
    public void setPullRefreshEnabled(boolean enabled) {
        // Takes effect on the next scroll event, which decides again whether the swipe may start;
        // showProgress and hideProgress do nothing while it is false.
        this.mPullRefreshEnabled = enabled;
    }

    public boolean isPullRefreshEnabled() {
        return mPullRefreshEnabled;
    }

    /**
     * 设置是否打开加载更多功能，默认为true
     *
     * @param enabled
     */
    public void setLoadMoreEnabled(boolean enabled) {
        // Does not redraw the footer by itself; while this is false, each later setLoadMoreStatus
        // call turns any status into NONE.
        this.mLoadMoreEnabled = enabled;
    }

    public boolean isLoadMoreEnabled() {
        return mLoadMoreEnabled;
    }

    /**
     * 设置下拉刷新的回调函数
     *
     * @param listener
     */
    public void setOnPullRefreshListener(OnPullRefreshListener listener) {
        this.mOnPullRefreshListener = listener;
    }

    /**
     * Exposes the refresh layout directly, bypassing the mPullRefreshEnabled checks of
     * showProgress and hideProgress.
     */
    public SwipeRefreshLayout getSwip() {
        return mSwipeRefreshLayout;
    }

    /**
     * 设置加载更多的回调函数
     *
     * @param listener
     */
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.mOnLoadMoreListener = listener;
    }

    /**
     * 设置当列表为空时的回调函数
     *
     * @param listener
     */
    public void setOnEmptyViewClickListener(OnEmptyViewClickListener listener) {
        this.mOnEmptyViewClickListener = listener;
    }

    /**
     * 设置列表的Item点击函数，内部调用ListView的setOnItemClickListener函数
     *
     * @param listener
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListView.setOnItemClickListener(listener);
    }

    /**
     * 封装ListView的setAdapter函数，设置列表的适配器
     *
     * @param adapter
     */
    public void setAdapter(BaseExpandableListAdapter adapter) {
        if (mListView != null) {
            // The expandable adapter is flattened by the list into rows, and those rows are what
            // getAdapter and the scroll checks count.
            mListView.setAdapter(adapter);
        }
    }

    /**
     * 封装ListView的getAdapter函数
     */
    public ListAdapter getAdapter() {
        // Returns the flattened list adapter, whose rows include headers, expanded children and
        // the footer, not the expandable adapter passed to setAdapter.
        return mListView.getAdapter();
    }

    public void showEmptyIcon(int resId) {
        ivEmpty.setImageResource(resId);
    }

    public void showEmpty() {
        // Uses the default empty text from resources.
        showEmpty(getContext().getString(R.string.empty));
    }

    public void showEmpty(String msg) {
        // Shown only while the list has no rows, so an empty later page leaves the rows uncovered.
        // A header counts as a row: it holds the screen's own content, such as a discount's detail.
        if (hasRows()) return;
        emptyView.setVisibility(View.VISIBLE);
        tvEmpty.setText(msg);
    }

    private boolean hasRows() {
        ListAdapter a = mListView.getAdapter();
        // Counts headers but not footers: with only the load-more footer the count is 1, not above
        // one footer, so the list counts as empty; one added header makes it 2 and showEmpty does
        // nothing.
        return a != null && a.getCount() > mListView.getFooterViewsCount();
    }

    public void showContent() {
        // The only place that hides the empty view again; showEmpty never hides it, so call this
        // once data arrives.
        mListView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    public void showProgress() {
        if (!mPullRefreshEnabled || mSwipeRefreshLayout == null) {

            return;
        }
        // The check avoids posting a second start; posting defers the change on the UI thread
        // until the current layout work is done.
        if (!mSwipeRefreshLayout.isRefreshing()) {
            post(new Runnable() {
                @Override
                public void run() {
                    // Enabled first because the scroll listener may have disabled the layout while
                    // the list was away from the top.
                    mSwipeRefreshLayout.setEnabled(true);
                    mSwipeRefreshLayout.setRefreshing(true);
                }
            });
        }
    }

    public void hideProgress() {
        if (!mPullRefreshEnabled || mSwipeRefreshLayout == null) {

            return;
        }
        // Also disables the gesture; the next scroll event with the first row at the top enables
        // it again.
        mSwipeRefreshLayout.setEnabled(false);
        mSwipeRefreshLayout.setRefreshing(false);
    }

    public boolean isRefreshing() {
        return mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing();
    }

    public void setRefreshing(boolean refreshing) {
        // Unlike showProgress, this ignores mPullRefreshEnabled and acts at once.
        if (null != mSwipeRefreshLayout)
            mSwipeRefreshLayout.setRefreshing(refreshing);
    }

    /**
     * 封装ListView的addHeaderView函数
     *
     * @param v
     */
    public void addHeaderView(View v) {
        // Headers added this way carry no data and are not selectable.
        addHeaderView(v, null, false);
    }

    /**
     * 封装ListView的addHeaderView函数
     *
     * @param v
     * @param data
     * @param isSelectable
     */
    public void addHeaderView(View v, Object data, boolean isSelectable) {
        mListView.addHeaderView(v, data, isSelectable);
    }

    /**
     * 封装ListView的addFooterView函数
     *
     * @param v
     */
    public void addFooterView(View v) {
        // Footers added this way are selectable; the load-more footer is added through this
        // overload.
        addFooterView(v, null, true);
    }

    /**
     * 封装ListView的addFooterView函数
     *
     * @param v
     * @param data
     * @param isSelectable
     */
    public void addFooterView(View v, Object data, boolean isSelectable) {
        mListView.addFooterView(v, data, isSelectable);
    }

    /**
     * 封装ListView的getHeaderViewsCount函数
     *
     * @return
     */
    public int getHeaderViewsCount() {
        return mListView.getHeaderViewsCount();
    }

    /**
     * 封装ListView的getFooterViewsCount函数
     *
     * @return
     */
    public int getFooterViewsCount() {
        return mListView.getFooterViewsCount();
    }

    public boolean isEmpty() {
        // getCount counts flat rows, so with 1 header, 1 group expanded to 3 children and the
        // footer it is 6, and 6 - 1 - 1 leaves 4.
        int count = mListView.getCount() - getHeaderViewsCount() - getFooterViewsCount();
        if (count <= 0) {
            return true;
        }
        return false;
    }

    /**
     * 设置底部加载更多的状态值
     *
     * @param status
     */
    public void setLoadMoreStatus(LoadMoreStatus2 status) {
        // 如果当前禁止掉了加载更多的功能，那么隐藏掉整个底部视图
        if (!mLoadMoreEnabled) {
            // The forced NONE is also what gets stored below, so the footer tap and the scroll
            // path see NONE while load more is off.
            status = LoadMoreStatus2.NONE;
        }

        switch (status) {
            case NONE:
                // INVISIBLE rather than GONE, so the footer row keeps its height in the list.
                mLoadMoreView.setVisibility(View.INVISIBLE);
                break;
            case START_LOAD:
                mLoadMoreView.setVisibility(View.VISIBLE);
                mLoadMoreProgressBar.setVisibility(View.GONE);
                tvLoadMore.setText(R.string.load_more);
                break;
            case LOADING:
                mLoadMoreView.setVisibility(View.VISIBLE);
                mLoadMoreProgressBar.setVisibility(View.VISIBLE);
                tvLoadMore.setText(R.string.loading);
                break;
            case NO_MORE:
                mLoadMoreView.setVisibility(View.VISIBLE);
                mLoadMoreProgressBar.setVisibility(View.GONE);
                tvLoadMore.setText(R.string.no_more);
                break;
            default:
                break;
        }
        mLoadMoreStatus = status;
    }

    /**
     * 下拉刷新的回调函数
     */
    public interface OnPullRefreshListener {
        void onRefresh();
    }

    /**
     * 加载更多的回调函数
     */
    public interface OnLoadMoreListener {
        /**
         * Receives the footer's inner layout, from a tap in START_LOAD or from stopping at the end
         * of the list.
         */
        void onLoadMore(View view);
    }

    /**
     * 当列表为空时的回调函数
     */
    public interface OnEmptyViewClickListener {
        void onEmptyViewClick(View view);
    }
}
