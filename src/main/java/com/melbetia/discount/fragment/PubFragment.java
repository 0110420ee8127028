/*
 * Shows the current company's published discounts for one status, loaded from
 * "/companyuser/queryPublish" ten at a time. The "cd" city data and "status" arguments are read
 * once in onCreateView. The page field is shared: refresh resets it to 1, load-more increments it,
 * and getData sends it. AppUtil.handlePageData receives that page along with each result. Tapping
 * an item opens its detail screen, and long-pressing asks to delete it via "/discount/delete".
 */
package com.melbetia.discount.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.melbetia.discount.R;
import com.melbetia.discount.adapter.IndexAdapter;
import com.melbetia.discount.common.BaseFragment;
import com.melbetia.discount.common.network.HttpBuilder;
import com.melbetia.discount.common.network.base.DefaultResponse;
import com.melbetia.discount.common.network.exception.ApiException;
import com.melbetia.discount.common.network.rxjava.BaseObserver;
import com.melbetia.discount.common.util.UserUtil;
import com.melbetia.discount.entity.CityInfo;
import com.melbetia.discount.entity.Discout;
import com.melbetia.discount.ui.DisDetailActivity;
import com.melbetia.discount.util.AppUtil;
import com.melbetia.discount.view.ptf.RefreshListView;

/*
 *我的发布
 * */
public class PubFragment extends BaseFragment implements RefreshListView.OnLoadMoreListener, AdapterView.OnItemClickListener, RefreshListView.OnPullRefreshListener, AdapterView.OnItemLongClickListener {
    /**
     * A 1-based page index, always set before getData runs: onRefresh sets 1, onLoadMore adds one
     * (so 1 becomes 2).
     */
    private int page = 1;
    private IndexAdapter adapter;
    private String status;
    /**
     * This may be null, in which case getData sends empty latitude and longitude.
     */
    private CityInfo.DataBean cd;

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View v = View.inflate(getActivity(), R.layout.fg_home_page, null);
        // getArguments must be non-null here; a missing "cd" is tolerated as null.
        cd = (CityInfo.DataBean) getArguments().getSerializable("cd");
        status = getArguments().getString("status");
        adapter = new IndexAdapter(getActivity());
        // mListView and mSwipeLayout, both inherited, are used right after this call, so it has to
        // run first.
        initFreshLayout(this, this, v, adapter);
        mListView.setOnItemClickListener(this);
        // This triggers the first load through the refresh path, so page starts at 1.
        AppUtil.firstFresh(mSwipeLayout, this);
        mListView.setOnItemLongClickListener(this);
        return v;
    }

    @Override
    public void onLoadMore(View view) {
        page++;
        getData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the adapter's data list directly, and its discountId is sent as a
        // string.
        DisDetailActivity.launch(getActivity(), "" + adapter.getDatas().get(position).getDiscountId());
    }

    private void getData() {
        new HttpBuilder("/companyuser/queryPublish")
                .Params("latitude", cd != null ? cd.getLatitude() : "")
                .Params("longitude", cd != null ? cd.getLongitude() : "").Params("companyId", UserUtil.getCompanyId()).Params("page", page)
                .Params("status", status)
                .Params("pageSize", 10)
                .ObpostFull(Discout.class).subscribe(new BaseObserver<Discout>() {
            @Override
            public void onSuccess(Discout discounts) {
                // The current page is passed along so the helper can treat this result in relation
                // to that page.
                AppUtil.handlePageData(adapter, discounts.getData(), mSwipeLayout, discounts,page);
            }

            @Override
            public void onFailure(ApiException ex) {
                // The loading indicator is stopped before the default failure handling runs.
                AppUtil.finishLoading(mSwipeLayout);
                super.onFailure(ex);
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
        Discout.DataBean dataBean = adapter.getDatas().get(position);
        // Only type 1 (the "delete" button) sends the request; any other choice does nothing.
        AppUtil.alert(getActivity(), "确定要删除吗？", "删除", "取消", type -> {
            if (type == 1) {
                new HttpBuilder("/discount/delete").Params("companyId", UserUtil.getCompanyId()).Params("discountId", dataBean.getDiscountId()).ObpostFull(DefaultResponse.class).subscribe(new BaseObserver<DefaultResponse>() {
                    @Override
                    public void onSuccess(DefaultResponse defaultResponse) {
                        if (AppUtil.isResponseOk(defaultResponse)) {
                            // The item is removed locally by reference, only when the server
                            // reports OK, using the object captured before the dialog opened.
                            adapter.getDatas().remove(dataBean);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
        // Returning true consumes the long press, so no item click fires after it.
        return true;
    }
}
