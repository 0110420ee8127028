/*
 * Reads user fields back from the key-value store under the keys LoginUtil writes, and stores the
 * account type.
 */
package com.melbetia.discount.common.util;

import com.melbetia.discount.common.storage.Kvutil;

public class UserUtil {

    /**
     * String getters return "" when a key is absent or blanked by loginOut.
     */
    public static String getUserId() {
        return Kvutil.getString("user_id");
    }

    public static String getToken() {
        return Kvutil.getString("token");
    }


    public static String getOpenId() {
        // Keys such as open_id, imei, user_wx_name, is_couple, user_gender, user_birthday and
        // user_inv_code are not written by any method in this class or LoginUtil.
        return Kvutil.getString("open_id");
    }

    public static String getDevId() {
        return Kvutil.getString("imei");
    }

    public static String getHead() {
        return Kvutil.getString("user_head");
    }

    public static String getUserName() {
        return Kvutil.getString("user_name");
    }

    public static String getWxName() {
        return Kvutil.getString("user_wx_name");
    }

    public static String getMobile() {
        return Kvutil.getString("user_mobile");
    }

    public static int getGender() {
        // Returns -1 when no gender has been stored.
        return Kvutil.getInt("user_gender");
    }

    public static long getBirthday() {
        // Returns -1 when no birthday has been stored.
        return Kvutil.getLong("user_birthday");
    }

    public static String getIsCouple() {
        return Kvutil.getString("is_couple");
    }

    public static String getApporve() {
        return Kvutil.getString("apporve");
    }

    public static int getType() {
        // Returns -1 until saveType has run. handleLogin and saveInfo call saveType; loginOut
        // never resets this key.
        return Kvutil.getInt("auth_type");
    }

    public static void saveType(int type) {
         Kvutil.saveInt("auth_type",type);
    }

    public static String getCollectionCount() {
        return Kvutil.getString("collectioncount");
    }

    public static String getCommentCount() {
        return Kvutil.getString("commentcount");
    }

    public static String getCompanyId() {
        return Kvutil.getString("companyid");
    }

    public static String getStarCount() {
        return Kvutil.getString("starcount");
    }

    public static String getState() {
        return Kvutil.getString("state");
    }

    public static String getViewCount() {
        return Kvutil.getString("viewCount");
    }

    public static String getInvCode() {
        return Kvutil.getString("user_inv_code");
    }
}
