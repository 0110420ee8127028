/*
 * Lists one company's discounts in a paged, pull-to-refresh list. Refresh sets the page to 1 and
 * load-more raises it, and both call getData. getData posts the city's coordinates, the company
 * id, the page and a page size of 10, then passes the response to AppUtil.handlePageData. Tapping
 * a row opens DisDetailActivity for that row's discount id. The city and company id come from
 * extras written by launch.
 */
package com.melbetia.discount.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.melbetia.discount.R;
import com.melbetia.discount.adapter.IndexAdapter;
import com.melbetia.discount.common.BaseActivity;
import com.melbetia.discount.common.Constants;
import com.melbetia.discount.common.network.HttpBuilder;
import com.melbetia.discount.common.network.exception.ApiException;
import com.melbetia.discount.common.network.rxjava.BaseObserver;
import com.melbetia.discount.entity.CityInfo;
import com.melbetia.discount.entity.Discout;
import com.melbetia.discount.util.AppUtil;
import com.melbetia.discount.view.ptf.RefreshListView;

public class OtherPubActivity extends BaseActivity implements RefreshListView.OnLoadMoreListener, RefreshListView.OnPullRefreshListener, AdapterView.OnItemClickListener {

    /**
     * Defaults to 0; onRefresh sets it to 1 and onLoadMore adds one before each request.
     */
    private int page;
    private IndexAdapter adapter;
    private CityInfo.DataBean cd;
    private String companyId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.act_my_card);
        super.onCreate(savedInstanceState);
        adapter = new IndexAdapter(this);
        initFreshLayout(this, this, adapter);
        initTopBar("其他优惠");
        cd = (CityInfo.DataBean) getIntent().getSerializableExtra(Constants.ACTIVITY_KEY_ID);
        // getStringExtra gives null when launch was called without a company id.
        companyId = getIntent().getStringExtra(Constants.ACTIVITY_KEY_ID_EXTRA);
        AppUtil.firstFresh(mSwipeLayout, this);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onLoadMore(View v) {
        page ++;
        getData();
    }

    private void getData() {
        new HttpBuilder("/discount/queryCompanyDiscount")
                .Params("latitude", cd!=null?cd.getLatitude():"")
                .Params("longitude", cd!=null?cd.getLongitude():"")
                .Params("companyId", companyId)
                .Params("page", page)
                .Params("pageSize", 10)
                .ObpostFull(Discout.class)
                .subscribe(new BaseObserver<Discout>() {
                    @Override
                    public void onSuccess(Discout discounts) {
                        AppUtil.handlePageData(adapter, discounts.getData(), mSwipeLayout, discounts, page);
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        // Ends the layout's loading state on failure, since handlePageData runs
                        // only on success.
                        AppUtil.finishLoading(mSwipeLayout);
                        super.onFailure(e);
                    }
                });
    }

    @Override
    public void onRefresh() {
        page =1;
        getData();
    }



    /**
     * Both values go under the keys that onCreate reads: the city under ACTIVITY_KEY_ID and the
     * company id under ACTIVITY_KEY_ID_EXTRA.
     */
    public static void launch(Activity activity, CityInfo.DataBean city, String companyId) {
        Intent intent = new Intent(activity, OtherPubActivity.class);
        intent.putExtra(Constants.ACTIVITY_KEY_ID, city);
        intent.putExtra(Constants.ACTIVITY_KEY_ID_EXTRA, companyId);
        activity.startActivity(intent);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's discount id is turned into text by appending it to "" before it is handed to
        // the detail screen.
        DisDetailActivity.launch(this, adapter.getDatas().get(position).getDiscountId()+"");
    }
}
