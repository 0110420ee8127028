/*
 * Renders comments and replies as a flat list for the user's own comments, and provides the
 * CommentHolder that CommentAdapter also uses for its group rows. A holder binds its views once.
 * On each bind it sets the avatar, the name line, the relative time, the credit and service marks
 * and the text, then rebuilds a strip of thumbnails from the comment's picture URLs.
 */
package com.melbetia.discount.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melbetia.discount.R;
import com.melbetia.discount.common.BaseAbsListAdapter;
import com.melbetia.discount.common.BaseViewHolder;
import com.melbetia.discount.common.image.CommonImageLoader;
import com.melbetia.discount.common.util.DateUtils;
import com.melbetia.discount.common.util.DisplayUtil;
import com.melbetia.discount.entity.Comment;
import com.melbetia.discount.util.AppUtil;
import com.melbetia.discount.view.rtb.Star;

/**
 * Flat rows of comments and replies ("我的评论"). The row holder is shared with CommentAdapter's
 * groups.
 */
public class DetailAdapter extends BaseAbsListAdapter<Comment.DataBean, DetailAdapter.CommentHolder> {

    public DetailAdapter(Context context) {
        super(context);
    }

    @Override
    public CommentHolder onCreateViewHolder(int viewType) {
        return new CommentHolder(View.inflate(context, R.layout.item_comment, null), this);
    }

    /**
     * One comment: avatar, name (and whom it answers), time, the two marks when given, text and
     * pictures.
     */
    public static class CommentHolder extends BaseViewHolder<Comment.DataBean> {

        @BindView(R.id.iv_head)
        ImageView ivHead;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.ll_star)
        LinearLayout llStar;
        @BindView(R.id.star_credit)
        Star starCredit;
        @BindView(R.id.star_service)
        Star starService;
        @BindView(R.id.tv_content)
        TextView tvContent;
        @BindView(R.id.ll_pics)
        LinearLayout llPics;

        /**
         * CommentAdapter passes null for absListAdapter; since the class is static, it can be
         * created there without an instance of this adapter.
         */
        public CommentHolder(View convertView, BaseAbsListAdapter absListAdapter) {
            super(convertView, absListAdapter);
            ButterKnife.bind(this, convertView);
        }

        @Override
        public void loadDataToView(int position, Comment.DataBean data) {
            CommonImageLoader.getInstance().displayImageCircle(data.getPortrait(), ivHead);
            tvName.setText(TextUtils.isEmpty(data.getReplyUserName()) ? data.getUserName()
                    : data.getUserName() + " 回复 " + data.getReplyUserName());
            tvTime.setText(DateUtils.getTimeIntimacy(AppUtil.parseLong(data.getCreateTime())));
            // The star row shows only when either mark is above zero, so a reply with both at 0
            // hides it; the stars still receive their values.
            boolean marked = data.getCredit() > 0 || data.getService() > 0;
            llStar.setVisibility(marked ? View.VISIBLE : View.GONE);
            starCredit.setMark((float) data.getCredit());
            starService.setMark((float) data.getService());
            tvContent.setText(data.getContent());
            // Old thumbnails are removed first because the row may be reused for another comment;
            // without this, pictures would pile up across binds.
            llPics.removeAllViews();
            Context ctx = itemView.getContext();
            // Each thumbnail is a 60dp square with a 5dp gap on its right, both converted to
            // pixels for the current screen.
            int size = DisplayUtil.dip2px(ctx, 60);
            if (data.getCommentPics() != null) {
                for (String url : data.getCommentPics()) {
                    ImageView iv = new ImageView(ctx);
                    iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
                    lp.rightMargin = DisplayUtil.dip2px(ctx, 5);
                    llPics.addView(iv, lp);
                    CommonImageLoader.getInstance().displayImage(url, iv);
                }
            }
            // The strip is hidden when no picture was added, whether the URL list was null or
            // empty.
            llPics.setVisibility(llPics.getChildCount() > 0 ? View.VISIBLE : View.GONE);
            super.loadDataToView(position, data);
        }
    }
}
