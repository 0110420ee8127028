/*
 * Supplies a pager with three PubFragment pages for one city. The pages differ only in the
 * "status" argument: GOING, WAITING and END, at positions 0, 1 and 2. All the fragments are built
 * up front in the constructor. getItemPosition and getItemId make the pager treat them as new
 * pages when the adapter is replaced or notified. Page titles are always empty.
 */
package com.melbetia.discount.adapter;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.melbetia.discount.entity.CityInfo;
import com.melbetia.discount.fragment.PubFragment;

import java.util.ArrayList;
import java.util.List;

public class PubAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments=new ArrayList<>();
    public PubAdapter(FragmentManager fm,CityInfo.DataBean cd) {
        super(fm);
        // Each page gets its own Bundle. All three Bundles share the same city object under "cd".
        for (int i=0;i<3;i++){
            PubFragment fg=new PubFragment();
            Bundle bd=new Bundle();
            bd.putSerializable("cd",cd);
            // For example, i = 1 gives "WAITING", and any i from 2 up gives "END".
            bd.putString("status",i==0?"GOING":i==1?"WAITING":"END");
            fg.setArguments(bd);
            fragments.add(fg);
        }
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return  fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the ViewPager drop every page on notifyDataSetChanged and ask
        // getItem again.
        return POSITION_NONE;
    }

    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter builds a fragment's tag from this id. Using the fragment's hashCode
        // means a new adapter's fragments get new tags instead of reusing old ones.
        return fragments.get(position).hashCode();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

}
