/*
 * Shows a paged pull-to-refresh list of discounts that can be filtered by category, status, type,
 * district and trade area, and sorted. onCreateView reads the fragment arguments into the filter
 * fields. After that, header taps, pop-up choices and the city picker's result change those
 * fields, and each change hands the swipe layout and this fragment to AppUtil.firstFresh.
 * onRefresh and onLoadMore send every filter with the current page, ten rows per page. fgType 3
 * uses the trade-area query in getDataS, which also pushes each response to the host
 * CircleDetailActivity; any other value uses getData.
 */
package com.melbetia.discount.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melbetia.discount.R;
import com.melbetia.discount.SApplication;
import com.melbetia.discount.adapter.IndexAdapter;
import com.melbetia.discount.common.BaseFragment;
import com.melbetia.discount.common.Constants;
import com.melbetia.discount.common.network.HttpBuilder;
import com.melbetia.discount.common.network.exception.ApiException;
import com.melbetia.discount.common.network.rxjava.BaseObserver;
import com.melbetia.discount.common.util.ToastUtils;
import com.melbetia.discount.entity.CircleIndex;
import com.melbetia.discount.entity.CityInfo;
import com.melbetia.discount.entity.Discout;
import com.melbetia.discount.entity.DiscoutS;
import com.melbetia.discount.entity.Index;
import com.melbetia.discount.ui.CircleDetailActivity;
import com.melbetia.discount.ui.CityChooseActivity;
import com.melbetia.discount.ui.DisDetailActivity;
import com.melbetia.discount.util.AppUtil;
import com.melbetia.discount.util.CommonPopWindown;
import com.melbetia.discount.util.LocationUtil;
import com.melbetia.discount.view.kinds.KindsView;
import com.melbetia.discount.view.ptf.RefreshListView;

public class HomePageFragment extends BaseFragment implements RefreshListView.OnPullRefreshListener, RefreshListView.OnLoadMoreListener, AdapterView.OnItemClickListener, View.OnClickListener {
    @BindView(R.id.rfl)
    RefreshListView rfl;
    ImageView ivSort;
    KindsView kindsView;
    LinearLayout llErea;
    LinearLayout llYh;
    TextView tvIng;
    TextView tvNext;
    TextView tvErea;
    TextView tvYh;

    private IndexAdapter adapter;
    /**
     * One-based page number: onRefresh resets it to 1 and onLoadMore advances it before each
     * request.
     */
    private int page = 1;
    /**
     * Sub-category id, or empty for all; set by the KindsView listener.
     */
    private String classifyId2 = "";
    /**
     * District adcode from the city picker; empty means the whole city, and fresh() clears it.
     */
    private String district = "";
    private String type = "";
    private String tradeareaId = "";
    /**
     * Default status tab; tv_ing sets GOING and tv_next sets WAITING.
     */
    private String status = "GOING";
    /**
     * Default sort; it matches the third sort pop-up choice.
     */
    private String sort = "DISTANCE";
    private String companyName = "";
    private String adCode = "420100";
    private Index.DataBean.ClassifyListBean kind;
    private CircleIndex.DataBean.TradeAreaListBean td;
    /**
     * Mode from the "type" argument: 1 gives the adapter mode 1 and any other value mode 0, 2
     * fixes type to FREE, and 3 selects the trade-area query.
     */
    private int fgType;

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = View.inflate(getActivity(), R.layout.fg_home_page, null);
        ButterKnife.bind(this, view);
        // getArguments() must be non-null here, because it is read without a check.
        fgType = getArguments().getInt("type");
        adapter = new IndexAdapter(getActivity(), fgType == 1 ? 1 : 0);
        // The header must be inflated first, because inflateHeader assigns kindsView, llYh and
        // tvErea, which the following lines use.
        initFreshLayout(this, this, view, adapter, inflateHeader());
        kind = (Index.DataBean.ClassifyListBean) getArguments().getSerializable("kinds");
        td = (CircleIndex.DataBean.TradeAreaListBean) getArguments().getSerializable("td");
        // Concatenating with "" turns the numeric trade-area id into the string that the request
        // parameters expect.
        if (td != null) tradeareaId = td.getId() + "";
        if (kind != null) {
            // Picking a sub-category, or null for all, replaces classifyId2 and reloads from the
            // first page.
            kindsView.setListener(childrenBean -> {
                classifyId2 = childrenBean == null ? "" : childrenBean.getId() + "";
                AppUtil.firstFresh(mSwipeLayout, HomePageFragment.this);
            });
            kindsView.setData(kind);
        }
        // In mode 2 the type chooser is hidden, so type stays FREE for every request.
        if (fgType == 2) {
            llYh.setVisibility(View.GONE);
            type = "FREE";
        }
        mListView.setOnItemClickListener(this);
        AppUtil.firstFresh(mSwipeLayout, this);
        // With a known city, the area label starts as "全部" because district starts empty.
        if (SApplication.CITY_INFO != null) {
            tvErea.setText("全部");
        }

        if (fgType == 3) {
            llYh.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Looks up the header views and registers this fragment as the click handler for the tabs, the
     * area and type rows and the sort icon; onClick dispatches on their ids.
     */
    private View inflateHeader() {
        View header = View.inflate(getActivity(), R.layout.index_header, null);
        tvIng = header.findViewById(R.id.tv_ing);
        tvIng.setOnClickListener(this);
        tvNext = header.findViewById(R.id.tv_next);
        tvNext.setOnClickListener(this);
        tvErea = header.findViewById(R.id.tv_erea);
        llErea = header.findViewById(R.id.ll_erea);
        llErea.setOnClickListener(this);
        tvYh = header.findViewById(R.id.tv_yh);
        llYh = header.findViewById(R.id.ll_yh);
        llYh.setOnClickListener(this);
        kindsView = header.findViewById(R.id.kinds_view);
        ivSort = header.findViewById(R.id.iv_sort);
        ivSort.setOnClickListener(this);
        return header;
    }

    @Override
    public void onRefresh() {
        page = 1;
        if (fgType == 3) getDataS();
        else getData();
    }

    /**
     * Needs the "kinds" argument, since kind is dereferenced without a null check. If no city is
     * known, city, province, latitude and longitude are all sent empty.
     */
    private void getData() {
        CityInfo.DataBean cd = SApplication.CITY_INFO;
        HttpBuilder builder = new HttpBuilder(fgType == 3 ? "/discount/queryTradeAreaDiscount" : "/discount/query");
        // Unlike getDataS, this query omits type entirely when it is empty.
        if (!TextUtils.isEmpty(type))
            builder.Params("type", type);
        // A parent category id of -1 sends classifyId1 as empty and recommand as "1". For example,
        // a parent id of 5 sends classifyId1 5 and an empty recommand.
        builder.Params("city", cd != null ? LocationUtil.repAdcode(cd.getAdcode()) : "")
                .Params("classifyId1", kind.getParent().getId() == -1 ? "" : kind.getParent().getId())
                .Params("classifyId2", classifyId2)
                .Params("companyName", companyName)
                .Params("district", district)
                .Params("latitude", cd != null ? cd.getLatitude() : "")
                .Params("longitude", cd != null ? cd.getLongitude() : "")
                .Params("page", page)
                .Params("province", cd != null ? LocationUtil.getProvice(cd.getAdcode()) : "")
                .Params("recommand", kind.getParent().getId() == -1 ? "1" : "")
                .Params("sort", sort)
                .Params("status", status)
                .Params("tradeareaId", tradeareaId)
                .Params("pageSize", 10).ObpostFull(Discout.class)
                .subscribe(new BaseObserver<Discout>() {
                    @Override
                    public void onSuccess(Discout discounts) {
                        // Merges the rows into the adapter according to the current page and the
                        // page size of 10, and ends the refresh or load-more state.
                        AppUtil.handlePageData(adapter, discounts.getData(), mSwipeLayout, discounts, page, 10);
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        // Stops the loading indicator before the base observer handles the error,
                        // so a failed request doesn't leave the spinner running.
                        AppUtil.finishLoading(mSwipeLayout);
                        super.onFailure(e);
                    }
                });
    }

    /**
     * Same parameters as getData, except that type is always sent. The response wraps the list in
     * getData().getDiscountList() and also carries header data.
     */
    private void getDataS() {
        CityInfo.DataBean cd = SApplication.CITY_INFO;
        new HttpBuilder("/discount/queryTradeAreaDiscount")
                .Params("city", cd != null ? LocationUtil.repAdcode(cd.getAdcode()) : "")
                .Params("classifyId1", kind.getParent().getId() == -1 ? "" : kind.getParent().getId())
                .Params("classifyId2", classifyId2)
                .Params("companyName", companyName)
                .Params("district", district)
                .Params("latitude", cd != null ? cd.getLatitude() : "")
                .Params("longitude", cd != null ? cd.getLongitude() : "")
                .Params("page", page)
                .Params("province", cd != null ? LocationUtil.getProvice(cd.getAdcode()) : "")
                .Params("recommand", kind.getParent().getId() == -1 ? "1" : "")
                .Params("sort", sort)
                .Params("status", status)
                .Params("tradeareaId", tradeareaId)
                .Params("type", type)
                .Params("pageSize", 10).ObpostFull(DiscoutS.class)
                .subscribe(new BaseObserver<DiscoutS>() {
                    @Override
                    public void onSuccess(DiscoutS areaPage) {
                        // The response can arrive after the fragment has detached, so the activity
                        // is checked first. The cast requires the host to be CircleDetailActivity
                        // whenever fgType is 3.
                        if (getActivity() != null)
                            ((CircleDetailActivity) getActivity()).freshHeader(areaPage);
                        AppUtil.handlePageData(adapter, areaPage.getData().getDiscountList(), mSwipeLayout, areaPage, page, 10);
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        AppUtil.finishLoading(mSwipeLayout);
                        super.onFailure(e);
                    }
                });
    }

    /**
     * Advances the page first, so the request asks for the next ten rows.
     */
    @Override
    public void onLoadMore(View v) {
        page++;
        if (fgType == 3) getDataS();
        else getData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // 99 is the request code used by the ll_erea click. The returned data must carry a
            // CityInfo.DataBean under ACTIVITY_KEY_ID.
            if (requestCode == 99) {
                CityInfo.DataBean cd = (CityInfo.DataBean) data.getSerializableExtra(Constants.ACTIVITY_KEY_ID);
                tvErea.setText(cd.getName());
                // The chosen entry's adcode becomes the district filter, and the list reloads with
                // it.
                district = cd.getAdcode();
                AppUtil.firstFresh(mSwipeLayout, this);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Called from outside when the city changes. The null check skips the reload if the view
     * hasn't been created yet.
     */
    public void fresh() {
        if (mSwipeLayout != null) {
            // A new city drops the old city's district.
            district = "";
            tvErea.setText("全部");
            AppUtil.firstFresh(mSwipeLayout, this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position is one ahead of the adapter index, so tapping position 1 opens the
        // discount at index 0.
        DisDetailActivity.launch(getActivity(), adapter.getDatas().get(position - 1).getDiscountId() + "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each status tab sets its status value and reloads, then marks itself active with
            // dark bold text and dims the other tab.
            case R.id.tv_ing:
                status = "GOING";
                AppUtil.firstFresh(mSwipeLayout, this);
                tvIng.setTextColor(Color.parseColor("#333333"));
                tvNext.setTextColor(Color.parseColor("#666666"));
                tvIng.getPaint().setFakeBoldText(true);
                tvNext.getPaint().setFakeBoldText(false);
                tvIng.invalidate();
                tvNext.invalidate();
                break;
            case R.id.tv_next:
                status = "WAITING";
                AppUtil.firstFresh(mSwipeLayout, this);
                tvNext.setTextColor(Color.parseColor("#333333"));
                tvIng.setTextColor(Color.parseColor("#666666"));
                tvIng.getPaint().setFakeBoldText(false);
                tvNext.getPaint().setFakeBoldText(true);
                tvIng.invalidate();
                tvNext.invalidate();
                break;
            case R.id.ll_yh:
                // The pop-up position maps to type: 0 gives ACTIVITY, 1 gives ONSALE, and 2 gives
                // an empty type, which getData omits from the request.
                final String[] typeLabels = new String[]{"最新活动", "特价", "所有活动"};
                CommonPopWindown.showPop(getActivity(), llYh, new CommonPopWindown.IPopClickListener() {
                    @Override
                    public void click(int position) {
                        tvYh.setText(typeLabels[position]);
                        if (position == 0) {
                            type = "ACTIVITY";
                        } else if (position == 1) {
                            type = "ONSALE";
                        } else {
                            type = "";
                        }
                        AppUtil.firstFresh(mSwipeLayout, HomePageFragment.this);
                    }
                }, typeLabels);
                break;
            case R.id.ll_erea:
                CityInfo.DataBean cd = SApplication.CITY_INFO;
                // Choosing an area requires a city, because the picker is started with the current
                // city's adcode.
                if (cd == null) {
                    ToastUtils.showToast("请先选择城市");
                } else {
                    Intent i = new Intent(getActivity(), CityChooseActivity.class);
                    i.putExtra(Constants.ACTIVITY_KEY_ID, cd.getAdcode());
                    i.putExtra(Constants.ACTIVITY_KEY_ID_EXTRA, 3);
                    i.putExtra("target", 3);
                    // The result comes back in onActivityResult under request code 99.
                    startActivityForResult(i, 99);
                }
                break;
            case R.id.iv_sort:
                final String[] sortLabels = new String[]{"好评优先", "人气优先", "距离优先"};
                CommonPopWindown.showPop(getActivity(), ivSort, new CommonPopWindown.IPopClickListener() {
                    @Override
                    public void click(int position) {
                        // Position 0 sorts by FAVOURATE and 1 by POPULARITY; any other position,
                        // here 2, falls back to the DISTANCE default.
                        if (position == 0) {
                            sort = "FAVOURATE";
                        } else if (position == 1) {
                            sort = "POPULARITY";
                        } else {
                            sort = "DISTANCE";
                        }
                        AppUtil.firstFresh(mSwipeLayout, HomePageFragment.this);
                    }
                }, sortLabels);
                break;
        }
    }
}
