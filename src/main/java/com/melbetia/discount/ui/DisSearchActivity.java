/*
 * Searches discounts by company name through /discount/search. It sends the location from
 * SApplication.CITY_INFO, or empty strings without a city, and asks for 10 per page. Nothing loads
 * on open: the search button checks the field is not empty and then starts a refresh. The keyword
 * is captured on page 1 and reused for later pages. Tapping a result opens DisDetailActivity with
 * the discount id as a string.
 */
package com.melbetia.discount.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melbetia.discount.R;
import com.melbetia.discount.SApplication;
import com.melbetia.discount.adapter.IndexAdapter;
import com.melbetia.discount.common.BaseActivity;
import com.melbetia.discount.common.Constants;
import com.melbetia.discount.common.network.HttpBuilder;
import com.melbetia.discount.common.network.exception.ApiException;
import com.melbetia.discount.common.network.rxjava.BaseObserver;
import com.melbetia.discount.entity.CityInfo;
import com.melbetia.discount.entity.Discout;
import com.melbetia.discount.util.AppUtil;
import com.melbetia.discount.util.LocationUtil;
import com.melbetia.discount.view.ptf.RefreshListView;

/**
 * 搜索折扣
 */
public class DisSearchActivity extends BaseActivity implements RefreshListView.OnLoadMoreListener, RefreshListView.OnPullRefreshListener, AdapterView.OnItemClickListener {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.tv_search)
    TextView tvSearch;
    @BindView(R.id.ll_search)
    LinearLayout llSearch;
    @BindView(R.id.rfl)
    RefreshListView rfl;

    /**
     * Starts at 0. onRefresh sets it to 1 and onLoadMore advances it.
     */
    private int page;
    private String name = "";
    private IndexAdapter adapter;
    private String type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.act_search_dis);
        ButterKnife.bind(this);
        super.onCreate(savedInstanceState);
        type = getIntent().getStringExtra(Constants.ACTIVITY_KEY_ID);

        adapter = new IndexAdapter(this);
        initFreshLayout(this, this, adapter);
        initTopBar("搜索");
        // No first load is started here, so the list stays empty until a search runs.
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onLoadMore(View v) {
        page++;
        getData();
    }

    private void getData() {
        // Page 1 takes the keyword from the field; later pages keep the searched word.
        if (page == 1) name = etSearch.getText().toString().trim();
        CityInfo.DataBean cd = SApplication.CITY_INFO;
        new HttpBuilder("/discount/search")
                .Params("city", cd != null ? LocationUtil.repAdcode(cd.getAdcode()) : "")
                .Params("latitude", cd != null ? cd.getLatitude() : "")
                .Params("longitude", cd != null ? cd.getLongitude() : "")
                .Params("province", cd != null ? LocationUtil.getProvice(cd.getAdcode()) : "")
                .Params("companyName", name)
                .Params("page", page)
                .Params("pageSize", 10)
                .ObpostFull(Discout.class)
                .subscribe(new BaseObserver<Discout>() {
                    @Override
                    public void onSuccess(Discout discounts) {
                        AppUtil.handlePageData(adapter, discounts.getData(), mSwipeLayout, discounts, page, 10);
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        AppUtil.finishLoading(mSwipeLayout);
                        super.onFailure(e);
                    }
                });
    }

    @Override
    public void onRefresh() {
        page = 1;
        getData();
    }

    @Override
    protected void backClick() {
        // Only hides the soft keyboard with AppUtil.closeKey. The base class's backClick is not
        // called.
        AppUtil.closeKey(this);
    }

    @OnClick({R.id.iv_back, R.id.tv_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // The back icon finishes the screen directly through this click handler.
                finish();
                break;
            case R.id.tv_search:
                // handleNull gets the prompt "请输入搜索内容". A true result skips the search, so an
                // empty or blank field starts no request.
                if (!AppUtil.handleNull(etSearch.getText().toString().trim(), "请输入搜索内容")) {
                    AppUtil.firstFresh(mSwipeLayout, this);
                }
                break;
        }
    }


    public static void launch(Activity activity, String type) {
        Intent intent = new Intent(activity, DisSearchActivity.class);
        intent.putExtra(Constants.ACTIVITY_KEY_ID, type);
        activity.startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Discout.DataBean discount = adapter.getDatas().get(position);
        // The numeric discount id is turned into a String for DisDetailActivity.launch.
        DisDetailActivity.launch(this, discount.getDiscountId() + "");
    }
}
