/*
 * Lists the discounts from /user/queryUserCollection ten per page near the given city, opens a
 * discount's detail on tap and removes it from the collection on a confirmed long press. Pull to
 * refresh sets the shared page field to 1 and scrolling to the end adds one; both then call
 * getData, whose result AppUtil.handlePageData merges into the IndexAdapter list. The city arrives
 * through launch, stored as a Serializable extra under Constants.ACTIVITY_KEY_ID and read back in
 * onCreate.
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
import com.melbetia.discount.common.network.base.DefaultResponse;
import com.melbetia.discount.common.network.exception.ApiException;
import com.melbetia.discount.common.network.rxjava.BaseObserver;
import com.melbetia.discount.common.util.UserUtil;
import com.melbetia.discount.entity.CityInfo;
import com.melbetia.discount.entity.Discout;
import com.melbetia.discount.util.AppUtil;
import com.melbetia.discount.view.ptf.RefreshListView;

public class MyCollActivity extends BaseActivity implements
        RefreshListView.OnLoadMoreListener,
        RefreshListView.OnPullRefreshListener,
        AdapterView.OnItemClickListener,
AdapterView.OnItemLongClickListener{
    private int page;
    private IndexAdapter adapter;

    /**
     * Null when the caller passed no city; getData then sends empty coordinates.
     */
    private CityInfo.DataBean cd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.act_my_card);
        super.onCreate(savedInstanceState);
        adapter = new IndexAdapter(this);
        initFreshLayout(this,this,adapter);
        initTopBar("我的收藏");
        // The cast matches launch, which puts a CityInfo.DataBean under this key.
        cd = (CityInfo.DataBean) getIntent().getSerializableExtra(Constants.ACTIVITY_KEY_ID);
        AppUtil.firstFresh(mSwipeLayout,this);
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);
    }

    @Override
    public void onLoadMore(View v) {
        page++;
        getData();
    }

    private void getData() {
        // Coordinates go out as numbers when a city exists and as "" otherwise; page and a fixed
        // pageSize of 10 select the slice.
        new HttpBuilder("/user/queryUserCollection")
                .Params("latitude", cd != null ? Double.valueOf(cd.getLatitude()) : "")
                .Params("longitude", cd != null ? Double.valueOf(cd.getLongitude()) : "")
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
                        // A failure only ends the loading indicator and leaves rows from earlier
                        // pages in place; the base observer then handles the error.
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

    /**
     * The city is stored so getData can send its coordinates; a null city is accepted and gives
     * empty coordinates.
     */
    public static void launch(Activity activity, CityInfo.DataBean dataBean) {
        Intent intent = new Intent(activity, MyCollActivity.class);
        intent.putExtra(Constants.ACTIVITY_KEY_ID, dataBean);
        activity.startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The discount id is passed as a string, so 17 becomes "17".
        DisDetailActivity.launch(this,adapter.getDatas().get(position).getDiscountId()+"");
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        AppUtil.alert(this, "确定要删除吗？", "删除", "取消", type -> {
            if (type == 1) {
                Discout.DataBean dataBean = adapter.getDatas().get(position);
                // The server is told which discount to drop by discountId and which user by
                // UserUtil.getUserId.
                new HttpBuilder("/user/deleteUserCollection")
                        .Params("discountId", dataBean.getDiscountId())
                        .Params("userId", UserUtil.getUserId())
                        .ObpostFull(DefaultResponse.class, getLoadingDialog())
                        .subscribe(new BaseObserver<DefaultResponse>() {
                            @Override
                            public void onSuccess(DefaultResponse defaultResponse) {
                                // The row is taken out of the adapter list at the long-pressed
                                // position only after the server confirms, and the list then
                                // redraws.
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
