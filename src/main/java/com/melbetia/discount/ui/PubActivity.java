/*
 * Screen for composing a discount post and sending it to the "/discount/save" endpoint. onCreate
 * picks the starting tab from UserUtil.getType(). Tab clicks go through onViewClicked,
 * setDefaultStyle or setWeekendStyle, which restyle the tabs through initStyle, set the `type`
 * field and show or hide the rows that type needs. The pickers and onActivityResult fill the time,
 * picture and category state. The tv_pub click validates the rows for the current `type`, asks
 * FilesView for the picture array, and only then calls doPub. The `type` and `activityType` fields
 * are the shared state that decides both what is checked and which optional parameters are posted.
 */
package com.melbetia.discount.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.melbetia.discount.R;
import com.melbetia.discount.common.BaseActivity;
import com.melbetia.discount.common.Constants;
import com.melbetia.discount.common.network.HttpBuilder;
import com.melbetia.discount.common.network.base.DefaultResponse;
import com.melbetia.discount.common.network.rxjava.BaseObserver;
import com.melbetia.discount.common.util.DateUtils;
import com.melbetia.discount.common.util.ToastUtils;
import com.melbetia.discount.common.util.UserUtil;
import com.melbetia.discount.entity.CityInfo;
import com.melbetia.discount.util.AppUtil;
import com.melbetia.discount.view.FilesView;

import java.util.ArrayList;

import org.devio.takephoto.model.TImage;
import org.json.JSONArray;

/**
 * add is the FilesView.IAddListener callback; fileView is handed this activity through setAct in
 * onCreate.
 */
public class PubActivity extends BaseActivity implements FilesView.IAddListener {
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.file_view)
    FilesView fileView;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.ll_top_bar)
    LinearLayout llTopBar;
    @BindView(R.id.tv_zxhd)
    TextView tvZxhd;
    @BindView(R.id.tv_mj)
    TextView tvMj;
    @BindView(R.id.tv_cx)
    TextView tvCx;
    @BindView(R.id.tv_tj)
    TextView tvTj;
    @BindView(R.id.tv_mfyl)
    TextView tvMfyl;
    @BindView(R.id.tv_start_time)
    TextView tvStartTime;
    @BindView(R.id.ll_start_time)
    LinearLayout llStartTime;
    @BindView(R.id.tv_end_time)
    TextView tvEndTime;
    @BindView(R.id.ll_end_time)
    LinearLayout llEndTime;
    @BindView(R.id.tv_tip)
    TextView tvTip;
    @BindView(R.id.tv_pub)
    TextView tvPub;
    @BindView(R.id.ll_zxhd_type)
    LinearLayout llZxhdType;
    @BindView(R.id.et_count)
    EditText etCount;
    @BindView(R.id.et_count_zl)
    EditText etCountZl;
    @BindView(R.id.tv_tip_count)
    TextView tvTipCount;
    @BindView(R.id.ll_tj_yj)
    LinearLayout llTjYj;
    @BindView(R.id.ll_tj_xj)
    LinearLayout llTjXj;
    @BindView(R.id.et_yj)
    EditText etYj;
    @BindView(R.id.et_xj)
    EditText etXj;
    @BindView(R.id.ll_count)
    LinearLayout llCount;
    @BindView(R.id.ll_count_zl)
    LinearLayout llCountZl;
    @BindView(R.id.tv_zmql)
    TextView tvZmql;
    @BindView(R.id.tv_zmqnr_fl)
    TextView tvZmqnrFl;
    @BindView(R.id.ll_zmqnr_fl)
    LinearLayout llZmqnrFl;

    /**
     * yj and xj are read from etYj and etXj only on the on-sale submit path, then posted as price
     * and discountprice; for other types they keep null or whatever an earlier on-sale attempt
     * read.
     */
    private String xj, yj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.act_pub);
        ButterKnife.bind(this);
        super.onCreate(savedInstanceState);
        initTopBar("发布");
        fileView.setAct(this);
        fileView.setTip("商家优惠图最多5张");

        /**
         * 显示输入框已输入字数
         */
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts the whole field rather than the changed range, so 15 characters show as
                // "15/200"; the 200 is only displayed here, not enforced.
                int len = etContent.getText().toString().length();
                tvTipCount.setText(len + "/200");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Type 1 users get the latest-activity, on-sale and free-gift tabs and start on
        // latest-activity; every other type sees only the weekend tab and starts there. Either
        // branch overwrites the `type` default.
        if (UserUtil.getType() == 1) {
            setDefaultStyle();
            tvZmql.setVisibility(View.GONE);
            tvZxhd.setVisibility(View.VISIBLE);
            tvTj.setVisibility(View.VISIBLE);
            tvMfyl.setVisibility(View.VISIBLE);

        } else {
            setWeekendStyle();
            tvZmql.setVisibility(View.VISIBLE);
            tvZxhd.setVisibility(View.GONE);
            tvTj.setVisibility(View.GONE);
            tvMfyl.setVisibility(View.GONE);
        }
    }

    /**
     * Changed only by the tv_mj and tv_cx clicks, and posted only when type is ACTIVITY, so it
     * survives switching to another tab and back.
     */
    private String activityType = "FULLOFF";//FULLOFF满减活动   DISCOUNT促销活动
    private String type = "ACTIVITY";//ACTIVITY最新活动   ONSALE特价商品  FREE免费有礼  WEEKEND周边游
    /**
     * Set by the time pickers, but the submit path re-reads both from the TextViews, so the shown
     * text is what gets posted.
     */
    private String startTime = "";
    private String endTime = "";
    private String content = "";
    /**
     * Read from etCount and etCountZl only on the FREE submit path, yet posted for every type,
     * empty unless a free-gift submit got that far.
     */
    private String assistanceCount = "";
    private String freeCount = "";
    /**
     * Filled only by the request-code-55 branch of onActivityResult and posted only when type is
     * WEEKEND.
     */
    private String weekendClassifyId = "";//周边游类型id

    @OnClick({R.id.tv_zxhd, R.id.tv_mj, R.id.ll_start_time, R.id.tv_cx, R.id.tv_tj, R.id.tv_mfyl, R.id.ll_end_time, R.id.tv_pub,R.id.tv_zmql})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // The four tab clicks each restyle all tabs, so only one tab is ever highlighted;
            // tv_mj and tv_cx below only switch the sub-choice inside the latest-activity tab.
            case R.id.tv_zmql:
                setWeekendStyle();
                break;
            case R.id.tv_zxhd:
                setDefaultStyle();
                break;
            case R.id.tv_mfyl:
                // Selected index 3 highlights tvMfyl. The free-gift layout is the only one showing
                // both count rows, which the submit path then requires.
                initStyle(3, R.drawable.type_zxhd, R.drawable.type_tj_h, R.drawable.type_mfyl_b, R.drawable.type_zxhd);
                type = "FREE";
                etContent.setHint("请输入您的免费有礼活动详情和免费礼品简介");
                fileView.setVisibility(View.VISIBLE);
                llCount.setVisibility(View.VISIBLE);
                llCountZl.setVisibility(View.VISIBLE);
                llZxhdType.setVisibility(View.GONE);
                llZmqnrFl.setVisibility(View.GONE);
                fileView.setVisibility(View.VISIBLE);
                llTjYj.setVisibility(View.GONE);
                llTjXj.setVisibility(View.GONE);
                fileView.setTip("请上传免费礼品的全方位展示图（最多5张）");
                // The indexes of notices are fixed: 0 full-off, 1 discount, 2 on-sale, 3 free gift,
                // 4 weekend. Reordering notices changes which notice each tab shows.
                tvTip.setText(notices[3]);
                break;
            case R.id.tv_tj:
                // Selected index 2 highlights tvTj and shows the original and current price rows,
                // which submit requires as yj and xj.
                initStyle(2, R.drawable.type_zxhd, R.drawable.type_tj, R.drawable.type_mfyl, R.drawable.type_zxhd);
                type = "ONSALE";
                etContent.setHint("请输入您的特价商品详情简介");
                fileView.setVisibility(View.VISIBLE);
                llCount.setVisibility(View.GONE);
                llCountZl.setVisibility(View.GONE);
                llZxhdType.setVisibility(View.GONE);
                llZmqnrFl.setVisibility(View.GONE);
                fileView.setVisibility(View.VISIBLE);
                llTjYj.setVisibility(View.VISIBLE);
                llTjXj.setVisibility(View.VISIBLE);
                fileView.setTip("请上传您特价商品的全方位展示图（最多5张）");
                tvTip.setText(notices[2]);
                break;
            case R.id.tv_mj:
                // Only activityType, the hint and the notice change here; type stays ACTIVITY, and
                // the pair of buttons is kept mutually exclusive by setting one red and the other
                // white.
                tvMj.setBackgroundResource(R.drawable.red_pub);
                tvMj.setTextColor(ContextCompat.getColor(this, R.color.red));

                tvCx.setBackgroundResource(R.drawable.white_pub);
                tvCx.setTextColor(ContextCompat.getColor(this, R.color.black_3));
                activityType = "FULLOFF";
                etContent.setHint("请输入您的满减活动详情");
                tvTip.setText(notices[0]);
                break;
            case R.id.tv_cx:
                tvCx.setBackgroundResource(R.drawable.red_pub);
                tvCx.setTextColor(ContextCompat.getColor(this, R.color.red));

                tvMj.setBackgroundResource(R.drawable.white_pub);
                tvMj.setTextColor(ContextCompat.getColor(this, R.color.black_3));
                activityType = "DISCOUNT";
                tvTip.setText(notices[1]);
                etContent.setHint("请输入您的促销优惠活动详情");
                break;
            case R.id.ll_start_time: {
                // The boolean array is pickerview's year, month, day, hour, minute, second order,
                // so seconds are hidden. The callback formats the picked date with
                // DateUtils.getyymmddhhmm into both the field and the label.
                TimePickerView pvTime = new TimePickerBuilder(this, (date, v) -> {
                    startTime = DateUtils.getyymmddhhmm(date);
                    tvStartTime.setText(startTime);
                }).setType(new boolean[]{true, true, true, true, true, false}).build();
                pvTime.show();
            }
            break;
            case R.id.ll_end_time: {
                TimePickerView pvEndTime = new TimePickerBuilder(this, (date, v) -> {
                    endTime = DateUtils.getyymmddhhmm(date);
                    tvEndTime.setText(endTime);
                }).setType(new boolean[]{true, true, true, true, true, false}).build();
                pvEndTime.show();
            }
            break;
            case R.id.tv_pub:
                content = etContent.getText().toString().trim();
                // Picks the empty-content message by type; any type other than ACTIVITY, ONSALE or
                // FREE, which here means WEEKEND, gets the last one. A true result from
                // AppUtil.handleNull stops the submit.
                if (AppUtil.handleNull(content, "ACTIVITY".equals(type) ? "请输入最新活动" : "ONSALE".equals(type) ? "请输入特价信息" : "FREE".equals(type) ? "请输入免费有礼信息" : "请输入周边游信息"))
                    return;
                if ("FREE".equals(type)) {
                    freeCount = etCount.getText().toString().trim();
                    if (AppUtil.handleNull(freeCount, "请输入免费数量"))
                        return;
                    assistanceCount = etCountZl.getText().toString().trim();
                    if (AppUtil.handleNull(assistanceCount, "请输入领取助力限制数量"))
                        return;

                }
                // Checks the category label rather than weekendClassifyId; both are set together
                // in onActivityResult, so a shown name implies an id.
                if ("WEEKEND".equals(type)) {
                    if (AppUtil.handleNull(tvZmqnrFl.getText().toString().trim(), "请选择分类"))
                        return;

                }
                if ("ONSALE".equals(type)) {
                    yj = etYj.getText().toString().trim();
                    if (AppUtil.handleNull(yj, "请输入原价"))
                        return;
                    xj = etXj.getText().toString().trim();
                    if (AppUtil.handleNull(xj, "请输入现价"))
                        return;
                }

                // Time checks come after the type-specific ones, so the first missing field in
                // that order is the one reported.
                startTime = tvStartTime.getText().toString().trim();
                if (AppUtil.handleNull(startTime, "请选择开始时间"))
                    return;
                endTime = tvEndTime.getText().toString().trim();
                if (AppUtil.handleNull(endTime, "请选择结束时间"))
                    return;

                // doPub runs only when FilesView hands back the JSONArray through this callback,
                // so the post waits on the pictures.
                fileView.getFiles(this, pic -> {
                    doPub(pic);
                });
                break;
        }
    }

    /**
     * This is the latest-activity layout. It shows the full-off/discount sub-choice, hides the
     * picture view and the count and price rows. activityType is left as it was, and the notice
     * and hint follow it.
     */
    private void setDefaultStyle() {
        // Selected index 1 highlights tvZxhd; the weekend icon passed last is its non-highlighted
        // one.
        initStyle(1, R.drawable.type_zxhd_b, R.drawable.type_tj_h, R.drawable.type_mfyl, R.drawable.type_zxhd);
        etContent.setHint("DISCOUNT".equals(activityType) ? "请输入您的促销优惠活动详情" : "请输入您的满减活动详情");
        tvTip.setText(notices["DISCOUNT".equals(activityType) ? 1 : 0]);
        type = "ACTIVITY";

        fileView.setVisibility(View.GONE);
        llCount.setVisibility(View.GONE);
        llCountZl.setVisibility(View.GONE);
        llZxhdType.setVisibility(View.VISIBLE);
        llZmqnrFl.setVisibility(View.GONE);
        fileView.setVisibility(View.GONE);
        llTjYj.setVisibility(View.GONE);
        llTjXj.setVisibility(View.GONE);
        fileView.setTip("");
    }

    private void setWeekendStyle() {
        // Selected index 4 highlights tvZmql. Type becomes WEEKEND, which makes submit require a
        // category and doPub add weekendClassifyId.
        initStyle(4, R.drawable.type_zxhd, R.drawable.type_tj_h, R.drawable.type_mfyl, R.drawable.type_zxhd_b);
        type = "WEEKEND";
        etContent.setHint("请输入您景区内进行的优惠活动详情");
        tvTip.setText(notices[4]);

        fileView.setVisibility(View.VISIBLE);
        llCount.setVisibility(View.GONE);
        llCountZl.setVisibility(View.GONE);
        llZxhdType.setVisibility(View.GONE);
        llZmqnrFl.setVisibility(View.VISIBLE);
        fileView.setVisibility(View.VISIBLE);
        llTjYj.setVisibility(View.GONE);
        llTjXj.setVisibility(View.GONE);
        fileView.setTip("请上传周边游照片(最多5张)");
    }

    private void doPub(JSONArray introducePics) {
        // Every common field is posted for all types, including the counts and prices that belong
        // to a single type; only activityType and weekendClassifyId are added conditionally below.
        HttpBuilder builder = new HttpBuilder("/discount/save")
                .Params("assistanceCount", assistanceCount)
                .Params("companyId", UserUtil.getCompanyId())
                .Params("content", content)
                .Params("endTime", endTime)
                .Params("freeCount", freeCount)
                .Params("introducePics", introducePics)
                .Params("startTime", startTime)
                .Params("price", yj)
                .Params("discountprice", xj)
                .Params("type", type);
        if ("ACTIVITY".equals(type))
            builder.Params("activityType", activityType);
        if ("WEEKEND".equals(type))
            builder.Params("weekendClassifyId", weekendClassifyId);

        // Only onSuccess is overridden: a success shows a toast and closes the screen, while this
        // class does nothing itself on failure, so the screen stays open with its input.
        builder.ObpostFull(DefaultResponse.class).subscribe(new BaseObserver<DefaultResponse>() {
            @Override
            public void onSuccess(DefaultResponse defaultResponse) {
                ToastUtils.showToast("发布成功");
                finish();
            }
        });

    }

    /**
     * Styles the four tabs in one pass: the tab whose index equals selected (1 latest activity, 2
     * on-sale, 3 free gift, 4 weekend) gets white text on yel_pub, the rest #333333 on white_pub.
     * For example initStyle(2, ...) highlights only tvTj. The four drawables are the left icons in
     * the same order.
     */
    private void initStyle(int selected, int left, int left2, int left3, int left4) {
        // setCompoundDrawables draws nothing unless the drawable already has bounds, hence the
        // setBounds to its minimum size before each one.
        Drawable drawable = getResources().getDrawable(left);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        tvZxhd.setCompoundDrawables(drawable, null, null, null);
        tvZxhd.setTextColor(selected == 1 ? Color.WHITE : Color.parseColor("#333333"));
        tvZxhd.setBackgroundResource(selected == 1 ? R.drawable.yel_pub : R.drawable.white_pub);

        Drawable drawable2 = getResources().getDrawable(left2);
        drawable2.setBounds(0, 0, drawable2.getMinimumWidth(),
                drawable2.getMinimumHeight());
        tvTj.setCompoundDrawables(drawable2, null, null, null);
        tvTj.setTextColor(selected == 2 ? Color.WHITE : Color.parseColor("#333333"));
        tvTj.setBackgroundResource(selected == 2 ? R.drawable.yel_pub : R.drawable.white_pub);

        Drawable drawable3 = getResources().getDrawable(left3);
        drawable3.setBounds(0, 0, drawable3.getMinimumWidth(),
                drawable3.getMinimumHeight());
        tvMfyl.setCompoundDrawables(drawable3, null, null, null);
        tvMfyl.setTextColor(selected == 3 ? Color.WHITE : Color.parseColor("#333333"));
        tvMfyl.setBackgroundResource(selected == 3 ? R.drawable.yel_pub : R.drawable.white_pub);

        Drawable drawable4 = getResources().getDrawable(left4);
        drawable4.setBounds(0, 0, drawable4.getMinimumWidth(),
                drawable4.getMinimumHeight());
        tvZmql.setCompoundDrawables(drawable4, null, null, null);
        tvZmql.setTextColor(selected == 4 ? Color.WHITE : Color.parseColor("#333333"));
        tvZmql.setBackgroundResource(selected == 4 ? R.drawable.yel_pub : R.drawable.white_pub);

    }

    /**
     * The picker is offered only the slots still free out of 5. For example, with 3 photos already
     * added, free is 2. With 5 or more it shows a toast instead.
     */
    @Override
    public void add(int max) {
        int free = 5 - (fileView.getPhotoPaths() != null ? fileView.getPhotoPaths().size() : 0);
        if (free > 0) {
            Intent intent = new Intent(this, PicActivity.class);
            intent.putExtra(Constants.ACTIVITY_KEY_ID, true);//是否为多选
            intent.putExtra(Constants.ACTIVITY_KEY_ID_EXTRA, free);//可选图张数
            // Request code 5 ties the result to the picture branch of onActivityResult, which
            // appends the chosen TImage list to fileView.
            startActivityForResult(intent, 5);
        } else {
            ToastUtils.showToast("最多只能选择5张照片");
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result that is not RESULT_OK, such as the picker being cancelled, falls through both
        // branches and changes nothing.
        if (requestCode == 5 && resultCode == RESULT_OK) {
            ArrayList<TImage> imgs = (ArrayList<TImage>) data.getSerializableExtra(Constants.ACTIVITY_KEY_ID);
            fileView.addDatas(imgs);
        } else if (requestCode == 55 && resultCode == RESULT_OK) {

            // Stores the id as a string for the post and shows the name, which the weekend submit
            // check reads.
            CityInfo.DataBean classify = (CityInfo.DataBean) data.getSerializableExtra(Constants.ACTIVITY_KEY_ID);
            weekendClassifyId = classify.getId() + "";
            tvZmqnrFl.setText(classify.getName());
        }
        // The base handling runs after both branches, for every request code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick(R.id.ll_zmqnr_fl)
    public void onViewClicked() {
        // Opens the weekend category chooser; the request-code-55 branch of onActivityResult is
        // what fills tvZmqnrFl and weekendClassifyId.
        QneChooseActivity.launch(this);
    }


    /**
     * As a field initializer this array is filled while the activity is constructed, before
     * onCreate, so the style methods can index it from the first call.
     */
    String[] notices = {"发布满减活动须知：\n" +
            "          发布您店内正在进行的满减优惠活动详情和活动开始截止时间，截止时间结束后方可再发布新的满减优惠活动，中途如您满减优惠活动有变动可在我的发布页删除后重新发布。\n" +
            "          帮助您们是我们最大的使命，如您有好的建议和问题请微信电话联系我们。\n" +
            "          您发布的资讯将以距离远近的先后顺序展现给用户，也请如实发布，平台零容忍一切恶意虚假的广告行为。",

            "发布促销活动须知：\n" +
                    "          发布您店内正在进行的促销优惠活动详情和活动开始截止时间，截止时间结束后方可再发布新的促销活动，中途如您促销优惠活动有变动可在我的发布页删除后重新发布。\n" +
                    "          帮助您们是我们最大的使命，如您有好的建议和问题请微信电话联系我们。\n" +
                    "          您发布的资讯将以距离远近的先后顺序展现给用户，也请如实发布，平台零容忍一切恶意欺瞒消费者的行为。",

            "发布特价商品活动须知：\n" +
                    "           发布您店内正在进行的特价商品详情和活动开始截止时间，如您店内有多种特价商品，可最多发3条。发布后如某一特价活动有变动，请在我的发布页及时删除后重新发布。\n" +
                    "            帮助您们是我们最大的使命，如您有好的建议和问题请微信电话联系我们。\n" +
                    "           您发布的资讯将以距离远近的先后顺序展现给用户，也请如实发布，平台零容忍一切恶意虚假的广告行为。",

            "发布免费有礼活动须知：\n" +
                    "         发布您店内正在进行的免费有礼优惠活动详情和活动开始截止时间，截止时间结束后方可再发布新的免费有礼活动，中途如您免费有礼优惠活动有变动可在我的发布页删除后重新发布。\n" +
                    "          帮助您们是我们最大的使命，如您有好的建议和问题请微信电话联系我们。\n" +
                    "          您发布的资讯将以距离远近的先后顺序展现给用户，也请如实发布，平台零容忍一切恶意虚假的广告行为。",
            "发布周边游活动须知：\n" +
                    "           发布您景区内正在进行的优惠活动详情和活动开始截止时间，截止时间结束后方可再发布新的活动，中途如您的活动有变动可在我的发布页删除后重新发布。\n" +
                    "            帮助您们是我们最大的使命，如您有好的建议和问题请微信电话联系我们。\n" +
                    "           您发布的资讯将以距离远近的先后顺序展现给用户，也请如实发布，平台零容忍一切恶意虚假的广告行为。"
    };


}
