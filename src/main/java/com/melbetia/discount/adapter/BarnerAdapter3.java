/*
 * Hands each weekend-trip banner's URL to LoopPagerAdapter, which builds the looping picture pages
 * and passes taps on to the pager.
 */
package com.melbetia.discount.adapter;

import android.app.Activity;

import com.melbetia.discount.entity.WeekBarner;
import com.melbetia.discount.view.MViewPager;

import java.util.List;

/**
 * Weekend-trip banner pages.
 */
public class BarnerAdapter3 extends LoopPagerAdapter<WeekBarner.DataBean> {

    public BarnerAdapter3(List<WeekBarner.DataBean> list, Activity act, MViewPager vp) {
        super(list, act, vp);
    }

    @Override
    String urlOf(WeekBarner.DataBean item) {
        return item.getUrl();
    }
}
