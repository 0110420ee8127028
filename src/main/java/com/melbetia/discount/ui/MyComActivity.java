/*
 * Shows comment threads for the current company as an expandable list and lets the user reply
 * through a bottom input bar. getData loads ten threads per page into datas, the list handed to
 * the adapter's constructor, and expands every group after each successful reply. Tapping a row,
 * or a comment the adapter reports, fills the reply fields and puts an "@name:" prefix in the
 * input. Pressing send checks the text and posts it through doComment; once the server accepts it,
 * the list is refreshed through AppUtil.firstFresh3. The reply fields stay set between taps and
 * are read only when send is pressed.
 */
package com.melbetia.discount.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gyf.barlibrary.ImmersionBar;
import com.melbetia.discount.R;
import com.melbetia.discount.adapter.CommentAdapter;
import com.melbetia.discount.common.BaseActivity;
import com.melbetia.discount.common.Constants;
import com.melbetia.discount.common.network.HttpBuilder;
import com.melbetia.discount.common.network.base.DefaultResponse;
import com.melbetia.discount.common.network.exception.ApiException;
import com.melbetia.discount.common.network.rxjava.BaseObserver;
import com.melbetia.discount.common.util.UserUtil;
import com.melbetia.discount.entity.CityInfo;
import com.melbetia.discount.entity.Comment;
import com.melbetia.discount.util.AppUtil;
import com.melbetia.discount.util.LogUtil;
import com.melbetia.discount.view.ptf.RefreshExpandleListView;

import java.util.ArrayList;

public class MyComActivity extends BaseActivity implements
        RefreshExpandleListView.OnLoadMoreListener,
        RefreshExpandleListView.OnPullRefreshListener,
        AdapterView.OnItemClickListener {
    /**
     * onRefresh sets this to 1 and onLoadMore adds one; 1 is the value that makes getData replace
     * rows rather than append them.
     */
    private int page;
    private CommentAdapter adapter;

    private CityInfo.DataBean cd;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.ll_top_bar)
    LinearLayout llTopBar;
    @BindView(R.id.et_com_content)
    EditText etComContent;
    @BindView(R.id.tv_send)
    TextView tvSend;
    @BindView(R.id.ll_bom)
    LinearLayout llBom;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    /**
     * Thread id sent as commentId; only the adapter's tap listener sets it.
     */
    private String commentId;
    /**
     * Starts as the user's company id and is replaced by a tapped row's companyId when that is
     * above 0.
     */
    private String companyId;
    private String replyId;
    private String replyUserId;
    private String replyTo;
    /**
     * Rows given to the adapter; getData clears and fills this list, and the click handlers index
     * into it.
     */
    ArrayList<Comment.DataBean> datas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.act_my_com);
        // Binding runs before super.onCreate, so the @BindView fields are filled before the base
        // setup and the code below it run.
        ButterKnife.bind(this);
        // The flag is set before super.onCreate, and the bar is then set up here with keyboard
        // handling enabled.
        useImmersionBar = false;
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).keyboardEnable(true).init();
        companyId = UserUtil.getCompanyId();
        adapter = new CommentAdapter(this, datas);
        initFreshLayoutExp(this, this, adapter);
        initTopBar("我的评论");
        cd = (CityInfo.DataBean) getIntent().getSerializableExtra(Constants.ACTIVITY_KEY_ID);
        AppUtil.firstFresh3(mSwipeLayoute, this);
        mListViewe.setOnItemClickListener(this);
        mListViewe.setGroupIndicator(null);
        adapter.setListener(new CommentAdapter.IItemClickListener() {
            @Override
            public void click(Comment.DataBean thread, Comment.DataBean tapped) {
                try {
                    llBom.setVisibility(View.VISIBLE);
                    commentId = "" + thread.getId();
                    replyId = "" + tapped.getId();
                    replyUserId = "" + tapped.getUserId();
                    replyTo = "@" + tapped.getUserName() + ":";
                    etComContent.setText(replyTo);
                    // The cursor goes after the prefix, so for "@Ann:" it lands at index 5.
                    etComContent.setSelection(replyTo.length());
                    AppUtil.showKey(etComContent);
                } catch (Exception e) {
                }


            }
        });
    }

    @Override
    public void onLoadMore(View v) {
        page++;
        getData();
    }

    private void getData() {
        new HttpBuilder("/comment/queryV2")
                .Params("companyId", UserUtil.getCompanyId())
                .Params("page", page)
                .Params("pageSize", 10)
                .ObpostFull(Comment.class)
                .subscribe(new BaseObserver<Comment>() {
                    @Override
                    public void onSuccess(Comment comment) {
                        if (AppUtil.isResponseOk(comment)) {
                            // An empty page 1 clears the old rows, while an empty later page keeps
                            // them. The empty state shows only when no rows remain.
                            if (comment == null || comment.getData().size() <= 0) {
                                LogUtil.e("--2", page + "");
                                if (page == 1) {
                                    datas.clear();
                                    adapter.notifyDataSetChanged();
                                }

                                AppUtil.finishLoading3(mSwipeLayoute);
                                mSwipeLayoute.showEmpty();
                            } else {
                                mSwipeLayoute.showContent();

                                // A first page clears datas before adding, so a refresh replaces
                                // the rows while later pages append to them.
                                if (page == 1) {
                                    mSwipeLayoute.setRefreshing(false);
                                    datas.clear();
                                }
                                datas.addAll(comment.getData());
                                // A full page of ten rows means more may follow: 10 rows keeps
                                // load-more on, and 7 rows turns it off.
                                mSwipeLayoute.setHasMoreData(comment.getData().size() >= 10);
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            // A response that AppUtil.isResponseOk rejects is handled like an
                            // empty page: page 1 loses its rows and the empty view shows.
                            if (page == 1) {
                                datas.clear();
                                adapter.notifyDataSetChanged();
                            }

                            AppUtil.finishLoading3(mSwipeLayoute);
                            mSwipeLayoute.showEmpty();
                        }

                        // Runs after every reply that reaches onSuccess, empty or not, so every
                        // group in datas is opened, including groups added by a later page.
                        for (int i = 0; i < datas.size(); i++) {
                            mListViewe.expandGroup(i);
                        }
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        // A failed request only stops the loading state; datas and the expanded
                        // groups stay as they were.
                        AppUtil.finishLoading3(mSwipeLayoute);
                        super.onFailure(e);
                    }
                });
    }

    @Override
    public void onRefresh() {
        page = 1;
        getData();
    }

    public static void launch(Activity activity, CityInfo.DataBean cd) {
        Intent intent = new Intent(activity, MyComActivity.class);
        intent.putExtra(Constants.ACTIVITY_KEY_ID, cd);
        activity.startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        llBom.setVisibility(View.VISIBLE);
        AppUtil.showKey(etComContent);
        // A companyId of 0 or less keeps the current company id.
        if (datas.get(position).getCompanyId() > 0) {
            companyId = "" + datas.get(position).getCompanyId();
        }
        Comment.DataBean comment = datas.get(position);
        replyId = "" + comment.getId();
        replyUserId = "" + comment.getUserId();
        replyTo = "@" + comment.getUserName() + ":";
        etComContent.setText(replyTo);
        etComContent.setSelection(replyTo.length());
    }

    @OnClick(R.id.tv_send)
    public void onViewClicked() {
        String content = etComContent.getText().toString().trim();
        // Empty trimmed input, or the reply prefix alone, stops here. The field is cleared and the
        // bar hidden as soon as the request goes out, not after it succeeds.
        if (!AppUtil.handleNull(replyTo != null && content.startsWith(replyTo) ? content.substring(replyTo.length()).trim() : content, "请输入评论内容"))


        {
            // content is passed whole, because doComment removes the prefix itself.
            doComment(content);
            etComContent.setText("");
            llBom.setVisibility(View.GONE);
            AppUtil.closeKey(this);
        }
    }

    private void doComment(String content) {
        HttpBuilder b = new HttpBuilder("/comment/save");
        try {
            // strip the "@name:" reply prefix, keeping any colons in the text itself
            if (replyTo != null && content.startsWith(replyTo)) {
                // Only the prefix the tap put in is dropped, so "@Ann:see: here" sends "see: here",
                // while "at 3:30 @Ann" is sent whole.
                content = content.substring(replyTo.length());
            }
        } catch (Exception e) {
        }
        // commentId, replyId and replyUserId carry the values from the last tap as strings built
        // by concatenation, so an id of 12 is sent as "12".
        b.Params("commentId", commentId);
        b.Params("replyId", replyId).
                Params("replyUserId", replyUserId);
        // discountId is always sent as an empty string; companyId is the user's own or the last
        // tapped row's.
        b.Params("companyId", companyId).Params("content", content).Params("discountId", "").ObpostFull(DefaultResponse.class)
                .subscribe(new BaseObserver<DefaultResponse>() {
                    @Override
                    public void onSuccess(DefaultResponse defaultResponse) {
                        // After a successful save, the list is started again through firstFresh3,
                        // with this activity as the listener.
                        AppUtil.firstFresh3(mSwipeLayoute, MyComActivity.this);
                    }
                });
    }
}
