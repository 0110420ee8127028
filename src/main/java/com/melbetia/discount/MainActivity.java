package com.melbetia.discount;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melbetia.discount.common.BaseActivity;
import com.melbetia.discount.common.BaseFragment;
import com.melbetia.discount.common.Constants;
import com.melbetia.discount.entity.CityInfo;
import com.melbetia.discount.fragment.CircleFragment;
import com.melbetia.discount.fragment.HomeFragment;
import com.melbetia.discount.fragment.MeFragment;
import com.melbetia.discount.fragment.WhereFragment;
import com.melbetia.discount.ui.CityChooseActivity;
import com.melbetia.discount.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: the tabs behind the bottom bar, and the city they all show.
 */
public class MainActivity extends BaseActivity {

    @BindView(R.id.tv_tab_home)
    TextView tvTabHome;
    @BindView(R.id.tv_tab_free)
    TextView tvTabFree;
    @BindView(R.id.tv_tab_where)
    TextView tvTabWhere;
    @BindView(R.id.tv_tab_circle)
    TextView tvTabCircle;
    @BindView(R.id.tv_tab_me)
    TextView tvTabMe;

    public CityInfo.DataBean cd;
    private List<BaseFragment> fragments = new ArrayList<>();
    private TextView[] tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main);
        ButterKnife.bind(this);
        tabs = new TextView[]{tvTabHome, tvTabFree, tvTabWhere, tvTabCircle, tvTabMe};
        // fgType 1 is the discounts home, 2 the free gifts.
        fragments.add(home(1));
        fragments.add(home(2));
        fragments.add(new WhereFragment());
        fragments.add(new CircleFragment());
        fragments.add(new MeFragment());
        select(0);
        // The free-gift tab locates when it is created, as the home tab does: both start now, so a
        // city picked later is not undone when that tab is first opened.
        getSupportFragmentManager().executePendingTransactions();
        getSupportFragmentManager().beginTransaction().add(R.id.fl_content, fragments.get(1))
                .hide(fragments.get(1)).commitNow();
    }

    private HomeFragment home(int fgType) {
        HomeFragment f = new HomeFragment();
        Bundle args = new Bundle();
        args.putInt(Constants.ACTIVITY_KEY_ID, fgType);
        f.setArguments(args);
        return f;
    }

    private void select(int pos) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == pos);
        }
        AppUtil.change2(pos, fragments, getSupportFragmentManager(), R.id.fl_content);
    }

    @OnClick({R.id.tv_tab_home, R.id.tv_tab_free, R.id.tv_tab_where, R.id.tv_tab_circle, R.id.tv_tab_me})
    public void onViewClicked(View view) {
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == view) {
                select(i);
            }
        }
    }

    /**
     * Opens the chooser from the provinces down to a city; the pick comes back to setCity.
     */
    public void chooseCity() {
        CityChooseActivity.launch(this, "0", 1, 2);
    }

    /**
     * Makes cd the city of the app and of every tab.
     */
    public void setCity(CityInfo.DataBean cd) {
        this.cd = cd;
        SApplication.CITY_INFO = cd;
        for (BaseFragment f : fragments) {
            f.refreshCity(cd);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 99 && resultCode == RESULT_OK && data != null) {
            setCity((CityInfo.DataBean) data.getSerializableExtra(Constants.ACTIVITY_KEY_ID));
        }
    }
}
