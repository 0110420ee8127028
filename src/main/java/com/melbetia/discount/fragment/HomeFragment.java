/*
 * Builds the home tab. Once LocationUtil.handle reports a city, it posts to /index/ and puts a
 * "推荐" channel with id -1 in front of the returned classify list. Each channel that
 * ChannelDataHelepr lets through becomes one pager page and one indicator tab. The helper, bound
 * to the indicator and the menu icon, calls updateData when the channel set must be rebuilt and
 * onChannelSeleted when a tab is picked, while needShowPosition carries a pick across a rebuild. A
 * city chosen later reaches refreshCity, which reloads the pages without asking for channels
 * again.
 */
package com.melbetia.discount.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melbetia.discount.MainActivity;
import com.melbetia.discount.R;
import com.melbetia.discount.adapter.FragPageAdapter;
import com.melbetia.discount.common.BaseFragment;
import com.melbetia.discount.common.Constants;
import com.melbetia.discount.common.network.HttpBuilder;
import com.melbetia.discount.common.network.exception.ApiException;
import com.melbetia.discount.common.network.rxjava.BaseObserver;
import com.melbetia.discount.common.permission.Permission;
import com.melbetia.discount.common.permission.PermissionRequest;
import com.melbetia.discount.entity.CityInfo;
import com.melbetia.discount.entity.Index;
import com.melbetia.discount.ui.DisSearchActivity;
import com.melbetia.discount.ui.ScanActivity;
import com.melbetia.discount.util.AppUtil;
import com.melbetia.discount.util.LocationUtil;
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

public class HomeFragment extends BaseFragment implements ChannelDataHelepr.ChannelDataRefreshListenter {


    private int page = 1;
    @BindView(R.id.indicator)
    MagicIndicator indicator;
    @BindView(R.id.pager)
    ViewPager pager;

    @BindView(R.id.tv_city)
    TextView tvCity;
    @BindView(R.id.tv_search)
    TextView tvSearch;
    @BindView(R.id.iv_scan)
    ImageView ivScan;
    @BindView(R.id.ll_search)
    LinearLayout llSearch;

    private FragmentPagerAdapter adapter;

    @BindView(R.id.iv_menu)
    ImageView menu;

    ChannelDataHelepr<Index.DataBean.ClassifyListBean> dataHelepr;
    /**
     * Tab index waiting to be shown after the next rebuild; -1 means none is waiting.
     * onChannelSeleted sets it and loadData's posted task uses it up and resets it.
     */
    private int needShowPosition = -1;
    /**
     * Full channel list from the last /index/ response with the recommend entry at index 0;
     * loadData filters it through the helper every time the tabs are rebuilt.
     */
    private List<Index.DataBean.ClassifyListBean> allChanel;
    /**
     * Page type read from the arguments and passed to every FragPageAdapter this fragment creates.
     */
    private int fgType;
    /**
     * Last non-null city reported by the location lookup; it is also handed to MainActivity
     * through setCity.
     */
    public CityInfo.DataBean cd;


    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        // The fragment must be created with an arguments bundle; a bundle without this key gives
        // fgType 0.
        this.fgType = getArguments().getInt(Constants.ACTIVITY_KEY_ID);
        View v = View.inflate(getActivity(), R.layout.fg_news, null);
        ButterKnife.bind(this, v);
        // The helper is given the indicator and the menu icon, and it reports back through this
        // fragment's updateData and onChannelSeleted.
        dataHelepr = new ChannelDataHelepr<>(getActivity(), this, indicator);
        dataHelepr.setSwitchView(menu);
        // The reported city may be null; getData then keeps any earlier city and sends empty
        // coordinates.
        LocationUtil.handle(getActivity(), (cd) -> {
            getData(cd);
        });
        return v;
    }

    private void getData(CityInfo.DataBean cityInfo) {
        if (cityInfo != null) {
            cd = cityInfo;
            ((MainActivity) getActivity()).setCity(cd);
            tvCity.setText(cd.getName());
        }
        // The city parameter is built from the field cd, not from the argument, so a null result
        // reuses the last known city while latitude and longitude go out empty.
        new HttpBuilder("/index/").Params("city", LocationUtil.repAdcode(cd))
                .Params("latitude", cityInfo != null ? cityInfo.getLatitude() : "")
                .Params("longitude", cityInfo != null ? cityInfo.getLongitude() : "")
                .ObpostFull(Index.class)
                .subscribe(new BaseObserver<Index>() {
                    @Override
                    public void onSuccess(Index index) {
                        //添加推荐标题
                        Index.DataBean.ClassifyListBean classifyBean = new Index.DataBean.ClassifyListBean();
                        Index.DataBean.ClassifyListBean.ParentBean parentBean = new Index.DataBean.ClassifyListBean.ParentBean();
                        parentBean.setName("推荐");
                        parentBean.setId(-1);
                        classifyBean.setParent(parentBean);
                        // The recommend entry is inserted into the list the response returned, at
                        // index 0, so it comes first in allChanel and reaches the helper along
                        // with the server's channels.
                        allChanel = index.getData().getClassifyList();
                        allChanel.add(0,classifyBean);
                        loadData();
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        super.onFailure(e);
                    }
                });
    }

    /**
     * Runs on every rebuild and makes a new FragPageAdapter and a new navigator each time. Tab i
     * shows the parent name of kinds[i], and tapping it moves the pager to page i.
     * ViewPagerHelper.bind keeps the tab strip and the pager in step.
     */
    private void setViewPage(List<Index.DataBean.ClassifyListBean> kinds) {
        adapter = new FragPageAdapter(getChildFragmentManager(), kinds, fgType);
        pager.setAdapter(adapter);
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // A null list gives zero tabs.
                return kinds == null ? 0 : kinds.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(Color.GRAY);
                colorTransitionPagerTitleView.setSelectedColor(Color.parseColor("#333333"));
                colorTransitionPagerTitleView.setText(kinds.get(index).getParent().getName());
                colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Constants.dp17);
                colorTransitionPagerTitleView.setPadding(20, 0, 20, 0);
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pager.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // The tab underline uses the red colour resource and is as wide as the tab's text.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setColors(ContextCompat.getColor(getActivity(), R.color.red));
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                return indicator;
            }
        });
        indicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(indicator, pager);
    }


    @Override
    public void refreshCity(CityInfo.DataBean cd) {
        // Does nothing until the first channel list has built the pager. Every page already built
        // reloads for the new city; the others load it when built.
        if (adapter != null && pager != null) {
            // Each page the adapter returns is cast to HomePageFragment, so FragPageAdapter must
            // produce only that type.
            for (int i = 0; i < adapter.getCount(); i++)
                ((HomePageFragment) adapter.getItem(i)).fresh();
            tvCity.setText(cd.getName());
        }
    }

    @OnClick({R.id.iv_scan, R.id.ll_search, R.id.tv_city})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_scan:
                if (AppUtil.isLoginWithTip(getActivity())) {
                    new PermissionRequest(getActivity(), new PermissionRequest.PermissionCallback() {
                        @Override
                        public void onSuccessful() {
                            startActivity(new Intent(getActivity(), ScanActivity.class));
                        }

                        @Override
                        public void onFailure() {

                        }
                    }).request(Permission.CAMERA);
                }
                break;
            case R.id.ll_search:
                DisSearchActivity.launch(getActivity(), "");
                break;
            case R.id.tv_city:
                ((MainActivity) getActivity()).chooseCity();
                break;
        }
    }

    /**
     * Rebuilds the tabs from the stored allChanel, so the helper's current choice of shown
     * channels takes effect without a new request.
     */
    @Override
    public void updateData() {
        loadData();
    }

    @Override
    public void onChannelSeleted(boolean update, int position) {
        // If the channel set did not change, jump to the picked tab now. Otherwise the position is
        // stored and shown once loadData has rebuilt the tabs.
        if (!update) {
            pager.setCurrentItem(position);
        } else {
            needShowPosition = position;
        }
    }

    private void loadData() {
        // The helper picks which entries of allChanel become tabs, and that filtered list feeds
        // setViewPage.
        List<Index.DataBean.ClassifyListBean> showChannels = dataHelepr.getShowChannels(allChanel);
        try {
            setViewPage(showChannels);
            // Posted, so a pick reported just before or just after this rebuild is shown either way.
            pager.post(() -> {
                if (needShowPosition != -1) {
                    pager.setCurrentItem(needShowPosition);
                    needShowPosition = -1;
                }
            });
        } catch (Exception e) {
        }
    }
}
