package com.melbetia.discount.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melbetia.discount.common.image.CommonImageLoader;
import com.melbetia.discount.view.MViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Picture pages for the looping MViewPager. With more than one item, the caller's list gets a
 * copy of its last item at index 0 and of its first item at the end, as MViewPager expects, so
 * list.size() afterwards is the page count. A tap reports the page through vp.click().
 */
public abstract class LoopPagerAdapter<T> extends PagerAdapter {

    private final ArrayList<String> pics = new ArrayList<>();
    private final Activity act;
    private final MViewPager vp;

    LoopPagerAdapter(List<T> list, Activity act, MViewPager vp) {
        this.act = act;
        this.vp = vp;
        if (list.size() > 1) {
            T first = list.get(0);
            list.add(0, list.get(list.size() - 1));
            list.add(first);
        }
        for (T item : list) {
            pics.add(urlOf(item));
        }
    }

    /**
     * The picture URL of one item.
     */
    abstract String urlOf(T item);

    /**
     * The page URLs in page order, copies included, as a new list: the picture viewer trims the
     * list it is handed.
     */
    public ArrayList<String> getPics() {
        return new ArrayList<>(pics);
    }

    @Override
    public int getCount() {
        return pics.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView iv = new ImageView(act);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        CommonImageLoader.getInstance().displayImage(pics.get(position), iv);
        iv.setOnClickListener(v -> vp.click());
        container.addView(iv);
        return iv;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
