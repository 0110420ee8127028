/*
 * Lists the trade areas of a district passed in by the caller, sorted by distance, and returns the
 * one the user taps. The request sends the district's adcode and coordinates, and each response
 * gets an extra entry named other with id -1 at its head before AppUtil.handlePageData merges it
 * into the adapter. Pull-to-refresh resets the page counter to 1 and load-more raises it, and both
 * then reload. launch starts the screen for a result with request code 96.
 */
package com.melbetia.discount.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.melbetia.discount.R;
import com.melbetia.discount.adapter.CircleAdapter;
import com.melbetia.discount.common.BaseActivity;
import com.melbetia.discount.common.Constants;
import com.melbetia.discount.common.network.HttpBuilder;
import com.melbetia.discount.common.network.exception.ApiException;
import com.melbetia.discount.common.network.rxjava.BaseObserver;
import com.melbetia.discount.entity.Circle;
import com.melbetia.discount.entity.CityInfo;
import com.melbetia.discount.util.AppUtil;
import com.melbetia.discount.view.ptf.RefreshListView;

public class CircleChooseActivity extends BaseActivity implements RefreshListView.OnLoadMoreListener, RefreshListView.OnPullRefreshListener, AdapterView.OnItemClickListener {
    private int page = 1;

    private CircleAdapter adapter;
    private CityInfo.DataBean cd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.act_city_choose);
        super.onCreate(savedInstanceState);
        // cd comes from the extra written by launch, and getData reads it without a null check, so
        // the screen must be opened with a district.
        cd= (CityInfo.DataBean) getIntent().getSerializableExtra(Constants.ACTIVITY_KEY_ID);
        initTopBar("选择商圈");
        adapter = new CircleAdapter(this);
        initFreshLayout(this,this,adapter);
        mListView.setOnItemClickListener(this);
        AppUtil.firstFresh(mSwipeLayout,this);
    }

    @Override
    public void onLoadMore(View loadMoreView) {
        // The raised page number reaches handlePageData with the next response, so it can tell a
        // first page from a later one.
        page++;
        getData();
    }

    private void getData(){
        new HttpBuilder("/tradearea/queryByDistrict")
                .Params("district",cd.getAdcode())
                .Params("latitude",cd.getLatitude())
                .Params("longitude",cd.getLongitude())
                .Params("sort","DISTANCE")
                .ObpostFull(Circle.class).subscribe(new BaseObserver<Circle>() {
            @Override
            public void onSuccess(Circle circle) {
                // The synthetic id -1 entry gives the user a choice outside the server's list, and
                // it is put at index 0 so it shows first.
                Circle.DataBean other=new Circle.DataBean();
                other.setId(-1);
                other.setName("其他");
                circle.getData().add(0,other);
                AppUtil.handlePageData(adapter,circle.getData(),mSwipeLayout,circle,page,10000);
            }

            @Override
            public void onFailure(ApiException e) {
                // Stopping the loading state before the base failure handling keeps the refresh
                // spinner from staying on after an error.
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
        // The position indexes the adapter's data directly, so position 0 picks the id -1 entry
        // added above.
        Circle.DataBean picked=adapter.getDatas().get(position);
        Intent intent=new Intent();
        intent.putExtra(Constants.ACTIVITY_KEY_ID,picked);
        // The picked entry, which may be the id -1 one, travels under Constants.ACTIVITY_KEY_ID.
        setResult(RESULT_OK,intent);
        finish();
    }
    /**
     * The caller must be an AuthActivity, and it matches request code 96 in its onActivityResult
     * to read the picked entry.
     */
    public static void launch(AuthActivity ctx, CityInfo.DataBean cd){
        Intent intent=new Intent(ctx,CircleChooseActivity.class);
        intent.putExtra(Constants.ACTIVITY_KEY_ID,cd);
        ctx.startActivityForResult(intent,96);
    }
}
