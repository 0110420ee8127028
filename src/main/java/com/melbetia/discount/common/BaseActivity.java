/*
 * Base for the app's screens. It registers each activity in AppTaskManager's stack on create and
 * removes it on finish and destroy. It can tint the status bar with ImmersionBar, and it wires a
 * shared top bar (iv_back, tv_title, tv_right) to the backClick and rightClick hooks. It also
 * manages one lazily created loading dialog and sets up pull-to-refresh lists found under the id
 * rfl. Subclasses call the initTopBar and initFreshLayout helpers after setting their content
 * view, because both look views up by id.
 */
package com.melbetia.discount.common;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.melbetia.discount.R;
import com.melbetia.discount.common.network.rxjava.RxActionManager;
import com.melbetia.discount.util.StatusBarUtil;
import com.melbetia.discount.view.LoadingDialog;
import com.melbetia.discount.view.ptf.RefreshExpandleListView;
import com.melbetia.discount.view.ptf.RefreshListView;

import org.devio.takephoto.app.TakePhotoFragmentActivity;

public class BaseActivity extends TakePhotoFragmentActivity {
    /**
     * This is read once in onCreate. A subclass must set it to false before super.onCreate runs,
     * for example in a field initializer, to keep ImmersionBar off.
     */
    protected boolean useImmersionBar=true;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The activity is pushed after super.onCreate, so it becomes the stack's top from here on.
        AppTaskManager.getInstance().getActivityStack().push(this);
        if (useImmersionBar){
            // fitsSystemWindows(true) keeps content out from under the status bar, which is tinted
            // colorPrimary.
            ImmersionBar.with(this)
                    .fitsSystemWindows(true)
                    .statusBarColor(R.color.colorPrimary)
                    .init();
        }
    }

    protected void initStatusBarByImg(int rootId) {
        // These flags let the layout draw behind the status bar, so an image can fill it. Below
        // API 23, or if rootId is not in the layout, nothing changes.
        if (Build.VERSION.SDK_INT >= 23) {
            View rootView = findViewById(rootId);
            if (null != rootView) {
                rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        }
    }

    protected void setStatusBarColor(int colorResId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            // Window.setStatusBarColor takes effect only when the window draws the system bar
            // backgrounds, so this flag is added first.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
// finally change the color
            window.setStatusBarColor(ContextCompat.getColor(this, colorResId));
        }
    }

    protected void initTopBar(int titleResId) {
        // -1 means "no right text" in the overload below.
        initTopBar(titleResId, -1);
    }

    protected void initTopBar(int titleResId, int rightResId) {
        // Only a positive resource id is resolved. A value of 0 or -1 gives "", which leaves
        // tv_right hidden.
        initTopBar(getString(titleResId), rightResId > 0 ? getString(rightResId) : "");
    }

    protected void initTopBar(String title) {
        initTopBar(title, "");
    }

    protected void initTopBar(String titleText, String rightText) {
        ImageView back = this.findViewById(R.id.iv_back);
        if (back != null) {
            // finish is called before backClick, so a subclass hook runs on an activity already
            // marked finishing and already popped from the stack.
            back.setOnClickListener(v -> {
                this.finish();
                this.backClick();
            });
        }

        TextView title = this.findViewById(R.id.tv_title);
        if (title != null) {
            title.setVisibility(View.VISIBLE);
            title.setText(titleText);
        }

        TextView right = this.findViewById(R.id.tv_right);
        // Empty right text leaves tv_right with its layout visibility. The click listener below is
        // attached anyway.
        if (right != null && !TextUtils.isEmpty(rightText)) {
            right.setText(rightText);
            right.setVisibility(View.VISIBLE);
        }

        if (right != null) {
            right.setOnClickListener(v -> BaseActivity.this.rightClick());
        }

    }

    protected void backClick() {
    }

    protected void rightClick() {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // finish has usually popped the activity already. Removing an absent item changes nothing,
        // so this second pop is harmless.
        AppTaskManager.getInstance().getActivityStack().pop(this);
        RxActionManager.getInstance().cancel(this);
        ImmersionBar.with(this).destroy();
        // A dialog still showing at destroy is dismissed here, so its window does not outlive the
        // activity.
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

    protected void setStatusBarDefault() {
        if (Build.VERSION.SDK_INT >= 23) {
            StatusBarUtil.StatusBarLightMode(this);
        }

    }


    @Override
    public void finish() {
        super.finish();
        // The pop happens as soon as finish is called, so getTop stops returning this activity
        // while it is still closing.
        AppTaskManager.getInstance().getActivityStack().pop(this);
    }

    protected RefreshListView mSwipeLayout;
    protected ListView mListView;
    protected RefreshExpandleListView mSwipeLayoute;
    protected ExpandableListView mListViewe;
    private Dialog dialog;
    private boolean isLoading;

    /**
     * The same dialog is shared with showLoading and dismissLoading. It is created at most once
     * per activity.
     */
    public Dialog getLoadingDialog(){
        if (dialog==null){
            dialog=new LoadingDialog(this);
        }
        return dialog;
    }

    public void showLoading(){
        if (dialog==null){
            dialog=new LoadingDialog(this);
        }
        // The dialog is not shown on a finishing activity. isLoading becomes true only when show
        // is actually called.
        if (!dialog.isShowing()&&!isFinishing()){
            isLoading=true;
            dialog.show();
        }
    }

    protected RefreshListView initFreshLayout(
            RefreshListView.OnPullRefreshListener fresh,
            RefreshListView.OnLoadMoreListener load,
            BaseAdapter adapter) {
        // The layout must contain a RefreshListView with id rfl. Otherwise mSwipeLayout is null
        // and the next line throws.
        mSwipeLayout = this.findViewById(R.id.rfl);
        mListView = mSwipeLayout.getListView();
        mSwipeLayout.setAdapter(adapter);

        if (fresh != null) {
            mSwipeLayout.setOnPullRefreshListener(fresh);
        }
        if (load != null) {
            mSwipeLayout.setOnLoadMoreListener(load);
        } else {
            // With no load listener, load-more is switched off, so pulling up at the end triggers
            // nothing.
            mSwipeLayout.setLoadMoreEnabled(false);
        }
        return mSwipeLayout;
    }

    protected RefreshListView initFreshLayout(
            RefreshListView.OnPullRefreshListener fresh,
            RefreshListView.OnLoadMoreListener load,
            BaseAdapter adapter,
            View header) {
        mSwipeLayout = this.findViewById(R.id.rfl);
        mListView = mSwipeLayout.getListView();
        if (mListView != null) {
            // The header is added before the adapter is set, because older ListView versions
            // reject headers added after setAdapter. It is not a selectable row, so a tap on it opens nothing.
            mListView.addHeaderView(header, null, false);
            // The adapter goes on the inner ListView itself, unlike in the header-less overload.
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


    protected RefreshExpandleListView initFreshLayoutExp(
            RefreshExpandleListView.OnPullRefreshListener fresh,
            RefreshExpandleListView.OnLoadMoreListener load,
            BaseExpandableListAdapter adapter,
            View header) {
        mSwipeLayoute = this.findViewById(R.id.rfl);
        mListViewe = mSwipeLayoute.getListView();
        if (mListViewe != null) {
            // Unlike the ListView overloads, this header is added as a selectable row, and the
            // adapter is set after it.
            mListViewe.addHeaderView(header);
            mListViewe.setAdapter(adapter);
        }
        if (fresh != null) {
            mSwipeLayoute.setOnPullRefreshListener(fresh);
        }
        if (load != null) {
            mSwipeLayoute.setOnLoadMoreListener(load);
        } else {
            mSwipeLayoute.setLoadMoreEnabled(false);
        }
        return mSwipeLayoute;
    }

    protected RefreshExpandleListView initFreshLayoutExp(
            RefreshExpandleListView.OnPullRefreshListener fresh,
            RefreshExpandleListView.OnLoadMoreListener load,
            BaseExpandableListAdapter adapter) {
        mSwipeLayoute = this.findViewById(R.id.rfl);
        mListViewe = mSwipeLayoute.getListView();
        if (mListViewe != null) {
            mListViewe.setAdapter(adapter);
        }
        if (fresh != null) {
            mSwipeLayoute.setOnPullRefreshListener(fresh);
        }
        if (load != null) {
            mSwipeLayoute.setOnLoadMoreListener(load);
        } else {
            mSwipeLayoute.setLoadMoreEnabled(false);
        }
        return mSwipeLayoute;
    }


    public void dismissLoading(){
        // Nothing is dismissed on a finishing activity. A dialog still showing is left for
        // onDestroy to dismiss.
        if (dialog!=null&&dialog.isShowing()&&!isFinishing()){
            isLoading=false;
            dialog.dismiss();
        }
    }

    protected boolean isLoading(){
      // This is true from a showLoading that showed the dialog until a dismissLoading that closed
      // it. Dismissals elsewhere, such as in onDestroy, do not reset it.
      return isLoading;
    }

}
