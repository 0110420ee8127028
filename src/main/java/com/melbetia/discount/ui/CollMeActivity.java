/*
 * Lists the users who collected the current company. It pages through /companyuser/queryCollection
 * by the company id from UserUtil, 10 per page. It reuses the act_my_card layout, adds a 1dp
 * divider, and tapping an item does nothing.
 */
package com.melbetia.discount.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;

import com.melbetia.discount.R;
import com.melbetia.discount.adapter.CollMeAdapter;
import com.melbetia.discount.common.BaseActivity;
import com.melbetia.discount.common.Constants;
import com.melbetia.discount.common.network.HttpBuilder;
import com.melbetia.discount.common.network.exception.ApiException;
import com.melbetia.discount.common.network.rxjava.BaseObserver;
import com.melbetia.discount.common.util.DisplayUtil;
import com.melbetia.discount.common.util.UserUtil;
import com.melbetia.discount.entity.CityInfo;
import com.melbetia.discount.entity.CollMe;
import com.melbetia.discount.util.AppUtil;
import com.melbetia.discount.view.ptf.RefreshListView;

//收藏我的
public class CollMeActivity extends BaseActivity implements RefreshListView.OnLoadMoreListener, RefreshListView.OnPullRefreshListener, AdapterView.OnItemClickListener {
    private CityInfo.DataBean cd;
    private CollMeAdapter adapter;
    /**
     * Starts at 0. onRefresh sets it to 1 and onLoadMore advances it by one before each request.
     */
    private int page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.act_my_card);
        super.onCreate(savedInstanceState);
        adapter = new CollMeAdapter(this);
        initFreshLayout(this, this, adapter);
        initTopBar("收藏我的");
        // The city passed through launch is kept in cd.
        cd = (CityInfo.DataBean) getIntent().getSerializableExtra(Constants.ACTIVITY_KEY_ID);
        AppUtil.firstFresh(mSwipeLayout, this);
        mListView.setOnItemClickListener(this);
        mListView.setDivider(new ColorDrawable(ContextCompat.getColor(this, R.color.divider)));
        // 1dp is converted to pixels so the divider has the same size on every screen density.
        mListView.setDividerHeight(DisplayUtil.dip2px(this, 1));
    }

    @Override
    public void onLoadMore(View v) {
        page++;
        getData();
    }

    private void getData() {
        new HttpBuilder("/companyuser/queryCollection")
                .Params("companyId", UserUtil.getCompanyId())
                .Params("page", page)
                .Params("pageSize", 10)
                .ObpostFull(CollMe.class)
                .subscribe(new BaseObserver<CollMe>() {
                    @Override
                    public void onSuccess(CollMe collMe) {
                        // Uses the handlePageData overload without a page size argument, unlike
                        // the 10 passed on the other list screens.
                        AppUtil.handlePageData(adapter, collMe.getData(), mSwipeLayout, collMe, page);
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

    public static void launch(Activity activity, CityInfo.DataBean dataBean) {
        Intent intent = new Intent(activity, CollMeActivity.class);
        intent.putExtra(Constants.ACTIVITY_KEY_ID, dataBean);
        activity.startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

}
