/*
 * Supplies each trade-area banner's picture URL to LoopPagerAdapter. That class builds the looping
 * pages, adds the end copies when there are two or more banners, and forwards taps to the pager.
 */
package com.melbetia.discount.adapter;

import android.app.Activity;

import com.melbetia.discount.entity.CircleIndex;
import com.melbetia.discount.view.MViewPager;

import java.util.List;

/**
 * Trade-area banner pages.
 */
public class BarnerAdapter extends LoopPagerAdapter<CircleIndex.DataBean.TradeAreaBannersBean> {

    public BarnerAdapter(List<CircleIndex.DataBean.TradeAreaBannersBean> list, Activity act, MViewPager vp) {
        super(list, act, vp);
    }

    @Override
    String urlOf(CircleIndex.DataBean.TradeAreaBannersBean item) {
        return item.getUrl();
    }
}
