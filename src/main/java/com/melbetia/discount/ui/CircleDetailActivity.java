/*
 * Shows one trade area: its name and distance come from the extra set by launch, and category
 * pages come from the /index/ request for the app-wide SApplication.CITY_INFO. The server's
 * category list gets a recommended entry with id -1 at its head, and ChannelDataHelepr filters it
 * into the channels shown. setViewPage builds a fragment pager for those channels and a
 * MagicIndicator tab strip kept in step with it. freshHeader is public, and the DiscoutS it
 * receives fills the banner, the address and the view count and sets the coordinates that a tap on
 * the address hands to LocationUtil.goLoc. The helper's callbacks either rebuild the pages or move
 * to a chosen one.
 */
package com.melbetia.discount.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gyf.barlibrary.ImmersionBar;
import com.melbetia.discount.R;
import com.melbetia.discount.SApplication;
import com.melbetia.discount.adapter.BarnerAdapter2;
import com.melbetia.discount.adapter.FragPageAdapter;
import com.melbetia.discount.common.Constants;
import com.melbetia.discount.common.network.HttpBuilder;
import com.melbetia.discount.common.network.exception.ApiException;
import com.melbetia.discount.common.network.rxjava.BaseObserver;
import com.melbetia.discount.entity.CircleIndex;
import com.melbetia.discount.entity.CityInfo;
import com.melbetia.discount.entity.DisDetail;
import com.melbetia.discount.entity.DiscoutS;
import com.melbetia.discount.entity.Index;
import com.melbetia.discount.photo.PhotoExpenseDetailActivity;
import com.melbetia.discount.util.AppUtil;
import com.melbetia.discount.util.LocationUtil;
import com.melbetia.discount.view.LoadingDialog;
import com.melbetia.discount.view.MViewPager;
import com.trs.channellib.channel.channel.helper.ChannelDataHelepr;

import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class CircleDetailActivity extends FragmentActivity implements ChannelDataHelepr.ChannelDataRefreshListenter {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.indicator)
    MagicIndicator indicator;
    @BindView(R.id.iv_menu)
    ImageView ivMenu;
    @BindView(R.id.vp)
    MViewPager vp;
    @BindView(R.id.ll_point_group)
    LinearLayout llPointGroup;
    @BindView(R.id.tv_dis)
    TextView tvDis;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.tv_info)
    TextView tvInfo;
    @BindView(R.id.pager)
    ViewPager pager;
    @BindView(R.id.vp_root)
    RelativeLayout vpRoot;
    @BindView(R.id.ll_top_bar)
    LinearLayout llTopBar;
    private ChannelDataHelepr dataHelepr;
    /**
     * Holds the server categories plus the recommended entry at index 0, and loadData filters this
     * list each time the pages are rebuilt.
     */
    private List<Index.DataBean.ClassifyListBean> allChanel;
    private LoadingDialog dialog;
    private CircleIndex.DataBean.TradeAreaListBean tradeAreaListBean;
    /**
     * lat and longt stay 0 until freshHeader runs, and onAddressClicked passes them on as they
     * are.
     */
    private double lat;
    private double longt;
    private String tradeareaId;

    private CityInfo.DataBean cd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.act_circle_detail);
        ButterKnife.bind(this);
        super.onCreate(savedInstanceState);
        dialog = new LoadingDialog(this);
        ImmersionBar.with(this).transparentStatusBar().init();
        tradeAreaListBean= (CircleIndex.DataBean.TradeAreaListBean) getIntent().getSerializableExtra(Constants.ACTIVITY_KEY_ID);
        tvTitle.setText(tradeAreaListBean.getName());
        // The helper is tied to the tab indicator and reports back through this activity's
        // updateData and onChannelSeleted, while ivMenu serves as its switch view.
        dataHelepr = new ChannelDataHelepr<>(this, this, indicator);
        dataHelepr.setSwitchView(ivMenu);
        getData(SApplication.CITY_INFO);
        if (tradeAreaListBean!=null){
            // The distance from the trade-area extra is turned into display text by
            // AppUtil.mathDis.
            tvDis.setText(AppUtil.mathDis(tradeAreaListBean.getDistance()));
        }
    }
    public static void launch(Context ctx,CircleIndex.DataBean.TradeAreaListBean tradeAreaListBean){
        Intent intent=new Intent(ctx,CircleDetailActivity.class);
        intent.putExtra(Constants.ACTIVITY_KEY_ID,tradeAreaListBean);
        ctx.startActivity(intent);
    }
    private void getData(CityInfo.DataBean cityInfo) {
        this.cd = cityInfo;
        if (dialog != null) dialog.show();
        // The dialog shown just before this request is dismissed on both success and failure.
        new HttpBuilder("/index/")
                .Params("city", LocationUtil.repAdcode(cd))
                .Params("latitude", cd != null ? cd.getLatitude() : "")
                .Params("longitude", cd != null ? cd.getLongitude() : "")
                .ObpostFull(Index.class).subscribe(new BaseObserver<Index>() {
            @Override
            public void onSuccess(Index index) {
                Index.DataBean.ClassifyListBean classifyListBean = new Index.DataBean.ClassifyListBean();
                Index.DataBean.ClassifyListBean.ParentBean parentBean = new Index.DataBean.ClassifyListBean.ParentBean();
                parentBean.setName("推荐");
                parentBean.setId(-1);
                classifyListBean.setParent(parentBean);
                // The server's own list is changed in place: the recommended entry is inserted at
                // index 0, so it becomes the first tab.
                allChanel = index.getData().getClassifyList();
                allChanel.add(0, classifyListBean);
                loadData();
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
            }

            @Override
            public void onFailure(ApiException e) {
                super.onFailure(e);
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
            }
        });
    }

    private void setViewPage(List<Index.DataBean.ClassifyListBean> kinds) {
        // Each page adapter gets the channel list, the number 3 and the current trade area, and it
        // replaces any pager adapter set before.
        FragPageAdapter adapter = new FragPageAdapter(getSupportFragmentManager(), kinds, 3,tradeAreaListBean);
        pager.setAdapter(adapter);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // A null channel list yields zero tabs and no call to getTitleView.
                return kinds == null ? 0 : kinds.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(Color.GRAY);
                colorTransitionPagerTitleView.setSelectedColor(Color.parseColor("#333333"));
                colorTransitionPagerTitleView.setText(kinds.get(index).getParent().getName());
                // The size is set in raw pixels, so Constants.dp17 must already hold a pixel
                // value.
                colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Constants.dp17);
                colorTransitionPagerTitleView.setPadding(20, 0, 20, 0);
                // A tab tap only moves the pager, and ViewPagerHelper below moves the indicator
                // along with it.
                colorTransitionPagerTitleView.setOnClickListener(view -> pager.setCurrentItem(index));
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setColors(ContextCompat.getColor(CircleDetailActivity.this, R.color.red));
                // In wrap-content mode the underline is as wide as the tab text, not the whole
                // tab.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                return indicator;
            }
        });
        indicator.setNavigator(commonNavigator);
        // Binding makes pager scrolls and page selection drive the indicator's underline and title
        // colors.
        ViewPagerHelper.bind(indicator, pager);
    }

    /**
     * Besides the labels, this stores the coordinates that a later tap on the address relies on.
     */
    public void freshHeader(DiscoutS detail) {
        lat = detail.getData().getLatitude();
        longt = detail.getData().getLongitude();
        setBannerData(detail.getData().getIntroducePics());
        tvAddress.setText(detail.getData().getAddress());
        tvInfo.setText(detail.getData().getViewcount() + "人浏览");
    }

    private void setBannerData(List<DisDetail.DataBean.CompanyIntroducePicsBean> pics) {
        // A null or empty picture list leaves the banner as it was.
        if (pics != null && pics.size() > 0) {
            BarnerAdapter2 adapter = new BarnerAdapter2(pics, this, vp);
            vp.setAdapter(adapter);
            vp.relase();
            // One dot for each picture is placed in llPointGroup, so dots and pages stay equal in
            // number.
            vp.initStart(this, llPointGroup, pics.size());
            vp.setIclickListener(new MViewPager.IclickListener() {
                @Override
                public void click(int pos) {
                    // The tapped banner position and the adapter's picture list go to the photo
                    // viewer, so it opens on the same picture.
                    PhotoExpenseDetailActivity.launch(CircleDetailActivity.this, pos, adapter.getPics(), true, false);
                }
            });
        }
    }

    @Override
    public void updateData() {
        // Each data change rebuilds the pager and tabs from allChanel through the helper's current
        // channel selection.
        loadData();
    }

    @Override
    public void onChannelSeleted(boolean isMyChanelRefresh, int position) {
        // A refresh of the user's own channels is handled by updateData, so only a channel pick
        // moves the pager, to the position among the shown channels.
        if (!isMyChanelRefresh) {//选择频道
            pager.setCurrentItem(position);
        }
    }

    private void loadData() {
        setViewPage(dataHelepr.getShowChannels(allChanel));
    }


    @Override
    protected void onDestroy() {
        ImmersionBar.with(this).destroy();
        super.onDestroy();
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }

    @OnClick(R.id.tv_address)
    public void onAddressClicked() {
        String address = tvAddress.getText().toString().trim();
        // The text shown on screen goes along with the coordinates, so the location opened matches
        // the displayed address.
        LocationUtil.goLoc(this, lat, longt, address);
    }
}
