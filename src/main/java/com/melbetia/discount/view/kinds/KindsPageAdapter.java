/*
 * Splits the category children into pages of five, each page a horizontal RecyclerView driven by a
 * KindsAdapter over its slice. A tap on any chip updates the selection flags across the whole
 * list, reports the chosen child or null to the listener, and then calls notifyDataSetChanged.
 * Because every item reports POSITION_NONE, the pager drops and rebuilds each page, so all pages
 * show the new flags. Taps do nothing while no listener is set.
 */
package com.melbetia.discount.view.kinds;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.melbetia.discount.R;
import com.melbetia.discount.common.util.DisplayUtil;
import com.melbetia.discount.entity.Index;
import com.melbetia.discount.view.GrideManager;

import java.util.List;

public class KindsPageAdapter extends PagerAdapter {

    private List<Index.DataBean.ClassifyListBean.ChildrenBean> ds;
    private Context mContext;
    /**
     * The page count comes from the caller and must equal the list size divided by five, rounded
     * up, or subList below goes out of range.
     */
    private int count;
    private KindsView.KindsListener listener;

    public KindsPageAdapter(Context mContext, int count, List<Index.DataBean.ClassifyListBean.ChildrenBean> children) {
        this.mContext = mContext;
        this.ds = children;
        this.count = count;
    }

    public void setListener(KindsView.KindsListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }



    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View view = View.inflate(mContext, R.layout.kinds_page_item, null);
        RecyclerView page = view.findViewById(R.id.rcv_gift);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        page.addItemDecoration(new GrideManager(5, DisplayUtil.dip2px(mContext,28),false));
        page.setLayoutManager(manager);
        // Page p covers indices 5p up to 5p+5, clipped to the list size. With 12 children, page 2
        // gets start 10 and end 12, so it shows two chips.
        int start = position * 5;
        int end = start + 5;
        if (end >= ds.size())
            end = ds.size();
        List<Index.DataBean.ClassifyListBean.ChildrenBean> pages = ds.subList(start, end);
        KindsAdapter adapter = new KindsAdapter(mContext, pages);
        page.setAdapter(adapter);

        adapter.setOnItemClickListener((holder, itemPosition) -> {
            if (listener != null) {
                // Tapping the selected item clears it and reports null. Tapping another selects it
                // and clears the rest, on every page, and the pages are rebuilt to show it.
                for (int i=0;i<ds.size();i++) {
                    // start + itemPosition maps the tapped row back to its index in the full list.
                    if (i == start + itemPosition) {
                        int select = pages.get(itemPosition).getIsSelect();
                        if (select == 1) {
                            pages.get(itemPosition).setIsSelect(0);
                            listener.click(null);
                        } else {
                            pages.get(itemPosition).setIsSelect(1);
                            listener.click(pages.get(itemPosition));
                        }
                    } else {
                        ds.get(i).setIsSelect(0);
                    }
                }
                notifyDataSetChanged();
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Treating every page as gone makes notifyDataSetChanged recreate all of them, not just
        // the visible one.
        return POSITION_NONE;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
