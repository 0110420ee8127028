/*
 * Shows messages from /message/list as a paged list that reloads on pull and grows on scroll, and
 * opens a screen chosen by the message's type when a row is tapped. The refresh and load-more
 * callbacks both set the shared page counter and then call getData, which asks for ten rows of
 * that page and hands them to AppUtil.handlePageData. A long press asks for confirmation, and once
 * the server accepts the delete, the row is dropped from the adapter's list.
 */
package com.melbetia.discount.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.melbetia.discount.R;
import com.melbetia.discount.SApplication;
import com.melbetia.discount.common.Constants;
import com.melbetia.discount.adapter.MsgAdapter;
import com.melbetia.discount.common.BaseActivity;
import com.melbetia.discount.common.network.HttpBuilder;
import com.melbetia.discount.common.network.base.DefaultResponse;
import com.melbetia.discount.common.network.exception.ApiException;
import com.melbetia.discount.common.network.rxjava.BaseObserver;
import com.melbetia.discount.common.util.UserUtil;
import com.melbetia.discount.entity.Msg;
import com.melbetia.discount.util.AppUtil;
import com.melbetia.discount.view.ptf.RefreshListView;

public class MsgActivity extends BaseActivity implements
        RefreshListView.OnLoadMoreListener,
        RefreshListView.OnPullRefreshListener,
        AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {
    /**
     * Page sent to the server: onRefresh resets it to 1 and onLoadMore adds one, so a refresh
     * followed by two load-mores asks for pages 1, 2 and 3.
     */
    private int page;
    private MsgAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, and mSwipeLayout and mListView from
        // BaseActivity are used only after that call.
        setContentView(R.layout.act_my_card);
        super.onCreate(savedInstanceState);
        adapter = new MsgAdapter(this);
        // This activity is both the load-more and the pull-refresh listener, so both gestures come
        // back to onLoadMore and onRefresh here.
        initFreshLayout(this,this,adapter);
        initTopBar("消息中心");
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
        new HttpBuilder("/message/list")
                .Params("page", page)
                .Params("pageSize", 10)
                .ObpostFull(Msg.class)
                .subscribe(new BaseObserver<Msg>() {
                    @Override
                    public void onSuccess(Msg msg) {
                        // The current page goes along with the rows and the response, so the
                        // helper knows which page these rows belong to.
                        AppUtil.handlePageData(adapter, msg.getData(), mSwipeLayout, msg, page);
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        // On a failed request the loading state is ended here, before the base
                        // observer's own failure handling runs.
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

    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, MsgActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes straight into the adapter's data list, so the rows shown and getDatas
        // must be the same rows in the same order.
        Msg.DataBean msg = adapter.getDatas().get(position);
        // Type 1 opens MyComActivity, 2 and 3 open AuthResultActivity, 4 opens DisDetailActivity,
        // 5 opens MyComActivity2, 6 opens MyPubActivity and 8 opens MyCardActivity; any other
        // value, such as 7, opens nothing.
        if(msg.getType()==1){
            MyComActivity.launch(this, SApplication.CITY_INFO);
        }else if(msg.getType()==2||msg.getType()==3){
            startActivity(new Intent(this,AuthResultActivity.class));
        }else if(msg.getType()==4) {
            // The numeric business id is turned into a string by concatenation, so 42 becomes
            // "42".
            DisDetailActivity.launch(this, msg.getBusinessid() + "");
        }else if(msg.getType()==5){
            MyComActivity2.launch(this, SApplication.CITY_INFO);
        }else if(msg.getType()==6){
            MyPubActivity.launch(this, SApplication.CITY_INFO);
        }else if(msg.getType()==8){
            // Given the city's location, as the Me tab gives it.
            startActivity(new Intent(this, MyCardActivity.class).putExtra(Constants.ACTIVITY_KEY_ID, SApplication.CITY_INFO));
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The delete request runs only when the alert callback reports type 1; any other value
        // leaves the list as it is.
        AppUtil.alert(this, "确定要删除吗？", "删除", "取消", type -> {
            if (type == 1) {
                Msg.DataBean dataBean = adapter.getDatas().get(position);
                new HttpBuilder("/message/delete")
                        .Params("id", dataBean.getId())
                        .Params("userId", UserUtil.getUserId())
                        .ObpostFull(DefaultResponse.class, getLoadingDialog())
                        .subscribe(new BaseObserver<DefaultResponse>() {
                            @Override
                            public void onSuccess(DefaultResponse defaultResponse) {
                                // The row leaves the local list only inside onSuccess, at the
                                // position captured when the long press happened.
                                adapter.getDatas().remove(position);
                                adapter.notifyDataSetChanged();
                            }
                        });
            }
        });
        // Returning true marks the long press as consumed.
        return true;
    }
}
