/*
 * Shows a paged, pull-to-refresh list of comments for the user's company, and lets the user reply
 * to someone else's comment from a bottom input bar. Refresh and load-more both call getData,
 * which posts the page number and hands the response to AppUtil.handlePageData. Tapping a row
 * stores that comment's ids in fields and fills the input with an "@name:" prefix. The send button
 * then strips the prefix and posts the reply with those fields, reloading the list on success. The
 * reply fields are shared state, so each send uses the row tapped last.
 */
package com.melbetia.discount.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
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
import com.melbetia.discount.adapter.DetailAdapter;
import com.melbetia.discount.common.BaseActivity;
import com.melbetia.discount.common.Constants;
import com.melbetia.discount.common.network.HttpBuilder;
import com.melbetia.discount.common.network.base.DefaultResponse;
import com.melbetia.discount.common.network.exception.ApiException;
import com.melbetia.discount.common.network.rxjava.BaseObserver;
import com.melbetia.discount.common.util.DisplayUtil;
import com.melbetia.discount.common.util.ToastUtils;
import com.melbetia.discount.common.util.UserUtil;
import com.melbetia.discount.entity.CityInfo;
import com.melbetia.discount.entity.Comment;
import com.melbetia.discount.util.AppUtil;
import com.melbetia.discount.view.ptf.RefreshListView;

public class MyComActivity2 extends BaseActivity implements RefreshListView.OnLoadMoreListener, RefreshListView.OnPullRefreshListener, AdapterView.OnItemClickListener {
    /**
     * Defaults to 0. onRefresh sets it to 1 and onLoadMore adds one before each request, so
     * requests ask for pages 1, 2, 3 and so on.
     */
    private int page;
    private DetailAdapter adapter;
    /**
     * Starts as the signed-in user's company id, but each row tap overwrites it with that
     * comment's company id, which doComment sends. getData reads the id from UserUtil each time
     * instead.
     */
    private String companyId;
    private String commentId;

    private String replyId;
    private String replyUserId;
    private String replyTo;
    private CityInfo.DataBean cd;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.ll_top_bar)
    LinearLayout llTopBar;
    @BindView(R.id.ll_bom)
    LinearLayout llBom;

    @BindView(R.id.tv_send)
    TextView tvSend;

    @BindView(R.id.et_com_content)
    EditText etComContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The view is inflated and bound, and useImmersionBar is cleared, before super.onCreate
        // runs. The bar is then set up here with keyboardEnable, so the layout adjusts when the
        // soft keyboard opens.
        setContentView(R.layout.act_my_com2);
        ButterKnife.bind(this);
        useImmersionBar = false;
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .init();
        companyId = UserUtil.getCompanyId();
        adapter = new DetailAdapter(this);
        initFreshLayout(this, this, adapter);
        initTopBar("我的评论");
        cd = (CityInfo.DataBean) getIntent().getSerializableExtra(Constants.ACTIVITY_KEY_ID);
        AppUtil.firstFresh(mSwipeLayout, this);
        mListView.setOnItemClickListener(this);
        mListView.setDivider(new ColorDrawable(ContextCompat.getColor(this, R.color.divider)));
        // Half a dp is converted to pixels for the current density, e.g. 1 px on a 2x screen.
        mListView.setDividerHeight(DisplayUtil.dip2px(this, 0.5f));

    }

    @Override
    public void onLoadMore(View v) {
        // The page number is raised before the request, so getData always reads the page it should
        // fetch.
        page++;
        getData();
    }

    @Override
    protected void backClick() {
        super.backClick();
        AppUtil.closeKey(this);
    }

    /**
     * Always sends a page size of 10. On success it passes the rows, the layout, the whole
     * response and the current page to AppUtil.handlePageData.
     */
    private void getData() {
        new HttpBuilder("/comment/queryUserComment")
                .Params("companyId", UserUtil.getCompanyId())
                .Params("page", page)
                .Params("pageSize", 10)
                .ObpostFull(Comment.class)
                .subscribe(new BaseObserver<Comment>() {
                    @Override
                    public void onSuccess(Comment comment) {
                        AppUtil.handlePageData(adapter, comment.getData(), mSwipeLayout, comment, page);
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        // handlePageData is reached only on success, so the layout's loading state
                        // is ended here too before the base observer handles the error.
                        AppUtil.finishLoading(mSwipeLayout);
                        super.onFailure(e);
                    }
                });
    }

    @Override
    public void onRefresh() {
        // Pulling down starts over from the first page.
        page = 1;
        getData();
    }


    /**
     * The city travels as a serializable extra under ACTIVITY_KEY_ID, which onCreate reads back.
     */
    public static void launch(Activity activity, CityInfo.DataBean city) {
        Intent intent = new Intent(activity, MyComActivity2.class);
        intent.putExtra(Constants.ACTIVITY_KEY_ID, city);
        activity.startActivity(intent);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The author id is turned into text by appending it to "", so a numeric id compares with
        // the string from UserUtil.getUserId(). Tapping one's own comment only shows a toast.
        if (!(adapter.getDatas().get(position).getUserId() + "").equals(UserUtil.getUserId())) {
            companyId = adapter.getDatas().get(position).getCompanyId() + "";
            commentId = adapter.getDatas().get(position).getCommentId() + "";
            llBom.setVisibility(View.VISIBLE);
            AppUtil.showKey(etComContent);
            Comment.DataBean comment = adapter.getDatas().get(position);
            replyId = comment.getId() + "";
            replyUserId = comment.getUserId() + "";
            // For a user named Ann this builds "@Ann:". The cursor is then placed at index 5, just
            // after the colon, so typed text follows the prefix.
            replyTo = "@" + comment.getUserName() + ":";
            etComContent.setText(replyTo);
            etComContent.setSelection(replyTo.length());
        } else {
            ToastUtils.showToast("不能回复自己");
        }
    }

    @OnClick(R.id.tv_send)
    public void onViewClicked() {
        // Text is trimmed first, so input made only of spaces counts as empty and is refused, as
        // does the reply prefix alone.
        final String content = etComContent.getText().toString().trim();
        // With replyTo "@Ann:", the input "@Ann: hi" leaves "hi" to check, while the full input
        // still goes to doComment. When no row was tapped, replyTo is null and the whole text is
        // checked. The input is cleared, the bar hidden and the keyboard closed right after the
        // request starts, without waiting for the reply.
        if (!AppUtil.handleNull(replyTo != null && content.startsWith(replyTo) ? content.substring(replyTo.length()).trim() : content, "请输入评论内容")) {
            doComment(content);
            etComContent.setText("");
            llBom.setVisibility(View.GONE);
            AppUtil.closeKey(this);
        }

    }

    /**
     * Posts the ids from the last row tap together with the reply text. There is no onFailure
     * override, so errors go to BaseObserver's default handling.
     */
    private void doComment(String content) {
        HttpBuilder b = new HttpBuilder("/comment/save");
        try {
            // strip the "@name:" reply prefix, keeping any colons in the message itself
            if (replyTo != null && content.startsWith(replyTo)) {
                // Only the prefix the tap put in is dropped, e.g. "@Ann:ok: 3pm" sends "ok: 3pm",
                // while "at 3:30 @Ann" is sent whole.
                content = content.substring(replyTo.length());
            }
        } catch (Exception e) {

        }
        b.Params("replyId", replyId);
        b.Params("replyUserId", replyUserId);
        b.Params("companyId", companyId);
        b.Params("commentId", commentId)
                .Params("content", content)
                .ObpostFull(DefaultResponse.class)
                .subscribe(new BaseObserver<DefaultResponse>() {
                    @Override
                    public void onSuccess(DefaultResponse response) {
                        // On success the list is loaded again and jumps back to its first row.
                        AppUtil.firstFresh(mSwipeLayout, MyComActivity2.this);
                        mListView.setSelection(0);
                    }
                });
    }
}
