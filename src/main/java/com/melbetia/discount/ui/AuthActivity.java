/*
 * Collects a merchant's verification details and images, uploads the images, then submits the
 * record. Pickers started from onViewClicked report back through onActivityResult, which fills
 * shared fields: district, category, trade area, location or POI, and image slots. In edit mode,
 * setDatas fills the same fields from the server record. A submit runs doPub to validate, then
 * FilesView.getFiles for the intro pictures, then doUpLoad to upload each slot image in a fixed
 * chain. Only after the last slot does doPublish post everything, so those fields must be set by
 * then because it reads them directly.
 */
package com.melbetia.discount.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.PoiItem;
import com.melbetia.discount.R;
import com.melbetia.discount.common.BaseActivity;
import com.melbetia.discount.common.Constants;
import com.melbetia.discount.common.image.CommonImageLoader;
import com.melbetia.discount.common.network.HttpBuilder;
import com.melbetia.discount.common.network.base.DefaultResponse;
import com.melbetia.discount.common.network.exception.ApiException;
import com.melbetia.discount.common.network.rxjava.BaseObserver;
import com.melbetia.discount.common.util.ToastUtils;
import com.melbetia.discount.common.util.UserUtil;
import com.melbetia.discount.entity.AuthDetail;
import com.melbetia.discount.entity.Circle;
import com.melbetia.discount.entity.CityInfo;
import com.melbetia.discount.entity.Kinds;
import com.melbetia.discount.entity.Upload;
import com.melbetia.discount.util.AppUtil;
import com.melbetia.discount.util.LocationUtil;
import com.melbetia.discount.view.FilesView;

import java.util.ArrayList;
import java.util.List;

import org.devio.takephoto.model.TImage;
import org.json.JSONArray;

/**
 * Form for submitting or editing merchant verification. When isEdit is true it preloads the existing
 * record and posts to /company/update; otherwise it posts a new request to /company/approve.
 */
public class AuthActivity extends BaseActivity implements FilesView.IAddListener {

    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.iv_sfz)
    ImageView ivSfz;
    @BindView(R.id.iv_yyzz)
    ImageView ivYyzz;
    @BindView(R.id.iv_mtz)
    ImageView ivMtz;
    @BindView(R.id.tv_next)
    TextView tvNext;
    @BindView(R.id.file_view)
    FilesView fileView;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_exra)
    TextView tvExra;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.tv_kinds)
    TextView tvKinds;
    @BindView(R.id.tv_circle)
    TextView tvCircle;
    @BindView(R.id.tv_detail)
    TextView tvDetail;
    @BindView(R.id.tv_mobile)
    EditText tvMobile;
    @BindView(R.id.tv_time)
    TextView tvTime;
    /**
     * The district chosen through request 99, or rebuilt by setDatas. Its adcode feeds the
     * district, city and province params, and the circle and address pickers will not open while
     * it is null.
     */
    private CityInfo.DataBean cd;
    private boolean isEdit;
    private Circle.DataBean circle;
    private Kinds.DataBean.ChildrenBean childrenBean;
    /**
     * The top-level category. doPublish reads its id directly, so request 97 or setDatas must set
     * it before submitting.
     */
    private Kinds.DataBean.ParentBean parentBean;
    /**
     * Slot images. Each holds a local compress path after picking and gains a web URL once
     * uploaded. doPub requires Yyzz, Sfz and Mtz; Jyxkz, Gzh and Xcx are optional and are sent as
     * "" when null.
     */
    private TImage imgSfz, imgYyzz, imgMtz, imgJyxkz, imgGzh, imgXcx;
    private String time, detail, name, mobile;
    /**
     * poi and location are alternative coordinate sources. doPublish prefers location and falls
     * back to poi, and a POI pick (request 98) clears location.
     */
    private PoiItem poi;
    private AMapLocation location;
    /**
     * Sent as the type param: 2 when the parent category is named 周边游, otherwise 1. setDatas
     * copies the stored value.
     */
    private int type = 1;
    private CityInfo.DataBean pro;
    private CityInfo.DataBean city;
    private AuthDetail.DataBean data;
    @BindView(R.id.tv_web)
    EditText tvWeb;
    @BindView(R.id.iv_jyxk)
    ImageView ivJyxk;
    @BindView(R.id.iv_gzh)
    ImageView ivGzh;
    @BindView(R.id.iv_xcx)
    ImageView ivXcx;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Layout and view binding happen before super.onCreate, so the bound views already exist
        // when the base class's onCreate runs.
        setContentView(R.layout.act_auth);
        ButterKnife.bind(this);
        super.onCreate(savedInstanceState);
        initTopBar("商家认证");
        // This is the same extra that launch sets to true. Starting without it, as
        // AuthResultActivity does, makes this a new submission.
        isEdit = getIntent().getBooleanExtra(Constants.ACTIVITY_KEY_ID, false);
        fileView.setAct(this, 10);
        if (isEdit) getUserInfo();
    }

    private void getUserInfo() {
        // Loads the stored record of the current company. A response AppUtil rejects leaves the
        // form unfilled.
        new HttpBuilder("/company/detail")
                .Params("id", UserUtil.getCompanyId())
                .ObpostFull(AuthDetail.class)
                .subscribe(new BaseObserver<AuthDetail>() {
                    @Override
                    public void onSuccess(AuthDetail detail) {
                        if (!AppUtil.isResponseOk(detail)) {
                            return;
                        }
                        setDatas(detail.getData());
                    }
                });
    }

    /**
     * The six slot image views map to request codes 10 to 15, and onActivityResult uses those
     * codes to pick which image field to replace.
     */
    @OnClick({R.id.iv_xcx, R.id.iv_jyxk, R.id.iv_gzh, R.id.tv_exra, R.id.iv_mtz, R.id.iv_sfz, R.id.iv_yyzz, R.id.tv_kinds, R.id.tv_circle, R.id.tv_detail, R.id.tv_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_xcx:
                addOne(15);
                break;
            case R.id.iv_jyxk:
                addOne(13);
                break;
            case R.id.iv_gzh:
                addOne(14);
                break;
            case R.id.tv_exra:
                CityChooseActivity.launch(this, "0", 1, 3);
                break;
            case R.id.iv_mtz:
                addOne(12);
                break;
            case R.id.iv_sfz:
                addOne(11);
                break;
            case R.id.iv_yyzz:
                addOne(10);
                break;
            case R.id.tv_kinds:
                Intent intent = new Intent(AuthActivity.this, KindsSelActivity.class);
                startActivityForResult(intent, 97);
                break;
            case R.id.tv_circle:
                // Trade areas depend on the district, so it must be picked first. A location with
                // a zero latitude or longitude is refused, while a null location (never set, or
                // cleared by a POI pick) passes.
                if (cd == null) {
                    ToastUtils.showToast("请选择区");
                } else if (location != null && (location.getLatitude() == 0 || location.getLongitude() == 0)) {
                    ToastUtils.showToast("请填写详细地址");
                } else {
                    CircleChooseActivity.launch(AuthActivity.this, cd);
                }
                break;
            case R.id.tv_detail:
                if (cd == null) {
                    ToastUtils.showToast("请选择区");
                } else {
                    AddressSearchActivity.launch(AuthActivity.this, cd);
                }
                break;
            case R.id.tv_next:
                doPub();
                break;
        }
    }

    /**
     * 提交认证
     */
    private void doPub() {
        // Checks run in form order and stop at the first empty field, toasting its message. The
        // trade area text is read but not required.
        detail = tvDetail.getText().toString().trim();
        if (AppUtil.handleNull(detail, "请完善详细地址")) return;
        String area = tvExra.getText().toString().trim();
        if (AppUtil.handleNull(area, "请选择所在区")) return;
        name = etName.getText().toString().trim();
        if (AppUtil.handleNull(name, "请填写商家名称")) return;
        String kinds = tvKinds.getText().toString().trim();
        if (AppUtil.handleNull(kinds, "请选择商家所属分类")) return;
        tvCircle.getText().toString().trim();
        mobile = tvMobile.getText().toString().trim();
        if (AppUtil.handleNull(mobile, "请输入电话")) return;
        time = tvTime.getText().toString().trim();
        if (AppUtil.handleNull(time, "请选择营业时间")) return;
        // Only the three required slot images are checked here; doUpLoad passes over the optional
        // ones when they are null.
        if (imgYyzz == null) {
            ToastUtils.showToast("请上传营业执照");
            return;
        } else if (imgSfz == null) {
            ToastUtils.showToast("请上传法人手持身份证");
            return;
        } else if (imgMtz == null) {
            ToastUtils.showToast("请上传门头照");
            return;
        }
        // Once FilesView hands back the intro pictures as a JSONArray, at least two are needed.
        // With fewer, nothing is uploaded or sent.
        fileView.getFiles(this, new FilesView.FileLister() {
            @Override
            public void finish(JSONArray pic) {
                if (pic.length() < 2) {
                    ToastUtils.showToast("请至少传2张介绍图");
                }else {
                    // Starts the upload chain at slot 1 (imgYyzz) and carries the picture array
                    // through to doPublish.
                    doUpLoad(1, imgYyzz, pic);
                }
            }
        });
    }

    /**
     * Reads cd, parentBean, the three required images and location or poi without checks, so it
     * runs only at the end of doUpLoad, after doPub has validated the visible fields. A missing
     * subcategory, null optional images, and a circle that is null or has id -1 are all sent as
     * empty strings.
     */
    private void doPublish(JSONArray pics) {
        // isEdit picks the endpoint and whether the real company id is sent; a new request sends
        // an empty companyId.
        new HttpBuilder(isEdit ? "/company/update" : "/company/approve")
                .Params("address", detail)
                .Params("companyId", isEdit?UserUtil.getCompanyId():"")
                .Params("businesshours", time)
                .Params("city", LocationUtil.repAdcode(cd.getAdcode()))
                .Params("classifyId1", parentBean.getId())
                .Params("classifyId2", childrenBean == null ? "" : childrenBean.getId())
                .Params("companyname", name)
                .Params("district", cd.getAdcode())
                .Params("idCardPic", imgSfz.getWebUrl())
                .Params("introducePics", pics)
                .Params("latitude", location != null ? location.getLatitude() : poi.getLatLonPoint().getLatitude())
                .Params("licencePic", imgYyzz.getWebUrl())
                .Params("longitude", location != null ? location.getLongitude() : poi.getLatLonPoint().getLongitude())
                .Params("miniProgramQRCode", imgXcx != null ? imgXcx.getWebUrl() : "")
                .Params("permitPic", imgJyxkz != null ? imgJyxkz.getWebUrl() : "")
                .Params("phone", mobile)
                .Params("province", LocationUtil.getProvice(cd.getAdcode()))
                .Params("publicAccountQRCode", imgGzh != null ? imgGzh.getWebUrl() : "")
                .Params("storePic", imgMtz.getWebUrl())
                .Params("tradeareaId", circle != null ? (circle.getId() == -1 ? "" : circle.getId()) : "")
                .Params("webLink", tvWeb.getText().toString().trim())
                .Params("type", type)
                .ObpostFull(DefaultResponse.class)
                .subscribe(new BaseObserver<DefaultResponse>() {
                    @Override
                    public void onSuccess(DefaultResponse defaultResponse) {
                        if (!AppUtil.isResponseOk(defaultResponse)) {
                            return;
                        }
                        ToastUtils.showToast("提交认证成功,请等待审核");
                        // The form closes only after the server accepts the submission.
                        finish();
                    }
                });
    }

    private void setDatas(AuthDetail.DataBean data) {
        this.data = data;
        // Rebuilds every field and picker result from the stored record (website and QR codes too),
        // so the form can be resubmitted without choosing anything again.
        cd = new CityInfo.DataBean();
        // The record's city becomes cd's citycode and its district becomes the adcode, which
        // doPublish reads back for the location params.
        cd.setCitycode(data.getCity());
        cd.setAdcode(data.getDistrict());
        cd.setName(data.getAddress());

        parentBean = new Kinds.DataBean.ParentBean();
        parentBean.setId(data.getClassifyid1());

        childrenBean = new Kinds.DataBean.ChildrenBean();
        childrenBean.setId(data.getClassifyid2());

        // TImage.of with an empty path gives a holder carrying only a web URL. Because the URL is
        // set, doUpLoad passes over it instead of uploading.
        imgSfz = TImage.of("", null);
        imgSfz.setWebUrl(data.getIdcardpic());

        imgYyzz = TImage.of("", null);
        imgYyzz.setWebUrl(data.getBusinesslicencepic());

        // Optional images are created only when the record has a URL. Absent ones stay null and
        // are later sent as empty strings.
        if (!TextUtils.isEmpty(data.getBusinesspermitpic())) {
            imgJyxkz = TImage.of("", null);
            imgJyxkz.setWebUrl(data.getBusinesspermitpic());
            CommonImageLoader.getInstance().displayImage(data.getBusinesspermitpic(), ivJyxk);
        }

        imgMtz = TImage.of("", null);
        imgMtz.setWebUrl(data.getStorepic());

        if (!TextUtils.isEmpty(data.getPublicAccountQRCode())) {
            imgGzh = TImage.of("", null);
            imgGzh.setWebUrl(data.getPublicAccountQRCode());
            CommonImageLoader.getInstance().displayImage(data.getPublicAccountQRCode(), ivGzh);
        }

        if (!TextUtils.isEmpty(data.getMiniProgramQRCode())) {
            imgXcx = TImage.of("", null);
            imgXcx.setWebUrl(data.getMiniProgramQRCode());
            CommonImageLoader.getInstance().displayImage(data.getMiniProgramQRCode(), ivXcx);
        }

        // The stored trade area id is reused as is; doPublish sends an empty string if it is -1.
        circle = new Circle.DataBean();
        circle.setId(data.getTradeareaid());

        type = data.getType();

        // Stored coordinates go into location, so doPublish and the circle check use them instead
        // of a PoiItem until another address is picked.
        location = new AMapLocation("");
        location.setLatitude(data.getLatitude());
        location.setLongitude(data.getLongitude());

        // The label is the province, city and district names joined with no separator.
        tvExra.setText(data.getProvinceName() + data.getCityName() + data.getDistrictName());
        tvDetail.setText(data.getAddress());
        etName.setText(data.getCompanyname());
        // Builds "parent" or "parent-child". For example, names A and B give "A-B", and an empty
        // parent with child B gives "-B".
        String kinds = "";
        if (!TextUtils.isEmpty(data.getClassifyName1())) {
            kinds += data.getClassifyName1();
        }
        if (!TextUtils.isEmpty(data.getClassifyName2())) {
            kinds += "-";
            kinds += data.getClassifyName2();
        }
        tvKinds.setText(kinds);
        tvCircle.setText(data.getTradeareaName());
        tvMobile.setText(data.getPhone());
        tvTime.setText(data.getBusinesshours());
        tvWeb.setText(data.getWebLink());

        CommonImageLoader.getInstance().displayImage(data.getBusinesslicencepic(), ivYyzz);
        CommonImageLoader.getInstance().displayImage(data.getIdcardpic(), ivSfz);
        CommonImageLoader.getInstance().displayImage(data.getStorepic(), ivMtz);

        // Each intro picture gets its URL as web, compress and original path, so whichever path
        // FilesView reads holds the URL.
        ArrayList<TImage> imgs = new ArrayList<>();
        List<AuthDetail.DataBean.IntroducePicsBean> introducePics = data.getIntroducePics();
        if (introducePics != null && introducePics.size() > 0) {
            for (AuthDetail.DataBean.IntroducePicsBean p : introducePics) {
                TImage t = TImage.of("", null);
                t.setWebUrl(p.getUrl());
                t.setCompressPath(p.getUrl());
                t.setOriginalPath(p.getUrl());
                imgs.add(t);
            }
        }
        fileView.setDatas(imgs);
    }

    /**
     * Uploads images one after another, in this order: type 1 imgYyzz, 2 imgSfz, 3 imgMtz, 4
     * imgJyxkz, 5 imgGzh, 6 imgXcx. After type 6 it publishes. A null image (an empty optional
     * slot) passes on to the next image.
     */
    private void doUpLoad(int type, TImage img, JSONArray pics) {
        // A null image, or one that already has a web URL, needs no upload and moves straight to
        // the next slot. For example, if only slot 3 lacks a URL, slots 1 and 2 pass through, slot
        // 3 uploads, slots 4 to 6 pass through, and then doPublish runs.
        if (img == null || !TextUtils.isEmpty(img.getWebUrl())) {
            if (type == 6) {
                doPublish(pics);
            } else {
                // The current type chooses the next image: 1 gives imgSfz, 2 imgMtz, 3 imgJyxkz, 4
                // imgGzh, 5 imgXcx. Type 6 publishes before reaching the final null arm.
                doUpLoad(type + 1, type == 1 ? imgSfz : (type == 2 ? imgMtz : (type == 3 ? imgJyxkz : (type == 4 ? imgGzh : (type == 5 ? imgXcx : null)))), pics);
            }
        } else {
            // Each upload starts only in the previous one's success callback, so the slot files
            // reach the server strictly in order.
            new HttpBuilder("/pic/uploadPic")
                    .File("file", img.getCompressPath())
                    .ObUpload(Upload.class)
                    .subscribe(new BaseObserver<Upload>() {
                        @Override
                        public void onSuccess(Upload upload) {
                            // The returned URL is stored on the slot image itself. doPublish reads
                            // it there, and a later submit passes over this slot.
                            img.setWebUrl(upload.getData());
                            if (type == 6) {
                                doPublish(pics);
                            } else {
                                doUpLoad(type + 1, type == 1 ? imgSfz : (type == 2 ? imgMtz : (type == 3 ? imgJyxkz : (type == 4 ? imgGzh : (type == 5 ? imgXcx : null)))), pics);
                            }
                        }

                        // After a failed upload no further step is called, so the chain ends here
                        // and nothing is published.
                        @Override
                        public void onFailure(ApiException e) {
                            super.onFailure(e);
                        }
                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results by request code: 99 gives the district plus the province and city for the label,
        // 98 a POI, 190 a location, 97 a category, 96 a trade area, 5 intro pictures, and 10 to 15
        // slot images.
        if (resultCode == RESULT_OK && requestCode == 99) {
            cd = (CityInfo.DataBean) data.getSerializableExtra(Constants.ACTIVITY_KEY_ID);
            pro = (CityInfo.DataBean) data.getSerializableExtra("pro");
            city = (CityInfo.DataBean) data.getSerializableExtra("city");
            tvExra.setText(pro.getName() + city.getName() + cd.getName());
        } else if (requestCode == 98 && resultCode == RESULT_OK) {
            poi = data.getParcelableExtra(Constants.ACTIVITY_KEY_ID);
            // Clearing location makes doPublish take coordinates from poi and lets the trade area
            // check pass.
            location = null;
            tvDetail.setText(poi.getSnippet());
        } else if (requestCode == 190 && resultCode == RESULT_OK) {
            location = data.getParcelableExtra(Constants.ACTIVITY_KEY_ID);
            tvDetail.setText(location.getAddress());
            // The picked coordinates and address are copied into the chosen district, so the
            // district later passed to CircleChooseActivity carries them.
            if (cd != null) {
                cd.setLatitude(location.getLatitude());
                cd.setLongitude(location.getLongitude());
                cd.setName(location.getAddress());
            }
        } else if (requestCode == 97 && resultCode == RESULT_OK) {
            parentBean = (Kinds.DataBean.ParentBean) data.getSerializableExtra(Constants.ACTIVITY_KEY_ID);
            childrenBean = (Kinds.DataBean.ChildrenBean) data.getSerializableExtra(Constants.ACTIVITY_KEY_ID_EXTRA);
            tvKinds.setText(parentBean.getName() + (childrenBean == null ? "" : "-" + childrenBean.getName()));
            type = "周边游".equals(parentBean.getName()) ? 2 : 1;
        } else if (requestCode == 96 && resultCode == RESULT_OK) {
            circle = (Circle.DataBean) data.getSerializableExtra(Constants.ACTIVITY_KEY_ID);
            tvCircle.setText(circle.getName());
        } else if (requestCode == 5 && resultCode == RESULT_OK) {
            // The new pictures are appended to those FilesView already holds.
            ArrayList<TImage> imgs = (ArrayList<TImage>) data.getSerializableExtra(Constants.ACTIVITY_KEY_ID);
            fileView.addDatas(imgs);
        } else if (requestCode == 10 && resultCode == RESULT_OK) {
            imgYyzz = (TImage) data.getSerializableExtra(Constants.ACTIVITY_KEY_ID);
            CommonImageLoader.getInstance().displayImage(imgYyzz.getCompressPath(), ivYyzz);
        } else if (requestCode == 11 && resultCode == RESULT_OK) {
            imgSfz = (TImage) data.getSerializableExtra(Constants.ACTIVITY_KEY_ID);
            CommonImageLoader.getInstance().displayImage(imgSfz.getCompressPath(), ivSfz);
        } else if (requestCode == 12 && resultCode == RESULT_OK) {
            imgMtz = (TImage) data.getSerializableExtra(Constants.ACTIVITY_KEY_ID);
            CommonImageLoader.getInstance().displayImage(imgMtz.getCompressPath(), ivMtz);
        } else if (requestCode == 13 && resultCode == RESULT_OK) {
            imgJyxkz = (TImage) data.getSerializableExtra(Constants.ACTIVITY_KEY_ID);
            CommonImageLoader.getInstance().displayImage(imgJyxkz.getCompressPath(), ivJyxk);
        } else if (requestCode == 14 && resultCode == RESULT_OK) {
            imgGzh = (TImage) data.getSerializableExtra(Constants.ACTIVITY_KEY_ID);
            CommonImageLoader.getInstance().displayImage(imgGzh.getCompressPath(), ivGzh);
        } else if (requestCode == 15 && resultCode == RESULT_OK) {
            imgXcx = (TImage) data.getSerializableExtra(Constants.ACTIVITY_KEY_ID);
            CommonImageLoader.getInstance().displayImage(imgXcx.getCompressPath(), ivXcx);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void add(int max) {
        Intent intent = new Intent(this, PicActivity.class);
        intent.putExtra(Constants.ACTIVITY_KEY_ID, true);
        intent.putExtra(Constants.ACTIVITY_KEY_ID_EXTRA, max);
        startActivityForResult(intent, 5);
    }

    /**
     * Opens PicActivity for a single slot image; the given request code tells onActivityResult
     * which slot to fill.
     */
    public void addOne(int requestCode) {
        Intent intent = new Intent(this, PicActivity.class);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Always opens the form in edit mode, since the extra read into isEdit is set to true.
     */
    public static void launch(Context ctx) {
        Intent intent = new Intent(ctx, AuthActivity.class);
        intent.putExtra(Constants.ACTIVITY_KEY_ID, true);
        ctx.startActivity(intent);
    }
}
