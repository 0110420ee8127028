/*
 * Supplies each company or trade-area introduction picture's URL to LoopPagerAdapter. That class
 * builds the looping pages, adds the end copies when there is more than one picture, and reports
 * taps through the pager.
 */
package com.melbetia.discount.adapter;

import android.app.Activity;

import com.melbetia.discount.entity.DisDetail;
import com.melbetia.discount.view.MViewPager;

import java.util.List;

/**
 * Company or trade-area picture pages of a detail header.
 */
public class BarnerAdapter2 extends LoopPagerAdapter<DisDetail.DataBean.CompanyIntroducePicsBean> {

    public BarnerAdapter2(List<DisDetail.DataBean.CompanyIntroducePicsBean> list, Activity act, MViewPager vp) {
        super(list, act, vp);
    }

    @Override
    String urlOf(DisDetail.DataBean.CompanyIntroducePicsBean item) {
        return item.getUrl();
    }
}
