package com.melbetia.discount.adapter;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.melbetia.discount.entity.CityInfo;
import com.melbetia.discount.fragment.WherePageFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * One WherePageFragment per weekend category tab ("kinds"; id -1 is "推荐"), built once here so
 * getItem returns the attached page.
 */
public class FreeFragPageAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments = new ArrayList<>();

    public FreeFragPageAdapter(FragmentManager fm, List<CityInfo.DataBean> tabs, int type) {
        super(fm);
        for (CityInfo.DataBean tab : tabs) {
            WherePageFragment fg = new WherePageFragment();
            Bundle bd = new Bundle();
            bd.putInt("type", type);
            bd.putSerializable("kinds", tab);
            fg.setArguments(bd);
            fragments.add(fg);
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
        return fragments.get(position).hashCode();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
