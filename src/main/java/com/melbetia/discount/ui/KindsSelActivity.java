/*
 * Shows a list of categories loaded from the server, adds one local entry at the end, and returns
 * the user's choice to the calling screen. In onCreate the view is set up and the adapter attached
 * before the request starts, so the success callback can hand its list straight to the adapter.
 * onSelect puts the chosen parent and child into a result intent and closes the screen.
 */
package com.melbetia.discount.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melbetia.discount.R;
import com.melbetia.discount.adapter.KindsSeLAdapter;
import com.melbetia.discount.common.BaseActivity;
import com.melbetia.discount.common.Constants;
import com.melbetia.discount.common.network.HttpBuilder;
import com.melbetia.discount.common.network.rxjava.BaseObserver;
import com.melbetia.discount.entity.Kinds;

public class KindsSelActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.ll_top_bar)
    LinearLayout llTopBar;
    @BindView(R.id.lv_list)
    ListView lvList;

    private KindsSeLAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set and views bound before super.onCreate, so the bound views already
        // exist when BaseActivity's onCreate runs.
        setContentView(R.layout.act_kinds_sel);
        ButterKnife.bind(this);
        super.onCreate(savedInstanceState);

        initTopBar("分类列表");
        adapter = new KindsSeLAdapter(this);
        lvList.setAdapter(adapter);
        getData();
    }


    private void getData() {

        new HttpBuilder("/userclassify/queryAllClassify")
                .ObpostFull(Kinds.class)
                .subscribe(new BaseObserver<Kinds>() {
                    @Override
                    public void onSuccess(Kinds kinds) {
                        // A local entry with only a parent name, and no children, is built here.
                        // It is appended after the server list, so it always shows last.
                        Kinds.DataBean bean=new Kinds.DataBean();
                        Kinds.DataBean.ParentBean parentBean=new Kinds.DataBean.ParentBean();
                        parentBean.setName("周边游");
                        bean.setParent(parentBean);
                        // getData() must return a non-null list that can be added to, or this line
                        // throws before the adapter gets anything.
                        kinds.getData().add(bean);
                        adapter.addItems(kinds.getData());

                    }
                });

    }


    /**
     * The parent and child go into the result under two separate keys. After RESULT_OK the
     * activity finishes, so the caller reads both keys in its onActivityResult.
     */
    public void onSelect(Kinds.DataBean.ParentBean parent, Kinds.DataBean.ChildrenBean child) {

        Intent intent = new Intent();
        intent.putExtra(Constants.ACTIVITY_KEY_ID, parent);
        intent.putExtra(Constants.ACTIVITY_KEY_ID_EXTRA, child);
        setResult(RESULT_OK, intent);
        finish();
    }
}
