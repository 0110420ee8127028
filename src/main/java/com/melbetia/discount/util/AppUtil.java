/*
 * Static helpers for the app's screens: login and confirm dialogs, number, distance and countdown
 * formatting, colors chosen from a rise/fall code, paged server results fed into list adapters,
 * fragment switching by hide and show, and image upload and save. Network helpers build an
 * HttpBuilder request and hand the result to a BaseObserver supplied by the caller. Two static
 * fields hold shared state: currentDialog is used by isLoginWithTip and alert, and picIds gathers
 * image ids across a recursive chain that runs from mutiFileUpload through fileUp and uploadImage.
 * That chain takes files from the front of a list one at a time and reports once at the end.
 */
package com.melbetia.discount.util;

import Decoder.BASE64Encoder;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melbetia.discount.R;
import com.melbetia.discount.SApplication;
import com.melbetia.discount.common.BaseAbsListAdapter;
import com.melbetia.discount.common.BaseActivity;
import com.melbetia.discount.common.BaseFragment;
import com.melbetia.discount.common.Constants;
import com.melbetia.discount.common.image.CommonImageLoader;
import com.melbetia.discount.common.network.HttpBuilder;
import com.melbetia.discount.common.network.base.BaseResponse;
import com.melbetia.discount.common.network.exception.ApiException;
import com.melbetia.discount.common.network.rxjava.BaseObserver;
import com.melbetia.discount.common.storage.Kvutil;
import com.melbetia.discount.common.util.DisplayUtil;
import com.melbetia.discount.common.util.LoginUtil;
import com.melbetia.discount.common.util.ToastUtils;
import com.melbetia.discount.common.util.UserUtil;
import com.melbetia.discount.entity.AccInfo;
import com.melbetia.discount.entity.QAuth;
import com.melbetia.discount.entity.Upload;
import com.melbetia.discount.view.ptf.RefreshExpandleListView;
import com.melbetia.discount.view.ptf.RefreshListView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.devio.takephoto.model.TImage;
import org.json.JSONArray;

/**
 * Every member is static, so the two static fields are shared by all callers in the process.
 */
public class AppUtil {
    /**
     * Holds only the most recent dialog from isLoginWithTip or alert, and a newer one replaces the
     * reference. A button of an older dialog leaves it alone.
     */
    private static AlertDialog currentDialog = null;

    /**
     * Inflates with the application context, so callers need no Activity, and the view gets the
     * application theme rather than an activity theme.
     */
    public static View inflate(int rid, ViewGroup vg) {
        return View.inflate(SApplication.appContext, rid, vg);
    }

    /**
     * 初始化登陆信息
     *
     * @param name
     * @param phone
     * @param head
     */
    public static void setUerInfo(TextView name, TextView phone, ImageView head) {
        // The display name is chosen in this order: the user name, then the stored true name, then
        // the mobile number.
        String trueName = Kvutil.getString("true_name");
        String userName = UserUtil.getUserName();
        if (name != null) {
            if (TextUtils.isEmpty(userName))
                userName = TextUtils.isEmpty(trueName) ? UserUtil.getMobile() : trueName;
            name.setText(userName);
        }
        // This runs even when name is null, so the head image is loaded whether or not a name view
        // was given.
        CommonImageLoader.getInstance().displayImageCircle(UserUtil.getHead(), head);
    }

    /**
     * 更新用户信息
     *
     * @param subscribe
     */
    public static void getAccInfo(BaseObserver<AccInfo> subscribe) {
        // When the user is not logged in, no request is built and the observer is never
        // subscribed, so it gets no callback at all.
        if (LoginUtil.isLogin()) {
            new HttpBuilder("/api/queryWealth.do").ObpostFull(AccInfo.class).subscribe(subscribe);
        }
    }

    /**
     * 登陆检查
     *
     * @param act
     */
    public static boolean isLoginWithTip(Activity act) {
        // Only counts as logged out when both token and user id are empty, so either value alone
        // returns true. A false result comes back at once, while the dialog is still open.
        if (TextUtils.isEmpty(UserUtil.getToken()) && TextUtils.isEmpty(UserUtil.getUserId())) {
            AlertDialog.Builder b = new AlertDialog.Builder(act);
            b.setTitle("提示")
                    .setMessage("您还没有登录，现在去登录？")
                    .setPositiveButton("登录", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (currentDialog == dialog) {
                                currentDialog.dismiss();
                                currentDialog = null;
                            }
                            // Logout runs on the positive button even when this dialog is no
                            // longer the current one.
                            LoginUtil.loginOut(act);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (currentDialog == dialog) {
                                currentDialog.dismiss();
                                currentDialog = null;
                            }
                        }
                    });
            // Storing a newer dialog does not dismiss an earlier one that is still showing.
            currentDialog = b.create();
            currentDialog.show();
            return false;
        }
        return true;
    }

    /**
     * 去掉 \t下换行符
     *
     * @param str
     * @return
     */
    public static String replaceBlank(String str) {
        String dest = "";
        if (str != null) {
            // \s already covers tab, CR and LF, so every whitespace character is removed, spaces
            // included: "a b\n" becomes "ab". Null input returns "".
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }

    /**
     * 更新用户资金
     *
     * @param subscribe
     */
    public static void getAccInfoxn(BaseObserver<AccInfo> subscribe) {
        // Uses the same login gate as getAccInfo but calls a different endpoint, with the same
        // AccInfo reply type.
        if (LoginUtil.isLogin()) {
            new HttpBuilder("/api/queryWealthFalse.do").ObpostFull(AccInfo.class).subscribe(subscribe);
        }
    }

    /**
     * 关闭键盘
     *
     * @param act
     */
    public static void closeKey(Activity act) {
        InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = act.getCurrentFocus();
        // When nothing has focus, the keyboard is left as it is.
        if (view != null) {
            IBinder token = view.getApplicationWindowToken();
            if (token != null && imm != null && view != null) {
                imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    public static void showKey(EditText et) {
        et.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus is requested first so the keyboard attaches to this field.
        inputManager.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * 根据涨跌显示字体颜色
     *
     * @param isup 1涨  2跌 其他平
     */
    public static void setColor(int isup, TextView tv) {
        // Mapping: 1 gives red, 2 gives blue, and any other value gives green.
        tv.setTextColor(isup == 1 ? ContextCompat.getColor(SApplication.appContext, R.color.red) :
                isup == 2 ? ContextCompat.getColor(SApplication.appContext, R.color.blue) : ContextCompat.getColor(SApplication.appContext, R.color.green));
    }

    /**
     * 根据涨跌显示字体颜色
     *
     * @param price 大于0涨  等于0平 小于0跌
     */
    public static void setColor(double price, TextView tv) {
        // Positive gives red, exactly zero gives blue, and negative gives green. NaN fails both
        // comparisons and gets green. Here blue means zero, while in the int overload blue means
        // code 2.
        tv.setTextColor(price > 0 ? ContextCompat.getColor(SApplication.appContext, R.color.red) :
                price == 0 ? ContextCompat.getColor(SApplication.appContext, R.color.blue) : ContextCompat.getColor(SApplication.appContext, R.color.green));
    }

    public static void firstFresh(RefreshListView mSwipeLayout, RefreshListView.OnPullRefreshListener li) {
        // The offset is set before setRefreshing(true) so the indicator is placed for the first
        // load. The listener is then called directly, so the load starts without any pull gesture.
        mSwipeLayout.getSwip().setProgressViewOffset(false, 0, Constants.PTF_OFFSET);
        mSwipeLayout.setRefreshing(true);
        li.onRefresh();
    }

    public static void firstFresh3(RefreshExpandleListView mSwipeLayout, RefreshExpandleListView.OnPullRefreshListener li) {
        mSwipeLayout.getSwip().setProgressViewOffset(false, 0, Constants.PTF_OFFSET);
        mSwipeLayout.setRefreshing(true);
        li.onRefresh();
    }


    public static String format2Value(double f) {
        String s = "";
        try {
            // BigDecimal.valueOf takes the double's shortest decimal text, so 2.675 rounds to
            // 2.68. The result goes back through double, so trailing zeros drop:
            // 1.5 gives "1.5", not "1.50". Large values can print in exponent form, as 1.0E7. NaN
            // or infinity make valueOf throw, and the catch then returns "NaN" or
            // "Infinity".
            BigDecimal b = BigDecimal.valueOf(f);
            f = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            s = f+"";
        } catch (Exception e) {
            s = f + "";
        }

        return s;
    }

    public static String format2Value(String value) {
        String s = "";
        try {
            // Null gives an empty string, not "null".
            if (value == null) {
                s = "";
                return s;
            }

            // Always prints two decimals and no grouping: "3" gives "3.00" and "1234.5" gives
            // "1234.50". Text that can't be parsed reaches here as 0 through parseDouble, so "abc"
            // gives "0.00" and not the catch branch. Separators follow the default locale.
            DecimalFormat df = new DecimalFormat("###0.00");
            s = df.format(parseDouble(value));
        } catch (Exception e) {
            s = value + "";
        }

        return s;
    }

    public static boolean isResponseOk(BaseResponse fd) {

        // True only for a non-null response whose ret equals RES_OK. Calling equals on the
        // constant also covers a null ret.
        return !(fd == null || !Constants.RES_OK.equals(fd.getRet()));

    }

    /**
     * Pages start at 1 and the page size is fixed at 10. With 10 items, more loading stays on;
     * with 7 it turns off. An empty or failed reply clears the adapter only on page 1, stops
     * loading through finishLoading, and shows the empty view on any page.
     */
    public static void handlePageData(BaseAbsListAdapter adapter, List<?> data, RefreshListView mSwipeLayout, BaseResponse be, int page) {
        if (isResponseOk(be)) {
            if (null != data && data.size() > 0) {
                LogUtil.e("--1", "" + page);

                mSwipeLayout.showContent();
                // 返回数据<pagesize,不加载更多
                if (page == 1) {
                    // The refresh indicator is stopped here only for page 1. Later pages rely on
                    // the list view's own load-more handling.
                    mSwipeLayout.setRefreshing(false);
                    adapter.clearItems();
                }
                adapter.addItems(data);
                mSwipeLayout.setHasMoreData(!(data.size() < 10));
            } else {
                LogUtil.e("--2", "" + page);

                if (page == 1) {
                    adapter.clearItems();
                }
                finishLoading(mSwipeLayout);
                mSwipeLayout.showEmpty();
            }
        } else {
            LogUtil.e("--3", "" + page);

            if (page == 1) {
                adapter.clearItems();
            }
            finishLoading(mSwipeLayout);
            mSwipeLayout.showEmpty();
        }
    }

    /**
     * Same flow as the fixed-size overload, with the size passed in. Example: pagesize 20 with 20
     * items keeps more loading on. pagesize 0 keeps it on for any non-empty page.
     */
    public static void handlePageData(BaseAbsListAdapter adapter, List<?> data, RefreshListView mSwipeLayout, BaseResponse be, int page, int pagesize) {
        if (isResponseOk(be)) {
            if (null != data && data.size() > 0) {
                mSwipeLayout.showContent();
                // 返回数据<pagesize,不加载更多
                if (page == 1) {
                    mSwipeLayout.setRefreshing(false);
                    adapter.clearItems();
                }
                adapter.addItems(data);
                mSwipeLayout.setHasMoreData(!(data.size() < pagesize));
            } else {
                if (page == 1) {
                    adapter.clearItems();
                }
                finishLoading(mSwipeLayout);
                mSwipeLayout.showEmpty();
            }
        } else {
            if (page == 1) {
                adapter.clearItems();
            }
            finishLoading(mSwipeLayout);
            mSwipeLayout.showEmpty();
        }
    }

    /**
     * 使用情况1,刚进行请求，只有小于10时，才停止加载更多
     *
     * @param adapter
     * @param data
     * @param mSwipeLayout
     * @param be
     * @param page
     */
    public static void handlePageDataHasHeader(BaseAbsListAdapter adapter, List<?> data, RefreshListView mSwipeLayout, BaseResponse be, int page) {
        // Here the first page is 0, not 1. data.size() >= 10 has the same result as the other
        // overloads' !(size < 10).
        if (isResponseOk(be)) {
            if (null != data && data.size() > 0) {
                mSwipeLayout.showContent();
                // 返回数据<pagesize,不加载更多
                if (page == 0) {
                    mSwipeLayout.setRefreshing(false);
                    adapter.clearItems();
                }
                adapter.addItems(data);
                mSwipeLayout.setHasMoreData(data.size()>=10);
            } else {
                if (page == 0) {
                    adapter.clearItems();
                }
                finishLoading(mSwipeLayout);
                mSwipeLayout.showEmpty();
            }
        } else {
            if (page == 0) {
                adapter.clearItems();
            }
            finishLoading(mSwipeLayout);
            mSwipeLayout.showEmpty();
        }
    }


    /**
     * Null-safe. It also turns off load-more, so any later page request must turn it back on
     * through setHasMoreData.
     */
    public static void finishLoading(RefreshListView rf) {
        if (rf != null) {
            rf.setRefreshing(false);
            rf.setHasMoreData(false);
        }
    }

    public static void finishLoading3(RefreshExpandleListView rf) {
        if (rf != null) {
            rf.setRefreshing(false);
            rf.setHasMoreData(false);
        }
    }

    /**
     * Only stops the spinner. A plain SwipeRefreshLayout has no load-more state to reset.
     */
    public static void finishLoading2(SwipeRefreshLayout mSwipeRefreshLayout) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Uses the same color codes as setColor(int). The corner radius 5 is in raw pixels, while
     * setBg converts 5dp.
     */
    public static GradientDrawable drawRoundRect(int color) {
        int red = ContextCompat.getColor(SApplication.appContext, R.color.red);
        int blue = ContextCompat.getColor(SApplication.appContext, R.color.blue);
        int green = ContextCompat.getColor(SApplication.appContext, R.color.green);
        int colorNew = color == 1 ? red : color == 2 ? blue : green;
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(colorNew);
        gd.setCornerRadius(5);
        return gd;
    }

    public static void setBg(View view, int color, TextView title) {
        // First picks a color resource id and then resolves it to a color value in the same
        // variable.
        int colorNew2 = color == 1 ? R.color.red : color == 2 ? R.color.blue : R.color.green;
        colorNew2 = ContextCompat.getColor(SApplication.appContext, colorNew2);
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(colorNew2);
        gd.setCornerRadius(DisplayUtil.dip2px(SApplication.appContext, 5));


        // The icon codes match the color codes: 1 gives up, 2 gives ping, and others give down.
        // Bounds must be set because setCompoundDrawables draws a drawable only within the bounds
        // it already has.
        int resid = color == 1 ? R.drawable.up : color == 2 ? R.drawable.ping : R.drawable.down;
        Drawable icon = ContextCompat.getDrawable(SApplication.appContext, resid);
        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
        title.setCompoundDrawables(null, null, icon, null);
        view.setBackground(gd);
    }

    /**
     * Returns true for a null or empty value after showing the tip, so callers can stop on true.
     */
    public static boolean handleNull(String str, String tip) {
        if (TextUtils.isEmpty(str)) {
            ToastUtils.showToast(tip);
            return true;
        }
        return false;
    }

    /**
     * 图片上传
     *
     * @param path
     * @param type
     * @param obp
     */
    public static void upload(String path, int type, BaseObserver<Upload> obp) {
        // Unlike the query helpers, there is no login check before sending.
        new HttpBuilder("/pic/uploadPic").File("file", path).ObUpload(Upload.class).subscribe(obp);
    }

    /**
     * 将本地文件转换成Base64编码. Returns null when the file cannot be read.
     *
     * @param imgFile 本地图片路径，如："C:\\test.jpg";
     */

    public static String ImageToBase64ByLocal(String imgFile) {// 将图片文件转化为字节数组字符串，并对其进行Base64编码处理
        // 待处理的图片
        InputStream in = null;
        byte[] data = null;
        try {
            in = new FileInputStream(imgFile);
            // The buffer is sized from available(), which for a local file stream is normally the
            // remaining length, and then filled by a single read.
            data = new byte[in.available()];
            in.read(data);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // 对字节数组Base64编码
        BASE64Encoder encoder = new BASE64Encoder();
        // Only reached when the read succeeded. Any IOException has already returned null.
        return encoder.encode(data);// 返回Base64编码过的字节数组字符串

    }

    /**
     * 改变Fragment 不重新创建,不执行生命周期
     *
     * @param pos
     */
    public static void change2(int pos, List<BaseFragment> mFragments, FragmentManager manager, int repId) {
        // Each fragment gets its own transaction. A pos outside the list hides every fragment and
        // shows none.
        for (int i = 0; i < mFragments.size(); i++) {
            if (i == pos) {
                showFragment2(i, manager, mFragments, repId);
            } else {
                hideFragment2(i, manager, mFragments);
            }
        }
    }

    private static void hideFragment2(int index, FragmentManager manager, List<BaseFragment> mFragments) {
        FragmentTransaction currFragmentTransaction = manager.beginTransaction();
        Fragment currFragment = mFragments.get(index);
        // onPause is called by hand before the hide, even for a fragment that was never added,
        // because hiding alone does not pause it.
        currFragment.onPause();
        if (currFragment.isAdded()) {
            currFragmentTransaction.hide(currFragment);
            currFragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * 再次显示
     *
     * @param index
     */
    private static void showFragment2(int index, FragmentManager manager, List<BaseFragment> mFragments, int repId) {
        boolean wasAdded = false;
        FragmentTransaction startFragmentTransaction = manager.beginTransaction();
        Fragment startFragment = mFragments.get(index);
        // On first show the fragment is added into container repId. After that it is only shown
        // again.
        if (!startFragment.isAdded()) {
            startFragmentTransaction.add(repId, startFragment);
        } else {
            wasAdded = true;
            startFragmentTransaction.show(startFragment);
        }
        startFragmentTransaction.commitAllowingStateLoss();
        // Only a fragment that was re-shown gets a manual onResume. A newly added fragment goes
        // through its own lifecycle once the commit runs.
        if (wasAdded)
            startFragment.onResume();
    }

    public static double parseDouble(String text) {
        double n = 0;
        try {
            // Null, empty or malformed text gives 0, so "abc" and "0" cannot be told apart.
            n = Double.parseDouble(text);
        } catch (Exception e) {
        }
        return n;
    }

    public static long parseLong(String text) {
        long n = 0;
        // Any parse failure gives 0. A decimal such as "12.5" also gives 0, not 12.
        try {
            n = Long.parseLong(text);
        } catch (Exception e) {
        }
        return n;
    }

    public static void getAuth(BaseObserver<QAuth> observer) {
        // Uses the same login gate as getAccInfo: when logged out, the observer is never
        // subscribed.
        if(LoginUtil.isLogin())
        new HttpBuilder("/api/queryAuth.do").ObpostFull(QAuth.class).subscribe(observer);
    }

    public static void alert(Activity act, String msg, String con, String can, final IDialogListener listener) {
        AlertDialog.Builder b = new AlertDialog.Builder(act);
        b.setTitle("提示")
                .setMessage(msg)
                .setPositiveButton(con, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // isShowing is also checked, so only a visible current dialog is dismissed
                        // and its reference cleared.
                        if (currentDialog == dialog && currentDialog.isShowing()) {
                            currentDialog.dismiss();
                            currentDialog = null;
                        }
                        // The listener gets 1 for the confirm button and 0 for the cancel button.
                        // It is called whether or not this dialog was still the current one.
                        if (listener != null)
                            listener.click(1);

                    }
                })
                .setNegativeButton(can, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (currentDialog == dialog && currentDialog.isShowing()) {
                            currentDialog.dismiss();
                            currentDialog = null;
                        }
                        if (listener != null)
                            listener.click(0);
                    }
                });
        currentDialog = b.create();
        // Because back and outside taps are turned off, the two buttons are the only way the user
        // can close this dialog.
        currentDialog.setCancelable(false);// 按返回键不可取消
        currentDialog.setCanceledOnTouchOutside(false);// 单击外面不可取消
        currentDialog.show();

    }

    public interface IDialogListener {
        void click(int type);
    }

    /**
     * Starts a call at once rather than opening the dialer. ACTION_CALL needs the CALL_PHONE
     * permission, and without it startActivity throws a SecurityException.
     */
    public static void call(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        context.startActivity(intent);
    }

    /**
     * 格式化距离
     *
     * @param distance
     * @return
     */
    public static String mathDis(int distance) {
        // 999 gives "999m", 1500 gives "1.50km" because the scale stays at 2, and 1234 gives
        // "1.23km". Any negative value stays in meters, for example "-5000m".
        return distance < 1000 ? distance + "m" : new BigDecimal(distance).divide(new BigDecimal(1000), 2, BigDecimal.ROUND_HALF_UP) + "km";
    }

    /***
     * 将时长格式化为天、小时、分钟、秒
     *
     * @param time1
     * @param time2
     * @param time3
     * @param time4
     * @param validTimes
     */

    public static void setDate(TextView time1, TextView time2, TextView time3, TextView time4, long validTimes) {
        long mDay;// 天
        long mHour;// 小时
        long mMin;// 分钟
        long mSecond;// 秒
        // abs makes a negative duration show the same as a positive one. Example: 90061000 ms is 1
        // day, 1 hour, 1 minute and 1 second, shown as "01", "01", "01", "01". Days have no upper
        // cap, so 120 prints as "120".
        long date = Math.abs(validTimes);
        mDay = date / (24 * 60 * 60 * 1000);
        mHour = (date / (60 * 60 * 1000) - mDay * 24);
        mMin = ((date / (60 * 1000)) - mDay * 24 * 60 - mHour * 60);
        mSecond = (date / 1000 - mDay * 24 * 60 * 60 - mHour * 60 * 60 - mMin * 60);
        time1.setText(mDay < 10 ? "0" + mDay : mDay + "");
        time2.setText(mHour < 10 ? "0" + mHour : mHour + "");
        time3.setText(mMin < 10 ? "0" + mMin : mMin + "");
        time4.setText(mSecond < 10 ? "0" + mSecond : mSecond + "");

    }

    // 判断notification是否开启
    public static boolean isNotificationEnabled(Context context) {

        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }


    public static void showNotifyDialog(final Activity context) {
        // The prompt is shown only when notifications are off. Choosing confirm (type 1) opens the
        // settings screen.
        if (!isNotificationEnabled(context)) {
            AppUtil.alert(context, "请打开通知开关确保补仓提示能收到", "去开启", "取消", new IDialogListener() {
                @Override
                public void click(int type) {
                    if (type == 1) {
                        goToNotificationSetting(context);
                    }
                }
            });
        }
    }

    //跳转到通知设置页
    public static void goToNotificationSetting(Context context) {
        try {
            Intent intent = new Intent();
            // API 26 and up passes the package through the platform extra key. API 21 to 25 uses
            // the package and uid extras. Older versions open the app details screen instead.
            if (Build.VERSION.SDK_INT >= 26) {
                // android 8.0引导
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
            } else if (Build.VERSION.SDK_INT >= 21) {
                // android 5.0-7.1
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("app_package", context.getPackageName());
                intent.putExtra("app_uid", context.getApplicationInfo().uid);
            } else {
                // 其他
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            }
            // NEW_TASK is set so that a non-Activity context can start the screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // When no activity can handle the intent, this falls back to the main settings screen.
            // Any exception does the same through the catch.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            } else {
                goSystemSetting(context);
            }
        } catch (Exception e) {
            goSystemSetting(context);
        }
    }


    private static void goSystemSetting(Context context) {
        try {
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // A failure here is caught and dropped, so the method never throws and the user may
            // simply see nothing open.
            context.startActivity(intent);
        } catch (Exception e) {

        }
    }


    /**
     * 上传
     */
    public static void mutiFileUpload(final BaseActivity act, final List<TImage> fs, final MultiFileListener listener) {
        // The list is a shallow copy: the chain removes entries from the copy and not from the
        // caller's list, but the TImage objects are shared, so setWebUrl changes are visible to
        // the caller. fs must hold at least one image, because fileUp reads element 0 without
        // checking.
        final List<TImage> copy = new ArrayList<>();
        copy.addAll(fs);
        // Each chain starts empty: ids left by a chain that failed midway are not sent again.
        picIds = null;
        fileUp(act, copy, 0, listener);
    }

    /**
     * One array serves the whole running chain and is read from the asynchronous upload callbacks,
     * so only one chain should run at a time.
     */
    private static JSONArray picIds;

    /**
     * uploadFinish gets every id in list order. uploadFailure gets only the ids gathered before
     * the failing file.
     */
    public interface MultiFileListener {
        void uploadFinish(JSONArray ids);

        void uploadFailure(JSONArray ids);
    }

    public interface FileListener {
        void finish(Upload f);
    }

    public static void uploadImage(final BaseActivity act, final TImage file, final AppUtil.FileListener li) {
        act.showLoading();

        // The loading indicator is shown before the request and dismissed in both callbacks.
        new HttpBuilder("/pic/uploadPic").File("file", file.getCompressPath())
                .ObUpload(Upload.class).subscribe(new BaseObserver<Upload>() {
            @Override
            public void onSuccess(Upload upload) {
                act.dismissLoading();
                // setWebUrl runs before the ok check, so the TImage gets the reply's data either
                // way. li is called from this branch only when the response is ok.
                file.setWebUrl(upload.getData());
                // 成功请求到了数据
                if (AppUtil.isResponseOk(upload)) {
                    li.finish(upload);
                }
            }

            @Override
            public void onFailure(final ApiException e) {
                act.dismissLoading();
                super.onFailure(e);
                // A failed upload reaches li with no reply, so its caller can end.
                li.finish(null);
            }
        });
    }

    public static void fileUp(final BaseActivity act, final List<TImage> fs, final int pos, final MultiFileListener listener) {
        if (picIds == null) {
            picIds = new JSONArray();
        }

        String path = fs.get(0).getCompressPath();
        if (path.contains("http://") || path.contains("https://")) {
            // 这里不用上传文件，直接添加在json数组即可
            picIds.put(path);
            fs.remove(0);
            if (fs.size() > 0) {

                // Remote entries recurse at once on the same call stack. Local entries recurse
                // later, from the upload callback.
                fileUp(act, fs, pos + 1, listener);

            } else {
                if (listener != null) {
                    listener.uploadFinish(picIds);
                    // picIds is reset only inside this listener branch. With a null listener the
                    // ids stay until mutiFileUpload starts the next chain.
                    picIds = null;
                }
            }
        } else {   // 这里必须是非网络路径，上传之后返回图片地址
            // uploadImage calls this listener with an ok response, or with null when the request
            // failed. A failure ends the chain through uploadFailure with the ids gathered so far.
            uploadImage(act, fs.get(0), new AppUtil.FileListener() {
                @Override
                public void finish(Upload f) {
                    // A null reply from a failed request fails isResponseOk and lands in the
                    // failure branch. Example: [remote, local, local] where the second local file
                    // fails calls uploadFailure with [remote url, first uploaded id].
                    if (AppUtil.isResponseOk(f)) {
                        picIds.put(f.getData());
                        fs.remove(0);
                    } else {
                        if (listener != null) {
                            listener.uploadFailure(picIds);
                        }
                        picIds = null;
                        return;
                    }
                    if (fs.size() > 0) {
                        fileUp(act, fs, pos + 1, listener);
                    } else {
                        if (listener != null) {
                            listener.uploadFinish(picIds);
                            picIds = null;
                        }
                    }
                }
            });
        }
    }

    /**
     * 保存图片到本地
     *
     * @param bitmap 要保存的图片
     */
    public static String saveBitmap(Bitmap bitmap, String targetFileName) {
        File targetpath = new File(Constants.IMAGE_PATH);

        String path = null;
        try {
            // The folder under IMAGE_PATH is created when missing. The targetFileName is used as
            // given, because format("%s") leaves it unchanged.
            if (!targetpath.exists()) {
                targetpath.mkdirs();
            }

            File targetFile = new File(targetpath, String.format("%s", targetFileName));
            if (!targetFile.exists()) {
                targetFile.createNewFile();
            }

            FileOutputStream outputStream = new FileOutputStream(targetFile);
            // A null bitmap still leaves an empty file in place and returns its path.
            if (null != bitmap) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            }
            outputStream.flush();
            outputStream.close();
            // The path is set only after the stream closes. Any exception before this point makes
            // the method return null.
            path = targetFile.getPath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    public static void saveImage(final Context context, final String urlString, final String targetPath) {
        // Runs on a new thread with no callback, so the caller can't learn when the save ends or
        // whether it worked. Errors are only printed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(urlString);

                    // 打开连接
                    URLConnection urlConnection = url.openConnection();
                    InputStream inputStream;

                    inputStream = urlConnection.getInputStream();

                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    saveBitmap(bitmap, targetPath);
                    inputStream.close();

                    //通知相册更新
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    // This builds the same folder-plus-name file that saveBitmap wrote, so the
                    // media scanner is told about that exact file.
                    Uri uri = Uri.fromFile(new File(Constants.IMAGE_PATH, String.format("%s", targetPath)));
                    intent.setData(uri);
                    context.sendBroadcast(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }


    /**
     * 显示popwindows
     *
     * @param context
     */

    public static Dialog getPopDialog(final Context context, final IDialogClickLister listener, final String[] content, String title,int width) {
        // The dialog is shown before it is returned, so the caller can keep the result and dismiss
        // it later. Back and outside taps both close it.
        View view = View.inflate(context, R.layout.ye_dialog, null);
        final Dialog popWindow = new Dialog(context, R.style.Dialog_loading);
        ListView lvDialog = view.findViewById(R.id.lv_dialog);
        TextView name = view.findViewById(R.id.tv_name);
        name.setText(title);
        lvDialog.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return content == null ? 0 : content.length;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = View.inflate(context, R.layout.dialog_item, null);
                TextView tvContent = view.findViewById(R.id.tv_content);
                tvContent.setText(content[position]);
                return view;
            }
        });
        lvDialog.requestFocus();


        lvDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener gets the tapped row's index before the dialog closes.
                listener.itemClick(position);
                popWindow.dismiss();
            }
        });
        // 设置高度
        RelativeLayout.LayoutParams lp;
        // Up to 8 rows wrap their content. More rows fix the height at screen height minus 100dp
        // so the list scrolls. Width is in dp and defaults to 220 when width is 0 or less.
        // Example: width 0 with 10 rows gives a dialog 220dp wide and screenH − 100dp tall.
        if (content.length <= 8) {
            lp = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(context, width>0?width:220), ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            lp = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(context, width>0?width:220), DisplayUtil.getScreenH(context) - DisplayUtil.dip2px(context, 100));
        }

        popWindow.setContentView(view, lp);
        popWindow.setCancelable(true);
        popWindow.setCanceledOnTouchOutside(true);
        popWindow.show();
        return popWindow;
    }

    public interface IDialogClickLister {
        void itemClick(int position);
    }

}
