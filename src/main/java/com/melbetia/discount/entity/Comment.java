package com.melbetia.discount.entity;

import com.melbetia.discount.common.network.base.BaseResponse;

import java.util.List;

/**
 * A page of comments. A top-level comment carries its replies in replyList.
 */
public class Comment extends BaseResponse {

    private List<DataBean> data;

    @Override
    public List<DataBean> getData() {
        return data;
    }

    /**
     * commentId is the thread's root comment (its own id for a top-level comment). credit and
     * service are the 1-5 marks of a top-level comment, 0 on replies; replyUserName is the user a
     * reply answers; createTime is epoch milliseconds as text.
     */
    public static class DataBean {
        private long id;
        private long commentId;
        private long userId;
        private String userName;
        private String portrait;
        private String replyUserName;
        private int companyId;
        private String content;
        private double credit;
        private double service;
        private List<String> commentPics;
        private String createTime;
        private List<DataBean> replyList;

        public long getId() {
            return id;
        }

        public long getCommentId() {
            return commentId;
        }

        public long getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getPortrait() {
            return portrait;
        }

        public String getReplyUserName() {
            return replyUserName;
        }

        public int getCompanyId() {
            return companyId;
        }

        public String getContent() {
            return content;
        }

        public double getCredit() {
            return credit;
        }

        public double getService() {
            return service;
        }

        public List<String> getCommentPics() {
            return commentPics;
        }

        public String getCreateTime() {
            return createTime;
        }

        public List<DataBean> getReplyList() {
            return replyList;
        }
    }
}
