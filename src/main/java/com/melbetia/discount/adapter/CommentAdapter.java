/*
 * Backs an expandable list in which each top-level comment is a group and the entries of its
 * replyList are its children. The constructor keeps the caller's list itself, so counts follow the
 * caller's later changes once the list view is told to refresh. Group rows reuse
 * DetailAdapter.CommentHolder on item_comment, while child rows are plain text views. Both kinds
 * of row send taps to one IItemClickListener, which may be unset.
 */
package com.melbetia.discount.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.melbetia.discount.R;
import com.melbetia.discount.entity.Comment;

import java.util.ArrayList;
import java.util.List;

/**
 * Comments as groups and their replies (replyList) as children, over the caller's live list. A
 * tap on a comment reports (comment, comment); a tap on a reply reports (comment, reply).
 */
public class CommentAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private final ArrayList<Comment.DataBean> datas;
    /**
     * May stay null; both click handlers check it before calling.
     */
    private IItemClickListener listener;

    public interface IItemClickListener {
        /**
         * comment is the thread's top-level comment, tapped the comment or reply that was tapped.
         */
        void click(Comment.DataBean comment, Comment.DataBean tapped);
    }

    public CommentAdapter(Context context, ArrayList<Comment.DataBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    public void setListener(IItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * A null replyList counts as no replies, so such a comment has zero children instead of
     * failing in getChildrenCount or getChild.
     */
    private List<Comment.DataBean> replies(int groupPosition) {
        List<Comment.DataBean> list = datas.get(groupPosition).getReplyList();
        return list == null ? new ArrayList<>() : list;
    }

    @Override
    public int getGroupCount() {
        return datas.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return replies(groupPosition).size();
    }

    @Override
    public Comment.DataBean getGroup(int groupPosition) {
        return datas.get(groupPosition);
    }

    @Override
    public Comment.DataBean getChild(int groupPosition, int childPosition) {
        return replies(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        DetailAdapter.CommentHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_comment, null);
            // The adapter argument is null because this class is not a BaseAbsListAdapter; the
            // holder is then stored in the view's tag for reuse.
            holder = new DetailAdapter.CommentHolder(convertView, null);
            convertView.setTag(holder);
        } else {
            holder = (DetailAdapter.CommentHolder) convertView.getTag();
        }
        Comment.DataBean comment = getGroup(groupPosition);
        holder.loadDataToView(groupPosition, comment);
        // The listener is set again on every bind, so a reused row reports the comment it now
        // shows and not the one it was built for.
        convertView.setOnClickListener(v -> {
            if (listener != null) listener.click(comment, comment);
        });
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The view is cast to TextView below, so the root of item_reply must be a TextView.
            convertView = View.inflate(context, R.layout.item_reply, null);
        }
        Comment.DataBean comment = getGroup(groupPosition);
        Comment.DataBean reply = getChild(groupPosition, childPosition);
        // With a reply target the line reads name, marker, target, full-width colon, then the
        // content; for example, A answering B with "ok" gives "A 回复 B：ok". Without a target it
        // reads "A：ok".
        String to = TextUtils.isEmpty(reply.getReplyUserName()) ? "" : " 回复 " + reply.getReplyUserName();
        ((TextView) convertView).setText(reply.getUserName() + to + "：" + reply.getContent());
        convertView.setOnClickListener(v -> {
            if (listener != null) listener.click(comment, reply);
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
