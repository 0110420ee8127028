/*
 * Lists entries from /user/queryUserShare ten per page, sending the city's coordinates when a city
 * was passed in, with pull to refresh, scroll to load more and long press to delete. onRefresh
 * sets the shared page field to 1 and onLoadMore adds one, and both then call getData. The city
 * comes from the intent extra under Constants.ACTIVITY_KEY_ID, which MsgActivity fills for type-8
 * messages.
 */
package com.melbetia.discount.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.melbetia.discount.R;
import com.melbetia.discount.adapter.MyCardAdapter;
import com.melbetia.discount.common.BaseActivity;
import com.melbetia.discount.common.Constants;
import com.melbetia.discount.common.network.HttpBuilder;
import com.melbetia.discount.common.network.base.DefaultResponse;
import com.melbetia.discount.common.network.exception.ApiException;
import com.melbetia.discount.common.network.rxjava.BaseObserver;
import com.melbetia.discount.common.util.UserUtil;
import com.melbetia.discount.entity.CityInfo;
import com.melbetia.discount.entity.MyCard;
import com.melbetia.discount.util.AppUtil;
import com.melbetia.discount.view.ptf.RefreshListView;

public class MyCardActivity extends BaseActivity implements
        RefreshListView.OnLoadMoreListener,
        RefreshListView.OnPullRefreshListener,
        AdapterView.OnItemLongClickListener {
    private int page;
    private MyCardAdapter adapter;

    /**
     * City read from the intent; it is null when the opener put no extra, and getData checks for
     * that.
     */
    private CityInfo.DataBean cd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.act_my_card);
        super.onCreate(savedInstanceState);
        adapter = new MyCardAdapter(this);
        initFreshLayout(this, this, adapter);
        initTopBar("我的卡包");
        // Read before firstFresh is handed this activity, so cd is already in place for any
        // request that call starts.
        cd = (CityInfo.DataBean) getIntent().getSerializableExtra(Constants.ACTIVITY_KEY_ID);
        AppUtil.firstFresh(mSwipeLayout, this);
        mListView.setOnItemLongClickListener(this);
    }

    @Override
    public void onLoadMore(View v) {
        page++;
        getData();
    }

    private void getData() {
        // With no city, both coordinates go out as empty strings; with one, they go out as Double
        // values, so a latitude of 31.2 is sent as the number 31.2.
        new HttpBuilder("/user/queryUserShare")
                .Params("latitude", cd != null ? Double.valueOf(cd.getLatitude()) : "")
                .Params("longitude", cd != null ? Double.valueOf(cd.getLongitude()) : "")
                .Params("page", page)
                .Params("pageSize", 10)
                .ObpostFull(MyCard.class)
                .subscribe(new BaseObserver<MyCard>() {
                    @Override
                    public void onSuccess(MyCard myCard) {
                        AppUtil.handlePageData(adapter, myCard.getData(), mSwipeLayout, myCard, page);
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
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        AppUtil.alert(this, "确定要删除吗？", "删除", "取消", type -> {
            if (type == 1) {
                // The server is told which entry to drop by its discountId, together with the
                // current user id.
                MyCard.DataBean dataBean = adapter.getDatas().get(position);
                new HttpBuilder("/user/deleteUserShare")
                        .Params("discountId", dataBean.getDiscountId())
                        .Params("userId", UserUtil.getUserId())
                        .ObpostFull(DefaultResponse.class, getLoadingDialog())
                        .subscribe(new BaseObserver<DefaultResponse>() {
                            @Override
                            public void onSuccess(DefaultResponse defaultResponse) {
                                // The row is removed only inside onSuccess, so a failed delete
                                // leaves the list unchanged here.
                                adapter.getDatas().remove(position);
                                adapter.notifyDataSetChanged();
                            }
                        });
            }
        });
        // true consumes the long press.
        return true;
    }
}
