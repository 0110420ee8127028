package com.melbetia.discount.entity;

import com.melbetia.discount.common.network.base.BaseResponse;

import java.util.List;

/**
 * The user's messages, newest first.
 */
public class Msg extends BaseResponse {

    private List<DataBean> data;

    @Override
    public List<DataBean> getData() {
        return data;
    }

    /**
     * type picks the screen a tap opens (see MsgActivity); businessid is the discount id for type
     * 4. isRead is 0 or 1; createTime is epoch milliseconds as text.
     */
    public static class DataBean {
        private long id;
        private int type;
        private String businessid;
        private String title;
        private String content;
        private String createTime;
        private int isRead;

        public long getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public String getBusinessid() {
            return businessid;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getCreateTime() {
            return createTime;
        }

        public int getIsRead() {
            return isRead;
        }
    }
}
