package com.melbetia.discount.adapter;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.melbetia.discount.entity.CityInfo;
import com.melbetia.discount.fragment.WherePageFragment;

import java.util.List;

/**
 * One WherePageFragment per weekend category tab ("kinds"; id -1 is "推荐"), built once here so
 * getItem returns the attached page; the paging is FragPageAdapter's.
 */
public class FreeFragPageAdapter extends FragPageAdapter {

    public FreeFragPageAdapter(FragmentManager fm, List<CityInfo.DataBean> tabs, int type) {
        super(fm, null, type);
        for (CityInfo.DataBean tab : tabs) {
            WherePageFragment fg = new WherePageFragment();
            Bundle bd = new Bundle();
            bd.putInt("type", type);
            bd.putSerializable("kinds", tab);
            fg.setArguments(bd);
            fragments.add(fg);
        }
    }
}
