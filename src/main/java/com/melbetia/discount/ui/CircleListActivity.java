/*
 * Shows a paged list of trade areas from /tradearea/index, filtered by the type passed to launch,
 * a chosen district, a distance radius and a sort order. The filters live in fields and are read
 * by getData. Pull-to-refresh resets page to 1 and load-more advances it, and both send the
 * current filters with page size 10. Each filter change restarts loading through
 * AppUtil.firstFresh. The district comes back from CityChooseActivity through request code 99.
 */
package com.melbetia.discount.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melbetia.discount.R;
import com.melbetia.discount.SApplication;
import com.melbetia.discount.adapter.CircleIndexAdapter;
import com.melbetia.discount.common.BaseActivity;
import com.melbetia.discount.common.Constants;
import com.melbetia.discount.common.network.HttpBuilder;
import com.melbetia.discount.common.network.exception.ApiException;
import com.melbetia.discount.common.network.rxjava.BaseObserver;
import com.melbetia.discount.common.util.ToastUtils;
import com.melbetia.discount.entity.CircleIndex;
import com.melbetia.discount.entity.CityInfo;
import com.melbetia.discount.util.AppUtil;
import com.melbetia.discount.util.CommonPopWindown;
import com.melbetia.discount.util.LocationUtil;
import com.melbetia.discount.view.ptf.RefreshListView;

/**
 * 商圈列表
 */
public class CircleListActivity extends BaseActivity implements RefreshListView.OnLoadMoreListener, RefreshListView.OnPullRefreshListener, AdapterView.OnItemClickListener {
    @BindView(R.id.tv_erea)
    TextView tvErea;
    @BindView(R.id.ll_erea)
    LinearLayout llErea;
    @BindView(R.id.tv_dis)
    TextView tvDis;
    @BindView(R.id.ll_dis)
    LinearLayout llDis;
    @BindView(R.id.tv_yh)
    TextView tvYh;
    @BindView(R.id.ll_yh)
    LinearLayout llYh;
    @BindView(R.id.rfl)
    RefreshListView rfl;

    private CircleIndexAdapter adapter;
    /**
     * Starts as DISTANCE, the value the third sort option ("距离优先") also sets, so the default
     * matches that option.
     */
    private String sort = "DISTANCE";
    private String tradeAreaName = "";
    /**
     * Holds the string form of the int given to launch, such as "2" for launch(ctx, 2), and is
     * sent unchanged as tradeAreaType.
     */
    private String tradeAreaType = "";
    /**
     * Holds the adcode of the area picked in CityChooseActivity. It starts empty until a pick is
     * made.
     */
    private String district = "";
    /**
     * Holds the radius in metres as a string, such as "3000" for "3km". It is empty for the "全部"
     * option.
     */
    private String distance = "";
    /**
     * Page numbers start at 1. onRefresh resets the page to 1 and onLoadMore advances it by one
     * before each request.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.act_circle_list);
        ButterKnife.bind(this);
        super.onCreate(savedInstanceState);
        tradeAreaType = getIntent().getStringExtra(Constants.ACTIVITY_KEY_ID);
        // "1" and "2" pick the first two titles. Any other value, including null when the extra is
        // missing, gets "家电数码".
        initTopBar("1".equals(tradeAreaType) ? "商圈地标" : "2".equals(tradeAreaType) ? "家居建材" : "家电数码");
        adapter = new CircleIndexAdapter(this);
        initFreshLayout(this, this, adapter);
        mListView.setOnItemClickListener(this);
        AppUtil.firstFresh(mSwipeLayout, this);
        // The area label shows "全部" only when a city is already known. Otherwise it keeps its
        // layout text.
        if (SApplication.CITY_INFO != null) {
            tvErea.setText("全部");
        }
    }

    public static void launch(Context context, int type) {
        Intent intent = new Intent(context, CircleListActivity.class);
        // The int is turned into a String because onCreate reads it with getStringExtra, which
        // returns null for a value stored as an int.
        intent.putExtra(Constants.ACTIVITY_KEY_ID, type + "");
        context.startActivity(intent);
    }

    @Override
    public void onRefresh() {
        page = 1;
        getData();
    }

    private void getData() {
        // CITY_INFO may be null. In that case city, province, latitude and longitude are all sent
        // as empty strings.
        final CityInfo.DataBean cd = SApplication.CITY_INFO;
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
                        // The page number and the same page size 10 used in the request go to
                        // AppUtil.handlePageData together with the list and the whole response.
                        AppUtil.handlePageData(adapter, circleIndex.getData().getTradeAreaList(), mSwipeLayout, circleIndex, page, 10);
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        // The loading indicator is stopped before the base observer handles the
                        // error.
                        AppUtil.finishLoading(mSwipeLayout);
                        super.onFailure(e);
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the adapter data directly.
        CircleDetailActivity.launch(this, adapter.getDatas().get(position));
    }

    @Override
    public void onLoadMore(View v) {
        // The counter is advanced before getData, so the request asks for the next page.
        page++;
        getData();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @OnClick({R.id.ll_erea, R.id.ll_dis, R.id.ll_yh})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_erea:
                // The area picker lists places under the current city, so it needs a selected
                // city. Without one, a toast is shown and nothing opens.
                CityInfo.DataBean cd = SApplication.CITY_INFO;
                if (cd == null) {
                    ToastUtils.showToast("请先选择城市");
                    return;
                }
                Intent intent = new Intent(this, CityChooseActivity.class);
                intent.putExtra(Constants.ACTIVITY_KEY_ID, cd.getAdcode());
                // Level 3 and target 3 are equal, so CityChooseActivity returns the first item
                // tapped instead of opening a deeper level. It lists the children of the city
                // adcode.
                intent.putExtra(Constants.ACTIVITY_KEY_ID_EXTRA, 3);
                intent.putExtra("target", 3);
                // Request code 99 must match the check in onActivityResult.
                startActivityForResult(intent, 99);
                break;
            case R.id.ll_dis:
                // Each label's index equals the pos the popup passes back, and the label is shown
                // as the new filter text.
                final String[] distances = {"1km", "2km", "3km", "4km", "5km", "全部"};
                CommonPopWindown.showPop(this, llDis, pos -> {
                    tvDis.setText(distances[pos]);
                    // Positions 0 to 4 map to (pos + 1) × 1000 metres. For example, pos 2 ("3km")
                    // gives "3000", and pos 5 clears the radius.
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
                }, distances);
                break;
            case R.id.ll_yh:
                final String[] sorts = {"好评优先", "人气优先", "距离优先"};
                CommonPopWindown.showPop(this, llYh, pos -> {
                    tvYh.setText(sorts[pos]);
                    // Positions 0 and 1 choose rating and popularity. Every other position, here
                    // pos 2, falls through to DISTANCE.
                    if (pos == 0) {
                        sort = "FAVOURATE";
                    } else if (pos == 1) {
                        sort = "POPULARITY";
                    } else {
                        sort = "DISTANCE";
                    }
                    AppUtil.firstFresh(mSwipeLayout, this);
                }, sorts);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The chosen area's adcode becomes the district filter and its name becomes the label.
        if (resultCode == RESULT_OK && requestCode == 99) {
            // CityChooseActivity puts the chosen CityInfo.DataBean under ACTIVITY_KEY_ID.
            CityInfo.DataBean cd = (CityInfo.DataBean) data.getSerializableExtra(Constants.ACTIVITY_KEY_ID);
            tvErea.setText(cd.getName());
            district = cd.getAdcode();
            AppUtil.firstFresh(mSwipeLayout, this);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
