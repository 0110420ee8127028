/*
 * Builds a screen with a city label, search and scan entries, an image banner and a tabbed pager
 * of category pages. On view creation it binds the views, shows the globally stored city if one is
 * set, then starts two independent requests: banner images for the host activity's city and the
 * category list that becomes the tabs. The category list gets an extra leading tab with id -1
 * before it goes to the page adapter and the indicator, which ViewPagerHelper keeps in step. When
 * a new city arrives through refreshCity it is kept in cd, where the child pages read it, and the
 * banner and every built page reload.
 */
package com.melbetia.discount.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melbetia.discount.MainActivity;
import com.melbetia.discount.R;
import com.melbetia.discount.SApplication;
import com.melbetia.discount.adapter.BarnerAdapter3;
import com.melbetia.discount.adapter.FreeFragPageAdapter;
import com.melbetia.discount.common.BaseFragment;
import com.melbetia.discount.common.Constants;
import com.melbetia.discount.common.network.HttpBuilder;
import com.melbetia.discount.common.network.exception.ApiException;
import com.melbetia.discount.common.network.rxjava.BaseObserver;
import com.melbetia.discount.common.permission.Permission;
import com.melbetia.discount.common.permission.PermissionRequest;
import com.melbetia.discount.entity.CityInfo;
import com.melbetia.discount.entity.WeekBarner;
import com.melbetia.discount.photo.PhotoExpenseDetailActivity;
import com.melbetia.discount.ui.DisSearchActivity;
import com.melbetia.discount.ui.ScanActivity;
import com.melbetia.discount.util.AppUtil;
import com.melbetia.discount.util.LocationUtil;
import com.melbetia.discount.view.LoadingDialog;
import com.melbetia.discount.view.MViewPager;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * 约玩
 */

public class WhereFragment extends BaseFragment {

    /**
     * The views below are filled in by ButterKnife.bind in onCreateView and are null before that.
     */
    @BindView(R.id.tv_city)
    TextView tvCity;
    @BindView(R.id.ll_search)
    LinearLayout llSearch;
    @BindView(R.id.iv_scan)
    ImageView ivScan;
    @BindView(R.id.indicator)
    MagicIndicator indicator;
    @BindView(R.id.pager)
    ViewPager pager;
    /**
     * Replaced on each non-empty banner response and set to null on an empty one; the banner click
     * handler checks it for null.
     */
    private BarnerAdapter3 bannerAdapter;
    @BindView(R.id.vp)
    MViewPager vp;
    @BindView(R.id.ll_point_group)
    LinearLayout llPointGroup;
    private int page = 1;
    /**
     * Stays null until the category response arrives; refreshCity uses that to tell whether the
     * tabs exist yet.
     */
    private FreeFragPageAdapter adapter;
    @BindView(R.id.vp_root)
    RelativeLayout vpRoot;
    @BindView(R.id.tv_search)
    TextView tvSearch;
    /**
     * Shown only around the banner request, so the category request runs without a dialog.
     */
    LoadingDialog dialog;
    /**
     * Starts as SApplication.CITY_INFO when that is set and is replaced by refreshCity;
     * WherePageFragment reads it before opening its area picker.
     */
    public CityInfo.DataBean cd;

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = View.inflate(getActivity(), R.layout.fg_coll, null);
        dialog = new LoadingDialog(getActivity());
        // Binding must come before the city label is set below, or tvCity would still be null.
        ButterKnife.bind(this, view);
        if (SApplication.CITY_INFO!=null){
            cd=SApplication.CITY_INFO;
            tvCity.setText(cd.getName());
        }
        vp.setIclickListener(new MViewPager.IclickListener() {
            @Override
            public void click(int pos) {
                // Banners load asynchronously and the adapter is only created for a non-empty
                // response, so a click can arrive while bannerAdapter is still null.
                if (bannerAdapter!=null) {
                    PhotoExpenseDetailActivity.launch(getActivity(), pos, bannerAdapter.getPics(), true);
                }
            }
        });
        // The two requests do not depend on each other, so either may finish first.
        getBarner();
        getData();

        return view;
    }

    private void getBarner() {
        // Reads the host activity's cd, not this fragment's field, and the cast requires the host
        // to be MainActivity.
        CityInfo.DataBean cd = ((MainActivity) getActivity()).cd;
        if (dialog!=null)dialog.show();
        new HttpBuilder("/weekend/banner")
                .Params("city",cd!=null? LocationUtil.repAdcode(cd.getAdcode()):"")
                .ObpostFull(WeekBarner.class)
                .subscribe(new BaseObserver<WeekBarner>() {
                    @Override
                    public void onSuccess(WeekBarner weekBarner) {
                        setBannerData(weekBarner);
                        // The dialog is dismissed only after the banner has been applied.
                        if (dialog!=null&&dialog.isShowing())dialog.dismiss();
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        if (dialog!=null&&dialog.isShowing())dialog.dismiss();
                        super.onFailure(e);
                    }
                });
    }

    /**
     * A null or empty banner list empties the banner and its dots. A non-empty one replaces the
     * adapter and restarts the pager with the new item count.
     */
    private void setBannerData(WeekBarner barner) {
        if (barner!=null&&barner.getData()!=null&& barner.getData().size()>0){
            bannerAdapter=new BarnerAdapter3(barner.getData(),getActivity(),vp);
            vp.setAdapter(bannerAdapter);
            // The pager is released before initStart so it restarts with the new item count.
            vp.relase();
            vp.initStart(getActivity(),llPointGroup,barner.getData().size());
        }else {
            bannerAdapter=null;
            vp.relase();
            vp.setAdapter(null);
            llPointGroup.removeAllViews();
        }
    }

    private void getData() {
        // The request carries no city, so the tabs do not depend on the city and refreshCity
        // leaves them alone.
        new HttpBuilder("/discount/queryWeekendClassify")
                .ObpostFull(CityInfo.class)
                .subscribe(new BaseObserver<CityInfo>() {
                    @Override
                    public void onSuccess(CityInfo cityInfo) {
                        setViewPage(cityInfo);
                    }
                    @Override
                    public void onFailure(ApiException e) {
                        // Only the failure path stops the swipe layout's loading state here.
                        AppUtil.finishLoading(mSwipeLayout);
                        super.onFailure(e);
                    }
                });

    }

    private void setViewPage(CityInfo kinds) {
        // A synthetic tab with id -1; WherePageFragment turns that id into recommand=1 and an
        // empty weekendClassifyId.
        CityInfo.DataBean recommend = new CityInfo.DataBean();
        recommend.setName("推荐");
        recommend.setId(-1);
        // The response list itself is changed, so the adapter, getCount and the titles all see the
        // same list; 4 categories give 5 tabs, with the added tab at index 0.
        kinds.getData().add(0,recommend);
        adapter = new FreeFragPageAdapter(getChildFragmentManager(), kinds.getData(), 1);
        pager.setAdapter(adapter);
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return kinds == null ? 0 : kinds.getData().size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(Color.GRAY);
                colorTransitionPagerTitleView.setSelectedColor(Color.parseColor("#333333"));
                colorTransitionPagerTitleView.setText(kinds.getData().get(index).getName());
                // The size is in pixels, so Constants.dp17 is taken as a pixel value.
                colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Constants.dp17);
                colorTransitionPagerTitleView.setPadding(20, 0, 20, 0);
                // Tapping a title moves the pager to that tab's index.
                colorTransitionPagerTitleView.setOnClickListener(view -> pager.setCurrentItem(index));
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(final Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // In wrap-content mode the line under a title is as wide as its text.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                return indicator;
            }
        });
        indicator.setNavigator(commonNavigator);
        // Binding after setNavigator links page swipes and title selection in both directions.
        ViewPagerHelper.bind(indicator, pager);

    }

    @OnClick({R.id.iv_scan,R.id.ll_search,R.id.tv_city})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_scan:
                // The scan flow starts only when AppUtil.isLoginWithTip returns true; camera
                // permission is requested next, ScanActivity opens when it is granted, and a
                // refusal does nothing.
                if (AppUtil.isLoginWithTip(getActivity())) {
                    new PermissionRequest(getActivity(), new PermissionRequest.PermissionCallback() {
                        @Override
                        public void onSuccessful() {
                            startActivity(new Intent(getActivity(),ScanActivity.class));
                        }

                        @Override
                        public void onFailure() {

                        }
                    }).request(Permission.CAMERA);
                }
                break;
            case R.id.ll_search:
                DisSearchActivity.launch(getActivity(),"");
                break;
            case R.id.tv_city:
                ((MainActivity)getActivity()).chooseCity();
                break;

        }
    }
    @Override
    public void refreshCity(CityInfo.DataBean cd) {
        // The pages' area picker reads cd. Before the tabs have loaded, nothing else happens, and
        // the city label is not updated either. Every page already built and the banner reload.
        this.cd = cd;
        if(adapter!=null&&pager!=null){
            for (int i = 0; i < adapter.getCount(); i++)
                ((WherePageFragment)adapter.getItem(i)).fresh();
            getBarner();
            tvCity.setText(cd.getName());
        }
    }


}
