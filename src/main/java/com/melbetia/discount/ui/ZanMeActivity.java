/*
 * Paged list of likes for the current company. getData posts companyId, page and a pageSize of 10
 * to /companyuser/queryStar and hands the response and the page number to AppUtil.handlePageData,
 * which fills the CollMeAdapter. Pull-to-refresh sets page to 1 and load-more increments it, and
 * both then call getData. On failure the loading indicator is stopped before the inherited failure
 * handling runs.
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

public class ZanMeActivity extends BaseActivity implements RefreshListView.OnLoadMoreListener, RefreshListView.OnPullRefreshListener, AdapterView.OnItemClickListener {

    private CollMeAdapter adapter;
    /**
     * Page number sent to the server. It stays 0 until onRefresh sets it to 1, and each load-more
     * raises it by one.
     */
    private int page;
    private CityInfo.DataBean cd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.act_my_card);
        super.onCreate(savedInstanceState);
        adapter = new CollMeAdapter(this);
        // mSwipeLayout and mListView, used below, are inherited fields. They are prepared here
        // with this activity as both the refresh and the load-more listener.
        initFreshLayout(this, this, adapter);
        initTopBar("我的点赞");
        cd = (CityInfo.DataBean) getIntent().getSerializableExtra(Constants.ACTIVITY_KEY_ID);
        AppUtil.firstFresh(mSwipeLayout, this);
        mListView.setOnItemClickListener(this);
        mListView.setDivider(new ColorDrawable(ContextCompat.getColor(this, R.color.divider)));
        // A divider of 1 dp is converted to pixels for the screen density, e.g. 3 px at a density
        // of 3.0.
        mListView.setDividerHeight(DisplayUtil.dip2px(this, 1));
    }


    @Override
    public void onLoadMore(View v) {
        // Example: after a refresh page is 1, so the first load-more asks for page 2 and the next
        // one for page 3. The value is not lowered again if a request fails.
        page++;
        getData();
    }

    private void getData() {
        new HttpBuilder("/companyuser/queryStar")
                .Params("companyId", UserUtil.getCompanyId())
                .Params("page", page)
                .Params("pageSize", 10)
                .ObpostFull(CollMe.class)
                .subscribe(new BaseObserver<CollMe>() {
                    @Override
                    public void onSuccess(CollMe collMe) {
                        // The current page goes along with the list and the whole response, so the
                        // page number is needed to handle the result.
                        AppUtil.handlePageData(adapter, collMe.getData(), mSwipeLayout, collMe, page);
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        // Stops the refresh or load-more indicator first, so it does not keep
                        // spinning after an error, then runs the inherited failure handling.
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    public static void launch(Activity activity, CityInfo.DataBean dataBean) {
        Intent intent = new Intent(activity, ZanMeActivity.class);
        intent.putExtra(Constants.ACTIVITY_KEY_ID, dataBean);
        activity.startActivity(intent);

    }

}
