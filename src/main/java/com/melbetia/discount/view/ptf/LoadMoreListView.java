/*
 * A ListView with a footer row whose progress bar and text show one of three load-more states.
 * Callers switch states with setLoadState and react to taps through setOnFootClickListener.
 * Turning load-more off hides the footer and makes later state changes do nothing.
 */
package com.melbetia.discount.view.ptf;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melbetia.discount.R;
import com.melbetia.discount.util.AppUtil;

/**
 * 普通的ListView的上拉加载更多做了处理
 */
public class LoadMoreListView extends ListView {

	protected View vLoadMoreRoot;
	protected TextView tvLoadMore;
	protected ProgressBar mProgressBar;
	private boolean mLoadMoreEnabled = true;
	protected Rect mRect;

	public LoadMoreListView(Context context) {
		super(context);
		initFooter();
	}

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFooter();
	}

	protected void initFooter() {
		mRect = new Rect();
		View footerView = AppUtil.inflate(R.layout.load_more, null);
		vLoadMoreRoot = footerView.findViewById(R.id.load_more_layout);
		tvLoadMore = footerView.findViewById(R.id.load_more);
		mProgressBar = footerView
				.findViewById(R.id.load_more_progress);
		// The footer starts visible in the start-load state, since loading is enabled by default
		// at this point.
		setLoadState(LoadMoreStatus.START_LOAD);
		addFooterView(footerView);
	}

	public void setLoadState(LoadMoreStatus status) {
		// While load-more is disabled the footer stays hidden, because the visibility change below
		// is skipped.
		if (!mLoadMoreEnabled) {
			return;
		}
		vLoadMoreRoot.setVisibility(View.VISIBLE);
		switch (status) {
		case START_LOAD:
			mProgressBar.setVisibility(View.GONE);
			tvLoadMore.setText(R.string.load_more);
			break;

		case LOADING:
			mProgressBar.setVisibility(View.VISIBLE);
			tvLoadMore.setText(R.string.loading);
			break;
		case NO_MORE:
			mProgressBar.setVisibility(View.GONE);
			tvLoadMore.setText(R.string.no_more);
			break;
		}
	}


	public void setOnFootClickListener(OnClickListener l) {
		vLoadMoreRoot.setOnClickListener(l);
	}

	/**
	 * 是否启用上拉加载更多
	 */
	public boolean isLoadMoreEnabled() {
		return mLoadMoreEnabled;
	}

	/**
	 * 设置是否启用上拉加载更多，true启用，false未启用
	 *
	 * @param enabled
	 */
	public void setLoadMoreEnabled(boolean enabled) {
		mLoadMoreEnabled = enabled;
		// The footer is hidden even when enabling; it reappears on the next setLoadState call.
		vLoadMoreRoot.setVisibility(View.GONE);
	}

	public void setFooterView(String text, int color) {
		// A later setLoadState replaces this text but keeps the colour set here.
		tvLoadMore.setText(text);
		tvLoadMore.setTextColor(color);
	}
}
