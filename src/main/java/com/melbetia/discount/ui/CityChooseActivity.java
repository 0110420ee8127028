/*
 * A step-by-step area picker. It loads the children of an adcode from /sys/queryLbsInfo, and a tap
 * either returns the item, when level equals levelTarget, or opens another copy one level deeper
 * for request code 99. On the way back, each copy adds its own tapped item (level 1 under "pro",
 * level 2 under "city") and finishes with the same intent. Example: level 1, target 3 gives
 * province, then city, then district; the district is returned, level 2 adds "city" and level 1
 * adds "pro".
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

public class CityChooseActivity extends BaseActivity implements RefreshListView.OnLoadMoreListener, RefreshListView.OnPullRefreshListener, AdapterView.OnItemClickListener {
    private int page = 1;
    /**
     * These defaults are replaced in onCreate by the intent extras. A missing extra gives null for
     * adcode, 1 for level and 1 for the target.
     */
    private String adcode = "0";
    private int level = 1;
    private int levelTarget = 3;
    private CityAdapter adapter;
    /**
     * Holds the item last tapped on this level. onActivityResult attaches it to the child's
     * result.
     */
    private CityInfo.DataBean cd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.act_city_choose);
        super.onCreate(savedInstanceState);
        adcode = getIntent().getStringExtra(Constants.ACTIVITY_KEY_ID);
        level = getIntent().getIntExtra(Constants.ACTIVITY_KEY_ID_EXTRA, 1);
        levelTarget = getIntent().getIntExtra("target", 1);
        initTopBar("城市选择");
        adapter = new CityAdapter(this);
        initFreshLayout(this, this, adapter);
        mListView.setOnItemClickListener(this);
        AppUtil.firstFresh(mSwipeLayout, this);
    }

    public static void launch(Activity ctx, String adcode, int level, int target) {
        Intent intent = new Intent(ctx, CityChooseActivity.class);
        intent.putExtra(Constants.ACTIVITY_KEY_ID, adcode);
        intent.putExtra(Constants.ACTIVITY_KEY_ID_EXTRA, level);
        intent.putExtra("target", target);
        ctx.startActivityForResult(intent, 99);
    }

    @Override
    public void onLoadMore(View v) {
        page++;
        getData();
    }

    private void getData() {
        new HttpBuilder("/sys/queryLbsInfo")
                .Params("adcode", adcode)
                .ObpostFull(CityInfo.class)
                .subscribe(new BaseObserver<CityInfo>() {
                    @Override
                    public void onSuccess(CityInfo cityInfo) {
                        // The request sends no page, so the whole list comes in one response, and
                        // the page size 10000 goes with it to handlePageData.
                        AppUtil.handlePageData(adapter, cityInfo.getData(), mSwipeLayout, cityInfo, page, 10000);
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        cd = adapter.getDatas().get(position);
        // When the levels are equal, the tapped item goes back under ACTIVITY_KEY_ID. Otherwise
        // the next level opens with the item's adcode.
        if (level == levelTarget) {
            Intent intent = new Intent();
            intent.putExtra(Constants.ACTIVITY_KEY_ID, cd);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            launch(this, cd.getAdcode(), level + 1, levelTarget);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == 99) {
            // Levels other than 1 and 2 add nothing and only pass the child's data on.
            if (level == 1) {
                data.putExtra("pro", cd);
            } else if (level == 2) {
                data.putExtra("city", cd);
            }

            // Removes "市辖区" from the tapped item's name wherever it appears, for example "X市辖区"
            // becomes "X".
            if (cd.getName() != null && cd.getName().contains("市辖区")) {
                cd.setName(cd.getName().replace("市辖区", ""));
            }
            setResult(RESULT_OK, data);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
