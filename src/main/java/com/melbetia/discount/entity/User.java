/*
 * Maps the user answer of several calls to one DataBean of identity, counters and company status.
 * Every field has a getter and none has a setter, so this class gives no way to change a user once
 * it is built. The DataBean is Serializable, which lets it go into an Intent.
 */
package com.melbetia.discount.entity;

import com.melbetia.discount.common.network.base.BaseResponse;

import java.io.Serializable;

/**
 * The signed-in user, from the login, info, update and bind calls. It travels in Intents.
 */
public class User extends BaseResponse {

    private DataBean data;

    @Override
    public DataBean getData() {
        return data;
    }

    /**
     * apporve (sic) is the company approval state: 0 none, 1 pending, 2 approved, 3 rejected.
     */
    public static class DataBean implements Serializable {
        /**
         * The user id is a long, as is companyId, while every counter below is an int.
         */
        private long id;
        private String userToken;
        private String phone;
        private String name;
        private String portrait;
        private int apporve;
        private int collectionCount;
        private int commentCount;
        private int starCount;
        private int viewCount;
        private long companyId;
        private int state;
        private int type;
        private String alias;
        /**
         * A plain int snapshot; nothing in this class updates it as messages are read.
         */
        private int unreadMsgCount;

        public long getId() {
            return id;
        }

        public String getUserToken() {
            return userToken;
        }

        public String getPhone() {
            return phone;
        }

        public String getName() {
            return name;
        }

        public String getPortrait() {
            return portrait;
        }

        public int getApporve() {
            return apporve;
        }

        public int getCollectionCount() {
            return collectionCount;
        }

        public int getCommentCount() {
            return commentCount;
        }

        public int getStarCount() {
            return starCount;
        }

        public int getViewCount() {
            return viewCount;
        }

        public long getCompanyId() {
            return companyId;
        }

        public int getState() {
            return state;
        }

        public int getType() {
            return type;
        }

        public String getAlias() {
            return alias;
        }

        public int getUnreadMsgCount() {
            return unreadMsgCount;
        }
    }
}
