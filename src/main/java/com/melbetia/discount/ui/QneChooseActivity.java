/*
 * Lets the user pick one entry from a list loaded from /discount/queryWeekendClassify and returns
 * it to the caller. launch starts it for a result with request code 55. Tapping a row puts that
 * CityInfo.DataBean in the result with RESULT_OK and finishes. The list uses the same refresh and
 * load-more flow as the other list screens, but the request carries no paging parameters.
 */
package com.melbetia.discount.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.melbetia.discount.R;
import com.melbetia.discount.adapter.CityAdapter;
import com.melbetia.discount.common.BaseActivity;
import com.melbetia.discount.common.Constants;
import com.melbetia.discount.common.network.HttpBuilder;
import com.melbetia.discount.common.network.exception.ApiException;
import com.melbetia.discount.common.network.rxjava.BaseObserver;
import com.melbetia.discount.entity.CityInfo;
import com.melbetia.discount.util.AppUtil;
import com.melbetia.discount.view.ptf.RefreshListView;

public class QneChooseActivity extends BaseActivity implements RefreshListView.OnLoadMoreListener, RefreshListView.OnPullRefreshListener, AdapterView.OnItemClickListener {

    /**
     * Starts at 1 here rather than 0. It is only passed to handlePageData, because the request
     * itself sends no page.
     */
    private int page = 1;

    private CityAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.act_city_choose);
        super.onCreate(savedInstanceState);
        initTopBar("周边游分类选择");
        adapter = new CityAdapter(this);
        initFreshLayout(this, this, adapter);
        mListView.setOnItemClickListener(this);

        AppUtil.firstFresh(mSwipeLayout, this);
    }

    public static void launch(Activity ctx) {
        Intent intent = new Intent(ctx, QneChooseActivity.class);
        // The caller's onActivityResult receives the chosen entry under request code 55.
        ctx.startActivityForResult(intent, 55);
    }


    @Override
    public void onLoadMore(View v) {
        page++;
        getData();
    }

    private void getData() {
        // No parameters are posted, so every call, whatever the page, asks for the same set of
        // entries.
        new HttpBuilder("/discount/queryWeekendClassify")
                .ObpostFull(CityInfo.class)
                .subscribe(new BaseObserver<CityInfo>() {
                    @Override
                    public void onSuccess(CityInfo cityInfo) {
                        AppUtil.handlePageData(adapter, cityInfo.getData(), mSwipeLayout, cityInfo, page, 10000);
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
        page = 1;
        getData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's entry is returned under ACTIVITY_KEY_ID, the same key the other screens use to
        // receive a city.
        CityInfo.DataBean cd = adapter.getDatas().get(position);
        Intent intent = new Intent();
        intent.putExtra(Constants.ACTIVITY_KEY_ID, cd);
        setResult(RESULT_OK, intent);
        finish();
    }
}
