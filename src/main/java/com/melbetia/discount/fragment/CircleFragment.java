/*
 * Shows a paged, pull-to-refresh list of trade areas for the current city. A header above the list
 * holds a banner pager, a search bar, three shortcut images and three filter bars for district,
 * distance and sort order. Every filter lives in a field, and getData sends all of them with the
 * page number to /tradearea/index; onRefresh starts again at page 1 and onLoadMore asks for the
 * next page. Each filter change and each new city goes through AppUtil.firstFresh with this
 * fragment as the listener. Each response replaces the banner and hands the rows to
 * AppUtil.handlePageData with a page size of 10.
 */
package com.melbetia.discount.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melbetia.discount.MainActivity;
import com.melbetia.discount.R;
import com.melbetia.discount.SApplication;
import com.melbetia.discount.adapter.BarnerAdapter;
import com.melbetia.discount.adapter.CircleIndexAdapter;
import com.melbetia.discount.common.BaseFragment;
import com.melbetia.discount.common.Constants;
import com.melbetia.discount.common.network.HttpBuilder;
import com.melbetia.discount.common.network.exception.ApiException;
import com.melbetia.discount.common.network.rxjava.BaseObserver;
import com.melbetia.discount.common.permission.Permission;
import com.melbetia.discount.common.permission.PermissionRequest;
import com.melbetia.discount.common.util.ToastUtils;
import com.melbetia.discount.entity.CircleIndex;
import com.melbetia.discount.entity.CityInfo;
import com.melbetia.discount.photo.PhotoExpenseDetailActivity;
import com.melbetia.discount.ui.CircleDetailActivity;
import com.melbetia.discount.ui.CircleListActivity;
import com.melbetia.discount.ui.CityChooseActivity;
import com.melbetia.discount.ui.DisSearchActivity;
import com.melbetia.discount.ui.ScanActivity;
import com.melbetia.discount.util.AppUtil;
import com.melbetia.discount.util.CommonPopWindown;
import com.melbetia.discount.util.LocationUtil;
import com.melbetia.discount.view.LoadingDialog;
import com.melbetia.discount.view.MViewPager;
import com.melbetia.discount.view.ptf.RefreshListView;

public class CircleFragment extends BaseFragment implements RefreshListView.OnPullRefreshListener, AdapterView.OnItemClickListener, RefreshListView.OnLoadMoreListener, View.OnClickListener {


    /**
     * One-based page number sent with each request: onRefresh sets it back to 1, onLoadMore raises
     * it first, and handlePageData gets the same value with each response.
     */
    private int page = 1;
    /**
     * Sort key sent as "sort"; it starts at "DISTANCE" and only the ll_yh menu changes it.
     */
    private String sort = "DISTANCE";
    private String tradeAreaName = "";
    private String tradeAreaType = "";
    /**
     * Adcode of the picked district, set in onActivityResult and cleared by refreshCity; it is
     * empty while no district is picked.
     */
    private String district = "";
    /**
     * Radius in metres as a string, set from the distance menu; its last entry clears it to empty.
     */
    private String distance = "";

    @BindView(R.id.rfl)
    RefreshListView rfl;
    private CircleIndexAdapter adapter;

    private LoadingDialog dialog;

    /**
     * Builds the list header once for onCreateView. Its views are found here by id and held in
     * fields. The three filter bars and the three shortcut images all go to onClick. The header
     * takes list position 0, which is why onItemClick shifts the index by one.
     */
    private View initHeader() {
        View hv = View.inflate(getActivity(), R.layout.news_header, null);
        vp = hv.findViewById(R.id.vp);
        vp.setIclickListener((pos) -> {
            // bannerAdapter stays null until a response with at least one banner arrives, so taps
            // before that do nothing.
            if (bannerAdapter != null) {
                PhotoExpenseDetailActivity.launch(getActivity(), pos, bannerAdapter.getPics(), true);
            }
        });
        tvCity = hv.findViewById(R.id.tv_city);
        tvSearch = hv.findViewById(R.id.tv_search);
        ivScan = hv.findViewById(R.id.iv_scan);
        llSearch = hv.findViewById(R.id.ll_search);
        llErea = hv.findViewById(R.id.ll_erea);
        llErea.setOnClickListener(this);
        tvErea = hv.findViewById(R.id.tv_erea);
        llDis = hv.findViewById(R.id.ll_dis);
        llDis.setOnClickListener(this);
        tvDis = hv.findViewById(R.id.tv_dis);
        llYh = hv.findViewById(R.id.ll_yh);
        llYh.setOnClickListener(this);
        tvYh = hv.findViewById(R.id.tv_yh);
        group = hv.findViewById(R.id.ll_point_group);
        hv.findViewById(R.id.iv_img_zh).setOnClickListener(this);
        hv.findViewById(R.id.iv_img_jd).setOnClickListener(this);
        hv.findViewById(R.id.iv_img_jj).setOnClickListener(this);
        if (SApplication.CITY_INFO != null) {
            tvErea.setText("全部");
        }
        return hv;
    }

    private MViewPager vp;
    private LinearLayout group;
    private BarnerAdapter bannerAdapter;

    /**
     * An empty banner list empties the banner and its dots. A non-empty one replaces the adapter;
     * relase runs before initStart so the dots in group are rebuilt for the new count.
     */
    private void setBannerData(CircleIndex ci) {
        if (ci.getData() != null && ci.getData().getTradeAreaBanners().size() > 0) {
            bannerAdapter = new BarnerAdapter(ci.getData().getTradeAreaBanners(), getActivity(), vp);
            vp.setAdapter(bannerAdapter);
            vp.relase();
            vp.initStart(getActivity(), group, ci.getData().getTradeAreaBanners().size());
        } else {
            bannerAdapter = null;
            vp.relase();
            vp.setAdapter(null);
            group.removeAllViews();
        }
    }

    ImageView ivScan;
    TextView tvCity;
    TextView tvSearch;
    LinearLayout llSearch;
    private LinearLayout llErea;
    private TextView tvErea;
    private LinearLayout llDis;
    private TextView tvDis;
    private LinearLayout llYh;
    private TextView tvYh;

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        // Order matters here. initFreshLayout must run before refreshCity, which does nothing while
        // mSwipeLayout is null. The dialog must exist before the first response, because onSuccess
        // and onFailure dismiss it.
        View v = View.inflate(getActivity(), R.layout.fg_circle, null);
        adapter = new CircleIndexAdapter(getActivity());
        initFreshLayout(this, this, v, adapter, initHeader());
        // mListView is set up by initFreshLayout, so this line must follow that call.
        mListView.setOnItemClickListener(this);
        ButterKnife.bind(this, v);
        dialog = new LoadingDialog(getActivity());
        dialog.show();
        refreshCity(SApplication.CITY_INFO);
        return v;
    }


    /**
     * The scan button checks login through AppUtil.isLoginWithTip and then asks for the camera
     * permission; ScanActivity opens only when the permission is granted, and a refusal does
     * nothing. A tap on the city defers to MainActivity.chooseCity.
     */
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

    @Override
    public void refreshCity(CityInfo.DataBean cd) {
        // A null city also does nothing, as does a call made before the header views exist.
        if (cd != null && mSwipeLayout != null && tvCity != null) {
            tvCity.setText(cd.getName());
            // A new city drops the old city's district.
            district = "";
            tvErea.setText("全部");
            AppUtil.firstFresh(mSwipeLayout, this);
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        getData();
    }

    private void getData() {
        // The city comes from MainActivity, not SApplication.CITY_INFO. With no city, city,
        // coordinates and province go out as empty strings.
        CityInfo.DataBean cd = ((MainActivity) getActivity()).cd;
        // The pageSize of 10 sent here matches the 10 given to handlePageData below, which uses
        // both numbers to decide whether more pages remain.
        new HttpBuilder("/tradearea/index")
                .Params("city", cd != null ? LocationUtil.repAdcode(cd.getAdcode()) : "")
                .Params("distance", distance)
                .Params("district", district)
                .Params("latitude", cd != null ? cd.getLatitude() : "")
                .Params("longitude", cd != null ? cd.getLongitude() : "")
                .Params("page", page)
                .Params("province", cd != null ? LocationUtil.getProvice(cd.getAdcode()) : "")
                .Params("sort", sort)
                .Params("tradeAreaName", tradeAreaName)
                .Params("tradeAreaType", tradeAreaType)
                .Params("pageSize", 10)
                .ObpostFull(CircleIndex.class)
                .subscribe(new BaseObserver<CircleIndex>() {
                    @Override
                    public void onSuccess(CircleIndex circleIndex) {
                        // Runs for load-more pages too, so a page 2 response with an empty banner
                        // list clears the banner that page 1 showed.
                        setBannerData(circleIndex);
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        AppUtil.handlePageData(adapter, circleIndex.getData().getTradeAreaList(), mSwipeLayout, circleIndex, page, 10);
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // Ends the list's loading state through AppUtil.finishLoading so a failed
                        // request does not leave the refresh or load-more spinner running.
                        AppUtil.finishLoading(mSwipeLayout);
                        super.onFailure(e);
                    }
                });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions count the header row, so a tap on the first data row reports position 1 and
        // opens getDatas().get(0).
        CircleDetailActivity.launch(getActivity(), adapter.getDatas().get(position - 1));
    }

    @Override
    public void onLoadMore(View v) {
        // The number is raised before the request, so getData sends the next page; with page 1
        // loaded, this call asks for page 2.
        page++;
        getData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_dis:
                // Menu index maps to metres: 0 gives "1000", 1 gives "2000", and so on up to 4
                // giving "5000"; index 5 clears the filter to an empty string. The label shown is
                // the same index in dis.
                String[] dis = {"1km", "2km", "3km", "4km", "5km", "全部"};
                CommonPopWindown.showPop(getActivity(), llDis, (pos) -> {
                    tvDis.setText(dis[pos]);
                    if (pos == 0) {
                        distance = "1000";
                    } else if (pos == 1) {
                        distance = "2000";
                    } else if (pos == 2) {
                        distance = "3000";
                    } else if (pos == 3) {
                        distance = "4000";
                    } else if (pos == 4) {
                        distance = "5000";
                    } else if (pos == 5) {
                        distance = "";
                    }
                    AppUtil.firstFresh(mSwipeLayout, this);

                }, dis);
                break;
            case R.id.ll_erea:
                // This picker reads SApplication.CITY_INFO, while getData reads MainActivity.cd.
                // With no city chosen, a toast is shown and no picker opens. Request code 99 is
                // the one onActivityResult checks for.
                CityInfo.DataBean cd = SApplication.CITY_INFO;
                if (cd == null) {
                    ToastUtils.showToast("请先选择城市");
                    break;
                }
                Intent intent = new Intent(getActivity(), CityChooseActivity.class);
                intent.putExtra(Constants.ACTIVITY_KEY_ID, cd.getAdcode());
                intent.putExtra(Constants.ACTIVITY_KEY_ID_EXTRA, 3);
                intent.putExtra("target", 3);
                startActivityForResult(intent, 99);
                break;
            case R.id.ll_yh:
                // Menu index maps to sort keys: 0 and 1 both send "FAVOURATE", 2 sends
                // "POPULARITY", and any other index, here only 3, sends "DISTANCE".
                String[] yh = new String[]{"推荐商圈", "好评优先", "人气优先", "距离优先"};
                CommonPopWindown.showPop(getActivity(), llYh, (pos) -> {
                    tvYh.setText(yh[pos]);
                    if (pos == 0) {
                        sort = "FAVOURATE";
                    } else if (pos == 1) {
                        sort = "FAVOURATE";
                    } else if (pos == 2) {
                        sort = "POPULARITY";
                    } else {
                        sort = "DISTANCE";
                    }
                    AppUtil.firstFresh(mSwipeLayout, this);
                }, yh);
                break;
            // Each shortcut image opens CircleListActivity with its own type number: iv_img_zh
            // gives 1, iv_img_jj gives 2 and iv_img_jd gives 3.
            case R.id.iv_img_zh:
                CircleListActivity.launch(getContext(), 1);
                break;
            case R.id.iv_img_jj:
                CircleListActivity.launch(getContext(), 2);
                break;
            case R.id.iv_img_jd:
                CircleListActivity.launch(getContext(), 3);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply to request 99 is handled. The returned entry's name goes on the
        // district bar, and its adcode becomes the district filter for the refresh that follows.
        if (resultCode == Activity.RESULT_OK && requestCode == 99) {
            CityInfo.DataBean ci = (CityInfo.DataBean) data.getSerializableExtra(Constants.ACTIVITY_KEY_ID);
            tvErea.setText(ci.getName());
            district = ci.getAdcode();
            AppUtil.firstFresh(mSwipeLayout, this);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
