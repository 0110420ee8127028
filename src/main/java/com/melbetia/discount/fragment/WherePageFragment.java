/*
 * Shows one category's discount list as a pull-to-refresh, load-more list, with filters for
 * status, sort order, district and type that all feed one paged POST query. Each filter change
 * stores its value in a field and calls AppUtil.firstFresh with this fragment as the refresh
 * listener; onRefresh resets page to 1 and onLoadMore advances it before calling getData. getData
 * builds the request from SApplication.CITY_INFO, the filter fields and the category passed in the
 * "kinds" argument, and hands the result to AppUtil.handlePageData with a page size of 10.
 * WhereFragment calls fresh when the city changes.
 */
package com.melbetia.discount.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melbetia.discount.R;
import com.melbetia.discount.SApplication;
import com.melbetia.discount.adapter.IndexAdapter;
import com.melbetia.discount.common.BaseFragment;
import com.melbetia.discount.common.Constants;
import com.melbetia.discount.common.network.HttpBuilder;
import com.melbetia.discount.common.network.exception.ApiException;
import com.melbetia.discount.common.network.rxjava.BaseObserver;
import com.melbetia.discount.common.util.ToastUtils;
import com.melbetia.discount.entity.CityInfo;
import com.melbetia.discount.entity.Discout;
import com.melbetia.discount.ui.CityChooseActivity;
import com.melbetia.discount.ui.DisDetailActivity;
import com.melbetia.discount.util.AppUtil;
import com.melbetia.discount.util.CommonPopWindown;
import com.melbetia.discount.util.LocationUtil;
import com.melbetia.discount.view.ptf.RefreshListView;

/**
 * 约玩内容
 */

public class WherePageFragment extends BaseFragment implements RefreshListView.OnPullRefreshListener,
        RefreshListView.OnLoadMoreListener , AdapterView.OnItemClickListener {

    @BindView(R.id.rfl)
    RefreshListView rfl;

    /**
     * Created once in onCreateView; AppUtil.handlePageData fills it from each response.
     */
    private IndexAdapter adapter;
    /**
     * One-based page number, reset in onRefresh and advanced in onLoadMore.
     */
    private int page=1;
    /**
     * The tab's category; id -1 marks the synthetic first tab added by WhereFragment.
     */
    private CityInfo.DataBean kind;
    private String classifyId2="";
    /**
     * Adcode of the chosen district, or empty for none; set from the area picker result and
     * cleared by fresh.
     */
    private String district="";
    private String type="WEEKEND";
    private String tradeareaId="";
    /**
     * Filter defaults sent with every query until a control changes them.
     */
    private String status="GOING";
    private String sort="DISTANCE";
    private String companyName="";
    private String adCode="420100";
    @BindView(R.id.tv_erea)
    TextView tvErea;
    @BindView(R.id.iv_sort)
    ImageView ivSort;
    @BindView(R.id.tv_yh)
    TextView tvYh;
    @BindView(R.id.ll_yh)
    LinearLayout llYh;
    @BindView(R.id.tv_ing)
    TextView tvIng;
    @BindView(R.id.tv_next)
    TextView tvNext;
    @BindView(R.id.ll_erea)
    LinearLayout llErea;

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = View.inflate(getActivity(), R.layout.fg_where_page, null);
        ButterKnife.bind(this, view);
        // The arguments must hold a serializable CityInfo.DataBean under "kinds", since getData
        // reads its id on each request.
        kind = (CityInfo.DataBean) getArguments().getSerializable("kinds");


        adapter = new IndexAdapter(getActivity());
        initFreshLayout(this, this, view, adapter);
        AppUtil.firstFresh(mSwipeLayout, this);
        // The type control is hidden, so in practice type keeps its WEEKEND default.
        llYh.setVisibility(View.GONE);
        mListView.setOnItemClickListener(this);
        return view;
    }
    @OnClick({R.id.ll_erea, R.id.iv_sort, R.id.ll_yh,R.id.tv_ing, R.id.tv_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_ing:
                status="GOING";
                AppUtil.firstFresh(mSwipeLayout, this);
                // The selected status label turns #333333 and the other turns #666666.
                tvIng.setTextColor(Color.parseColor("#333333"));
                tvNext.setTextColor(Color.parseColor("#666666"));
                break;
            case R.id.tv_next:
                status="WAITING";
                AppUtil.firstFresh(mSwipeLayout, this);
                tvIng.setTextColor(Color.parseColor("#666666"));
                tvNext.setTextColor(Color.parseColor("#333333"));
                break;
            case R.id.ll_erea:
                // The parent must be a WhereFragment; its cd must be set before the area picker
                // can open.
                CityInfo.DataBean cd = ((WhereFragment)getParentFragment()).cd;
                if (cd ==null){
                    ToastUtils.showToast("请先选择城市");
                    break;
                }
                Intent intent = new Intent(getActivity(), CityChooseActivity.class);
                intent.putExtra(Constants.ACTIVITY_KEY_ID, cd.getAdcode());
                intent.putExtra(Constants.ACTIVITY_KEY_ID_EXTRA, 3);
                intent.putExtra("target", 3);
                // Request code 99 is the one onActivityResult checks for.
                startActivityForResult(intent, 99);
                break;
            case R.id.iv_sort:
                String[] sortLabels=new String[]{"好评优先", "人气优先", "距离优先"};
                // Popup positions follow sortLabels: 0 gives FAVOURATE, 1 gives POPULARITY, and
                // any other position gives DISTANCE.
                CommonPopWindown.showPop(getActivity(), ivSort, pos -> {
                        if (pos==0){
                            sort="FAVOURATE";
                        }else if (pos==1){
                            sort="POPULARITY";
                        }else {
                            sort="DISTANCE";
                        }
                        AppUtil.firstFresh(mSwipeLayout, WherePageFragment.this);
                },sortLabels);
                break;
            case R.id.ll_yh:
                String[] typeLabels=new String[]{"店内最新活动", "特价"};
                // Position 0 maps to ACTIVITY and any other to ONSALE; the label shown is taken
                // from typeLabels by the same position.
                CommonPopWindown.showPop(getActivity(), llYh, pos -> {
                        tvYh.setText(typeLabels[pos]);
                        if (pos==0){
                            type="ACTIVITY";
                        }else {
                            type="ONSALE";
                        }
                        AppUtil.firstFresh(mSwipeLayout, WherePageFragment.this);
                },typeLabels);
                break;

        }
    }


    @Override
    public void onRefresh() {
        page=1;
        getData();
    }
    private void getData() {
        // Uses the global city, not the parent's cd; with no city, city, latitude, longitude and
        // province are sent as empty strings.
        CityInfo.DataBean cd = SApplication.CITY_INFO;
        new HttpBuilder("/discount/query")
                .Params("city",cd!=null? LocationUtil.repAdcode(cd.getAdcode()):"")
                .Params("companyName",companyName)
                .Params("district",district)
                .Params("latitude",cd!=null?cd.getLatitude():"")
                .Params("longitude",cd!=null?cd.getLongitude():"")
                .Params("page",page)
                .Params("province",cd!=null?LocationUtil.getProvice(cd.getAdcode()):"")
                .Params("recommand",kind.getId()==-1?"1":"")
                .Params("sort",sort)
                .Params("status",status)
                .Params("tradeareaId",tradeareaId)
                .Params("type",type)
                .Params("pageSize",10)
                .Params("weekendClassifyId",kind.getId()==-1?"":kind.getId())
                .ObpostFull(Discout.class)
                .subscribe(new BaseObserver<Discout>() {
                    @Override
                    public void onSuccess(Discout discounts) {
                        // The page number and the size 10 passed here match the page and pageSize
                        // sent in the request.
                        AppUtil.handlePageData(adapter,discounts.getData(),mSwipeLayout,discounts,
                                page,10);
                    }
                    @Override
                    public void onFailure(ApiException e) {
                        // Stops the refresh or load-more indicator, whichever is running.
                        AppUtil.finishLoading(mSwipeLayout);
                        super.onFailure(e);
                    }
                });
    }

    @Override
    public void onLoadMore(View v) {
       // The page number moves forward before the request is sent.
       page++;
        getData();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK for request 99 is handled.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 99) {
                // The picker's result must carry a CityInfo.DataBean under ACTIVITY_KEY_ID; its
                // adcode becomes the district filter.
                CityInfo.DataBean cd = (CityInfo.DataBean)
                        data.getSerializableExtra(Constants.ACTIVITY_KEY_ID);
                tvErea.setText(cd.getName());
                district = cd.getAdcode();
                AppUtil.firstFresh(mSwipeLayout, WherePageFragment.this);

            }

        }
        // The superclass gets every result, handled here or not.
        super.onActivityResult(requestCode, resultCode, data);

    }

    public void fresh() {
        // Can be called from WhereFragment before this page's view exists; in that case it does
        // nothing. A new city drops the old city's district.
        if (mSwipeLayout!=null){
            district="";
            tvErea.setText("区域");
            AppUtil.firstFresh(mSwipeLayout, WherePageFragment.this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the adapter's data list directly, and the discount id is turned
        // into a string by concatenation.
        DisDetailActivity.launch(getActivity(),""+adapter.getDatas().get(position).getDiscountId());
    }
}
