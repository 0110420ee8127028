package com.melbetia.discount.adapter;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.melbetia.discount.entity.CircleIndex;
import com.melbetia.discount.entity.Index;
import com.melbetia.discount.fragment.HomePageFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * One HomePageFragment per category tab, built once here so getItem returns the attached page.
 * Each page gets "type" (the host's fgType), "kinds" (its category) and, inside a trade area,
 * "td".
 */
public class FragPageAdapter extends FragmentPagerAdapter {

    protected List<Fragment> fragments = new ArrayList<>();

    public FragPageAdapter(FragmentManager fm, List<Index.DataBean.ClassifyListBean> kinds, int fgType) {
        this(fm, kinds, fgType, null);
    }

    public FragPageAdapter(FragmentManager fm, List<Index.DataBean.ClassifyListBean> kinds, int fgType,
                           CircleIndex.DataBean.TradeAreaListBean td) {
        super(fm);
        if (kinds != null) {
            for (Index.DataBean.ClassifyListBean kind : kinds) {
                HomePageFragment fg = new HomePageFragment();
                Bundle bd = new Bundle();
                bd.putInt("type", fgType);
                bd.putSerializable("kinds", kind);
                if (td != null) bd.putSerializable("td", td);
                fg.setArguments(bd);
                fragments.add(fg);
            }
        }
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Override
    public long getItemId(int position) {
        // A new adapter's pages get new ids, so the pager never reattaches an old adapter's page.
        return fragments.get(position).hashCode();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
