/*
 * A list view with swipe-to-refresh at the top, a load-more footer row at the bottom, and an
 * overlay shown when the list is empty. The scroll listener enables the swipe gesture only at the
 * very top of the list. When scrolling stops with the footer in view, it switches the footer to
 * LOADING and calls the load-more listener. A pull refresh sets isLoading, which blocks load more
 * until hideProgress or setRefreshing(false) clears it. setHasMoreData and setLoadMoreStatus drive
 * the footer's text and spinner, and a call to initialize must set up every view before any of
 * these run.
 */
package com.melbetia.discount.view.ptf;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melbetia.discount.R;
import com.melbetia.discount.util.AppUtil;

/**
 * 下拉刷新上拉加载更多 listview 封装
 */
public class RefreshListView extends FrameLayout {

    private RelativeLayout emptyView;
    private ImageView ivEmpty;
    private TextView tvEmpty;
    private ListView mListView;

    private boolean mPullRefreshEnabled;
    private boolean mLoadMoreEnabled;

    protected View mLoadMoreView;
    protected TextView tvLoadMore;
    protected ProgressBar mLoadMoreProgressBar;
    /**
     * Last status passed to setLoadMoreStatus, after that method forces it to NONE when load more
     * is off; the footer click and the scroll listener read it.
     */
    private LoadMoreStatus2 mLoadMoreStatus;
    private OnPullRefreshListener mOnPullRefreshListener;
    private OnLoadMoreListener mOnLoadMoreListener;
    private OnEmptyViewClickListener mOnEmptyViewClickListener;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private int mVisibleLastIndex = 0;   //最后的可视项索引
    private int mVisibleItemCount;       // 当前窗口可见项总数

    /**
     * True from the start of a pull refresh until hideProgress or setRefreshing(false) runs.
     */
    private boolean isLoading;
    /**
     * Cleared by setHasMoreData(false); set again by a pull refresh or by setHasMoreData(true).
     */
    private boolean hasMore = true;


    public RefreshListView(Context context) {
        this(context, null);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }


    private void initialize(Context context) {
        // Inflating with this as the root attaches the layout's views directly to this
        // FrameLayout, so the lookups below search this view's own tree.
        View view = View.inflate(context, R.layout.view_refresh_list_layout, this);
        emptyView = view.findViewById(R.id.empty_view);
        ivEmpty = view.findViewById(R.id.iv_empty_view);
        tvEmpty = view.findViewById(R.id.empty);
        mSwipeRefreshLayout = view.findViewById(R.id.refresh_layout);
        mListView = view.findViewById(R.id.listview);

        View loadMoreView = AppUtil.inflate(R.layout.load_more, null);
        // The whole inflated view becomes the footer, but status changes only show or hide this
        // inner layout.
        mLoadMoreView = loadMoreView.findViewById(R.id.load_more_layout);
        tvLoadMore = loadMoreView.findViewById(R.id.load_more);
        mLoadMoreProgressBar = loadMoreView.findViewById(R.id.load_more_progress);
        addFooterView(loadMoreView);
        mListView.setFooterDividersEnabled(false);
        mPullRefreshEnabled = true;
        mLoadMoreEnabled = true;
        // This must come after mLoadMoreView, tvLoadMore and mLoadMoreProgressBar are assigned and
        // load more is switched on, or the footer views it touches would still be null.
        setLoadMoreStatus(LoadMoreStatus2.NONE);
        emptyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnEmptyViewClickListener != null) {
                    mOnEmptyViewClickListener.onEmptyViewClick(view);
                }
            }
        });
        loadMoreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap loads more only while the footer shows START_LOAD; nothing in this class
                // sets that status except a caller of setLoadMoreStatus.
                if (mOnLoadMoreListener != null && mLoadMoreEnabled && LoadMoreStatus2.START_LOAD == mLoadMoreStatus) {
                    mOnLoadMoreListener.onLoadMore(mLoadMoreView);
                }
            }
        });

        mSwipeRefreshLayout.setColorSchemeResources(
                R.color.colorPrimary, R.color.colorPrimaryDark,
                R.color.colorAccent, R.color.colorAccent);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With no listener set, a pull shows the spinner but neither flag changes.
                if (mOnPullRefreshListener != null) {
                    isLoading = true;
                    // The flag is reset here, but the footer keeps its NO_MORE text until
                    // setHasMoreData or setLoadMoreStatus changes it.
                    hasMore = true;
                    mOnPullRefreshListener.onRefresh();
                }
            }
        });
        setLoadMoreListener();


    }

    public ListView getListView() {
        return mListView;
    }

    public void setHasMoreData(boolean hasMoreData) {
        // True restores the hidden NONE footer, and false shows the NO_MORE text; both go through
        // setLoadMoreStatus, so they collapse to NONE when load more is off.
        hasMore = hasMoreData;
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
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {
                    // 最后的可视项索引=第一个可见的Index+可见数目-1
                    mVisibleItemCount = visibleItemCount;
                    // For example, with firstVisibleItem 10 and 6 rows visible, the last visible
                    // index is 15.
                    mVisibleLastIndex = firstVisibleItem + visibleItemCount - 1;
                    View firstView = view.getChildAt(firstVisibleItem);
                    // The swipe gesture is allowed only at the very top, and only while pull refresh
                    // is on. When firstVisibleItem is 0, child 0 is that item. A null child means
                    // no rows are laid out, which also counts as top.
                    boolean enable = (firstVisibleItem == 0 && (firstView == null || firstView.getTop() == 0));
                    if (mSwipeRefreshLayout != null) {
                        if (enable && mPullRefreshEnabled) {
                            mSwipeRefreshLayout.setEnabled(true);
                        } else {
                            mSwipeRefreshLayout.setEnabled(false);
                        }
                    }
                }

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // 总的数据项=包括已加载的所有数据项+正在加载的一项
                    int itemsLastIndex = mListView.getAdapter().getCount() - 1;

                    // Load more fires only when scrolling stops with the footer row in view, and
                    // only while load more is on. isLoading blocks it while a pull refresh runs,
                    // the LOADING footer while an earlier load more runs, and hasMore after
                    // setHasMoreData(false).
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                            && mVisibleLastIndex == itemsLastIndex && !isLoading && hasMore
                            && mLoadMoreEnabled && mLoadMoreStatus != LoadMoreStatus2.LOADING) {

                        // Status goes to LOADING before the callback, so a second idle event
                        // during the load is blocked. The caller ends it with setHasMoreData or
                        // setLoadMoreStatus.
                        setLoadMoreStatus(LoadMoreStatus2.LOADING);
                        if (mOnLoadMoreListener != null) {
                            mOnLoadMoreListener.onLoadMore(mLoadMoreView);
                        }
                    }
                }
            });

        }
    }


    /**
     * An alternative scroll listener: it loads more only while the footer shows START_LOAD. It
     * never switches the status to LOADING or checks isLoading and hasMore. Calling it would
     * replace the listener installed by setLoadMoreListener.
     */
    private void addListener() {
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 总的数据项=包括已加载的所有数据项+正在加载的一项
                int itemsLastIndex = mListView.getAdapter().getCount() - 1;

                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && mVisibleLastIndex == itemsLastIndex && mOnLoadMoreListener != null
                        && mLoadMoreEnabled && LoadMoreStatus2.START_LOAD == mLoadMoreStatus) {
                    mOnLoadMoreListener.onLoadMore(mLoadMoreView);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // 最后的可视项索引=第一个可见的Index+可见数目-1
                mVisibleLastIndex = firstVisibleItem + visibleItemCount - 1;
                // Same top-of-list rule as in setLoadMoreListener, written as nested checks.
                boolean enable = false;
                if (firstVisibleItem == 0) {
                    final View firstView = view.getChildAt(firstVisibleItem);
                    if (firstView == null || firstView.getTop() == 0) {
                        enable = true;
                    }
                }
                mSwipeRefreshLayout.setEnabled(enable && mPullRefreshEnabled);
            }
        });
    }

    public void setPullRefreshEnabled(boolean enable) {
        // Takes effect at the next onScroll, which decides whether the swipe layout is enabled.
        // showProgress and hideProgress check it at once.
        mPullRefreshEnabled = enable;
    }

    /**
     * 是否支持下拉刷新
     *
     * @return true,支持,false不支持
     */
    public boolean isPullRefreshEnabled() {
        return mPullRefreshEnabled;
    }

    public void setLoadMoreEnabled(boolean enable) {
        // The footer's look does not change until the next setLoadMoreStatus call, which then
        // forces NONE.
        mLoadMoreEnabled = enable;
    }

    /**
     * 是否支持上拉加载
     *
     * @return true,支持,false不支持
     */
    public boolean isLoadMoreEnabled() {
        return mLoadMoreEnabled;
    }


    public void setOnPullRefreshListener(OnPullRefreshListener listener) {
        mOnPullRefreshListener = listener;
    }
    /**
     * Exposes the inner SwipeRefreshLayout, so callers can change it outside the isLoading
     * bookkeeping.
     */
    public SwipeRefreshLayout getSwip(){
        return mSwipeRefreshLayout;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    public void setOnEmptyViewClickListener(OnEmptyViewClickListener listener) {
        mOnEmptyViewClickListener = listener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListView.setOnItemClickListener(listener);
    }

    public void setAdapter(ListAdapter adapter) {
        // The null check only guards the field; any adapter, including null, is passed on to the
        // ListView.
        if (null != mListView) {
            mListView.setAdapter(adapter);
        }
    }

    public ListAdapter getAdapter() {
        return mListView.getAdapter();
    }

    public void showEmptyIcon(int id) {
        // Changes only the icon; the overlay's visibility is set by showEmpty and showContent.
        ivEmpty.setImageResource(id);
    }

    public void showEmpty() {
        // Uses the default text from the R.string.empty resource.
        showEmpty(getContext().getString(R.string.empty));
    }

    public void showEmpty(String text) {
        // Shown only while the list has no rows, so an empty later page leaves the rows uncovered.
        // The list's visibility is left unchanged. showContent shows it again and hides this view.
        if (hasRows()) return;
        emptyView.setVisibility(VISIBLE);
        tvEmpty.setText(text);
    }

    private boolean hasRows() {
        ListAdapter a = mListView.getAdapter();
        // The load-more footer counts as a footer row, so at least one data row is needed. For
        // example, with 0 headers, 1 footer and an adapter count of 1, the result is false.
        return a != null && a.getCount() > mListView.getHeaderViewsCount() + mListView.getFooterViewsCount();
    }

    public void showContent() {
        // Shows the list and hides the overlay; it does not check whether there are rows.
        mListView.setVisibility(VISIBLE);
        emptyView.setVisibility(GONE);
    }

    public void showProgress() {
        if (mPullRefreshEnabled && mSwipeRefreshLayout != null) {
            // Only checks whether a refresh is already showing; it does not change isLoading, so a
            // spinner shown this way does not block load more.
            if (!mSwipeRefreshLayout.isRefreshing()) {
                // Posting runs the change on the view's message queue after the current pass. The
                // layout is enabled first because onScroll may have disabled it away from the top.
                this.post(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setEnabled(true);
                        mSwipeRefreshLayout.setRefreshing(true);
                    }
                });
            }
        }
    }

    public void hideProgress() {
        // When pull refresh is off, this method does nothing at all, so isLoading is left as it
        // is.
        if (mPullRefreshEnabled && mSwipeRefreshLayout != null) {
            // The swipe stays disabled after hiding until the next onScroll at the top enables it
            // again. Like setRefreshing(false), this ends a pull refresh's hold on load more.
            mSwipeRefreshLayout.setEnabled(false);
            mSwipeRefreshLayout.setRefreshing(false);
            isLoading = false;
        }
    }

    public boolean isRefreshing() {
        if (mSwipeRefreshLayout != null) {
            // Reports the spinner's state, which a pull or showProgress sets, not the isLoading
            // flag.
            return mSwipeRefreshLayout.isRefreshing();
        }
        return false;
    }

    public void setRefreshing(boolean flag) {
        if (mSwipeRefreshLayout != null) {
            // Unlike showProgress, this does not check mPullRefreshEnabled and does not post.
            mSwipeRefreshLayout.setRefreshing(flag);
            if (!flag) {
                // Only clearing the spinner resets isLoading (hideProgress does too). Setting it on
                // does not mark a load.
                isLoading = false;
            }
        }
    }

    public void addHeaderView(View v) {
        // By default, headers are not selectable and carry no data object.
        addHeaderView(v, null, false);
    }

    public void addHeaderView(View v, Object data, boolean isSelectable) {
        mListView.addHeaderView(v, data, isSelectable);
    }

    public void addFooterView(View v) {
        // By default, footers are selectable; the load-more footer is added this way and also has
        // its own click listener.
        addFooterView(v, null, true);
    }

    public void addFooterView(View v, Object data, boolean isSelectable) {
        mListView.addFooterView(v, data, isSelectable);
    }

    public int getHeaderViewsCount() {
        return mListView.getHeaderViewsCount();
    }

    public int getFooterViewsCount() {
        return mListView.getFooterViewsCount();
    }

    public boolean isEmpty() {
        // Counts rows excluding headers and footers. With only the load-more footer, the count is
        // 1 - 0 - 1 = 0, which means empty.
        return (mListView.getCount() - getHeaderViewsCount() - getFooterViewsCount()) <= 0;
    }

    public void setLoadMoreStatus(LoadMoreStatus2 loadMoreStatus) {

        if (!mLoadMoreEnabled) {
            // When load more is off, every status collapses to NONE, and that is also the value
            // stored in mLoadMoreStatus.
            loadMoreStatus = LoadMoreStatus2.NONE;
        }
        switch (loadMoreStatus) {
            case NONE:
                // INVISIBLE hides the footer content but keeps its space, so the row still takes
                // its place at the end of the list.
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
        mLoadMoreStatus = loadMoreStatus;
    }

    /**
     * Footer states: NONE hides the footer, START_LOAD shows the load-more text for a tap, LOADING
     * shows the spinner, and NO_MORE shows the end text.
     */
    public enum LoadMoreStatus2 {
        NONE,
        START_LOAD,
        LOADING,
        NO_MORE;
    }

    public interface OnEmptyViewClickListener {
        void onEmptyViewClick(View v);
    }

    public interface OnPullRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        /**
         * Receives the inner footer layout, not the whole footer view added to the list.
         */
        void onLoadMore(View v);
    }
}
