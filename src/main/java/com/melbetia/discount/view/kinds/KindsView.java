/*
 * Shows a category's children as swipeable pages of five chips with a page indicator, and hides
 * itself when there are no children. setData builds a fresh KindsPageAdapter each time and hands
 * it the listener that is current at that moment. For that reason setListener has to be called
 * before setData for taps to be reported.
 */
package com.melbetia.discount.view.kinds;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melbetia.discount.R;
import com.melbetia.discount.entity.Index;
import com.melbetia.discount.view.PageControl;

public class KindsView extends LinearLayout {

    @BindView(R.id.vp_exp)
    ViewPager vpExp;
    @BindView(R.id.page_control)
    PageControl pageControl;

    private KindsListener listener;

    public KindsView(Context context) {
        super(context);
        init(context);
    }

    public KindsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public KindsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public KindsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // Inflating with this view as root attaches the layout and returns this same view, so the
        // bind call below uses the custom view as both target and source.
        View view = inflate(context, R.layout.layout_kinds,this);
        ButterKnife.bind(view,this);
    }


    public void setData(Index.DataBean.ClassifyListBean data) {

        if (data.getChildren() != null && data.getChildren().size() > 0) {
            int pageCount =0;
            // The page count is the child count divided by five, rounded up. Ten children give 2
            // pages, and 12 give 12/5+1 = 3.
            if (data.getChildren().size()%5 == 0) {
                pageCount =  data.getChildren().size()/5;
            } else {
                pageCount =  data.getChildren().size()/5+1;
            }
            setVisibility(View.VISIBLE);
            KindsPageAdapter adapter = new KindsPageAdapter(getContext(), pageCount,data.getChildren());
            adapter.setListener(listener);
            vpExp.setAdapter(adapter);
            vpExp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Keeps the indicator dot in step with the page the user lands on.
                    pageControl.setCurrentPage(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            pageControl.setNumberOfPages(pageCount);
        } else {
            setVisibility(View.GONE);
        }
    }


    public void setListener(KindsListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the tapped child when it becomes selected, or null when the tap cleared the
     * selection.
     */
    public interface KindsListener {
        void click(Index.DataBean.ClassifyListBean.ChildrenBean item);
    }
}
