/*
 * Shows three pages in a ViewPager under a MagicIndicator tab strip whose titles come from the
 * titles array. A CommonNavigatorAdapter builds one colour-changing title per entry, each a third
 * of the screen wide, plus a red line under the selected one. Tapping a title moves the pager to
 * that index. PubAdapter supplies the pages and receives the city passed in by launch.
 * ViewPagerHelper.bind keeps the strip and the pager in step as the user swipes.
 */
package com.melbetia.discount.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melbetia.discount.R;
import com.melbetia.discount.adapter.PubAdapter;
import com.melbetia.discount.common.BaseActivity;
import com.melbetia.discount.common.Constants;
import com.melbetia.discount.common.util.DisplayUtil;
import com.melbetia.discount.entity.CityInfo;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class MyPubActivity extends BaseActivity {

    /**
     * Screen width divided by three with integer division, computed once in onCreate, e.g. 1080 px
     * gives 360 and 1081 px also gives 360.
     */
    private int width;

    /**
     * Array order is tab order: index 0 is the first title and the pager's first page.
     */
    private String[] titles = {"进行中", "未开始", "已过期"};
    private CityInfo.DataBean cd;

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.ll_top_bar)
    LinearLayout llTopBar;
    @BindView(R.id.indicator)
    MagicIndicator indicator;
    @BindView(R.id.pager)
    ViewPager pager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The view is inflated and bound before super.onCreate runs.
        setContentView(R.layout.act_my_card2);
        width = DisplayUtil.getScreenW(this) / 3;
        ButterKnife.bind(this);
        super.onCreate(savedInstanceState);
        initTopBar("我的发布");
        // getSerializableExtra returns null when the extra is absent, and the value is passed to
        // PubAdapter as is.
        cd = (CityInfo.DataBean) getIntent().getSerializableExtra(Constants.ACTIVITY_KEY_ID);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count comes from titles, so adding a title here also needs a matching page
                // in PubAdapter.
                return titles == null ? 0 : titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(Color.GRAY);
                // Unselected titles are gray and the selected one is dark grey. The text size is
                // given in pixels from Constants.dp17, and the 20 px side padding is also raw
                // pixels.
                colorTransitionPagerTitleView.setSelectedColor(Color.parseColor("#333333"));
                colorTransitionPagerTitleView.setText(titles[index]);
                colorTransitionPagerTitleView.setWidth(width);
                colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Constants.dp17);
                colorTransitionPagerTitleView.setPadding(20, 0, 20, 0);
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pager.setCurrentItem(index);
                    }
                });

                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setColors(ContextCompat.getColor(MyPubActivity.this, R.color.red));
                // With MODE_WRAP_CONTENT the line is as wide as the title text rather than the
                // full third-of-screen tab.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                return indicator;
            }
        });
        // The pager gets its adapter and the indicator its navigator before bind, so page scroll
        // events drive the strip.
        pager.setAdapter(new PubAdapter(getSupportFragmentManager(), cd));
        indicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(indicator, pager);
    }



    public static void launch(Activity activity, CityInfo.DataBean city) {
        Intent intent = new Intent(activity, MyPubActivity.class);
        intent.putExtra(Constants.ACTIVITY_KEY_ID, city);
        activity.startActivity(intent);
    }
}
