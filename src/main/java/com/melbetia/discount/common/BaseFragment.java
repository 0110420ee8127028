/*
 * Base fragment that keeps one root view for the fragment's whole life. The first onCreateView
 * builds it through the subclass's two-argument onCreateView. Later calls, such as a return from
 * the back stack, reuse it after detaching it from its old parent. onResumeView runs on every one
 * of these calls. It also has pull-to-refresh helpers like BaseActivity's, which search the given
 * view instead of the activity.
 */
package com.melbetia.discount.common;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.melbetia.discount.R;
import com.melbetia.discount.entity.CityInfo;
import com.melbetia.discount.view.ptf.RefreshListView;

@SuppressLint("ValidFragment")
public abstract class BaseFragment extends Fragment {

    protected RefreshListView mSwipeLayout;
    protected ListView mListView;
    /**
     * This stays null until the first onCreateView. After that it is never replaced, so view state
     * set by the subclass survives view recreation.
     */
    private View mRootView = null;

    public View getRootView() {
        return mRootView;
    }

    protected abstract View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container);

    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The abstract overload runs only once per fragment instance, so subclasses must not rely
        // on it to rebuild views.
        if (mRootView == null) {
            mRootView = onCreateView(inflater, container);
        }

        ViewParent vp = mRootView.getParent();
        if (vp != null && ViewGroup.class.isInstance(vp)) {
            // the cached root view may still be attached to its previous parent; detach it before reuse
            ((ViewGroup) vp).removeViewInLayout(mRootView);
        }
        // This runs on the first creation too, right after the subclass's view is built.
        onResumeView();

        return mRootView;
    }

    protected void onResumeView() {
    }

    protected final BaseActivity getBaseActivity() {
        // This throws ClassCastException if the host is not a BaseActivity, and returns null while
        // the fragment is detached.
        return (BaseActivity) getActivity();
    }


    protected RefreshListView initFreshLayout(
            RefreshListView.OnPullRefreshListener fresh,
            RefreshListView.OnLoadMoreListener load,
            View view,
            BaseAdapter adapter) {
        // view must contain a RefreshListView with id rfl, or getListView throws on a null
        // reference.
        mSwipeLayout = view.findViewById(R.id.rfl);
        mListView = mSwipeLayout.getListView();
        mSwipeLayout.setAdapter(adapter);

        if (fresh != null) {
            mSwipeLayout.setOnPullRefreshListener(fresh);
        }
        if (load != null) {
            mSwipeLayout.setOnLoadMoreListener(load);
        } else {
            mSwipeLayout.setLoadMoreEnabled(false);
        }
        return mSwipeLayout;
    }

    /**
     * Does nothing by default. Subclasses override it to react to a new city.
     */
    public void refreshCity( CityInfo.DataBean cd){

    }

    protected RefreshListView initFreshLayout(
            RefreshListView.OnPullRefreshListener fresh,
            RefreshListView.OnLoadMoreListener load,
            View view,
            BaseAdapter adapter,
            View header) {
        // The same rfl requirement applies here. If getListView returns null, the header and
        // adapter are skipped, but the listeners are still set.
        mSwipeLayout = view.findViewById(R.id.rfl);
        mListView = mSwipeLayout.getListView();
        if (mListView != null) {
            // The header is added before setAdapter for the same ListView ordering reason as in
            // BaseActivity. It is not a selectable row, so a tap on it opens nothing.
            mListView.addHeaderView(header, null, false);
            mListView.setAdapter(adapter);
        }
        if (fresh != null) {
            mSwipeLayout.setOnPullRefreshListener(fresh);
        }
        if (load != null) {
            mSwipeLayout.setOnLoadMoreListener(load);
        } else {
            mSwipeLayout.setLoadMoreEnabled(false);
        }
        return mSwipeLayout;
    }



}
