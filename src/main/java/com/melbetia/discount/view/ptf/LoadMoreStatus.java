package com.melbetia.discount.view.ptf;

/**
 * 加载更多列状态
 */
public enum LoadMoreStatus {
	/** 开始加载 */
	START_LOAD,
	/** 正在加载 */
	LOADING,
	/** 没有更多 */
	NO_MORE,

}
