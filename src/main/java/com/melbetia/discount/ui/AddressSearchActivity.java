package com.melbetia.discount.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.Photo;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.melbetia.discount.R;
import com.melbetia.discount.adapter.AddressAdapter;
import com.melbetia.discount.common.BaseActivity;
import com.melbetia.discount.common.Constants;
import com.melbetia.discount.common.network.HttpBuilder;
import com.melbetia.discount.common.network.base.DefaultResponse;
import com.melbetia.discount.common.network.exception.ApiException;
import com.melbetia.discount.common.network.rxjava.BaseObserver;
import com.melbetia.discount.common.util.DateUtils;
import com.melbetia.discount.common.util.GsonUtils;
import com.melbetia.discount.common.util.LoginUtil;
import com.melbetia.discount.common.util.UserUtil;
import com.melbetia.discount.entity.CityInfo;
import com.melbetia.discount.entity.SC;
import com.melbetia.discount.entity.User;
import com.melbetia.discount.util.AppUtil;
import com.melbetia.discount.util.LocationUtil;
import com.melbetia.discount.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 地址搜索
 */
public class AddressSearchActivity extends BaseActivity implements TextWatcher, PoiSearch.OnPoiSearchListener, AdapterView.OnItemClickListener {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_content)
    EditText tvContent;
    @BindView(R.id.tv_confirm)
    TextView tvConfirm;
    @BindView(R.id.lv_address)
    ListView lvAddress;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.et_type)
    EditText etType;
    @BindView(R.id.et_type2)
    EditText etType2;
    private CityInfo.DataBean selectedCity;
    private AddressAdapter addressAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.act_add_list);
        ButterKnife.bind(this);
        super.onCreate(savedInstanceState);
        initTopBar("地址搜索");
        selectedCity = (CityInfo.DataBean) getIntent().getSerializableExtra(Constants.ACTIVITY_KEY_ID);

        addressAdapter = new AddressAdapter(this);
        lvAddress.setAdapter(addressAdapter);
        lvAddress.setOnItemClickListener(this);
         cityInfo = GsonUtils.fromJson(json, CityInfo.class);

    }
    private CityInfo cityInfo;
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        final String keyword = tvContent.getText().toString().trim();
        if (!TextUtils.isEmpty(keyword)) {
            // a copy: the search chain removes each province it has done
            List<CityInfo.DataBean> datas = new ArrayList<>(cityInfo.getData());

            doSearchPaged(keyword, 1, datas);

        }
    }

    private void doSearchPaged(final String keyword, final int page, final List<CityInfo.DataBean> datas) {
        PoiSearch.Query query = new PoiSearch.Query(keyword, code, datas.get(0).getAdcode());
        query.setPageSize(30);
        query.setPageNum(page);
        PoiSearch poiSearch = new PoiSearch(AddressSearchActivity.this, query);
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int i) {
                // 1000 is AMap's success code; a failed search, like an empty one, goes on to the next province
                final ArrayList<PoiItem> pois = i == 1000 ? poiResult.getPois() : new ArrayList<PoiItem>();

                if (pois.size() > 0) {
                    auth(keyword, page, datas, pois);
                } else {
                    next(keyword, page, datas, pois);
                }
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {

            }
        });
        poiSearch.searchPOIAsyn();
    }

    private void auth(final String keyword, final int page, final List<CityInfo.DataBean> datas, final ArrayList<PoiItem> pois) {
        PoiItem poiItem = pois.get(0);

        final String address = poiItem.getCityName() + poiItem.getAdName() + poiItem.getSnippet();
        LogUtil.e("[" + poiItem.toString() + "]" + poiItem.getCityName() + poiItem.getAdName() + "==",
                "图片+" + poiItem.getPhotos().size()
        );
        final JSONArray photoUrls = new JSONArray();
        if (poiItem.getPhotos() != null && poiItem.getPhotos().size() > 0) {
            for (Photo photo : poiItem.getPhotos()) {
                photoUrls.put(photo.getUrl());
            }
            new HttpBuilder("/company/approve")
                    .Params("address", address)
                    .Params("businesshours", "上午10:00--晚上22:00")
                    .Params("city", LocationUtil.repAdcode(poiItem.getAdCode()))
                    .Params("classifyId1", type)
                    .Params("classifyId2",TextUtils.isEmpty(type2)?"":type2)
                    .Params("companyname", poiItem.toString())
                    .Params("district", poiItem.getAdCode())
                    .Params("idCardPic", poiItem.getPhotos().get(0).getUrl())
                    .Params("introducePics", photoUrls)
                    .Params("latitude", poiItem.getLatLonPoint().getLatitude())
                    .Params("licencePic", poiItem.getPhotos().get(0).getUrl())
                    .Params("longitude", poiItem.getLatLonPoint().getLongitude())
                    .Params("permitPic", poiItem.getPhotos().get(0).getUrl())
                    .Params("phone", "55550100")
                    .Params("province", LocationUtil.getProvice(poiItem.getAdCode()))
                    .Params("storePic", poiItem.getPhotos().get(0).getUrl())
                    .Params("type", 1)
                    .ObpostFull(DefaultResponse.class)
                    .subscribe(new BaseObserver<DefaultResponse>() {
                        @Override
                        public void onSuccess(DefaultResponse response) {
                            if (AppUtil.isResponseOk(response)) {
                                new HttpBuilder("/user/info")
                                        .ObpostFull(User.class)
                                        .subscribe(new BaseObserver<User>() {
                                            @Override
                                            public void onSuccess(User response) {
                                                if (AppUtil.isResponseOk(response)) {
                                                    LoginUtil.saveInfo(response);
                                                    doPub(keyword, page, datas, pois, photoUrls);
                                                }
                                            }

                                            @Override
                                            public void onFailure(ApiException e) {
                                                next(keyword, page, datas, pois);
                                            }
                                        });

                            }
                        }

                        @Override
                        public void onFailure(ApiException e) {
                            next(keyword, page, datas, pois);
                        }
                    });
        } else {
            next(keyword, page, datas, pois);
        }

    }

    private void doPub(final String keyword, final int page, final List<CityInfo.DataBean> datas, final ArrayList<PoiItem> pois, JSONArray array) {
        String type;
        if (typeIndex % 2 == 0) {
            type = "ACTIVITY";
        } else {
            type = "ONSALE";
        }
        String content = "";
        if ("ACTIVITY".equals(type)) {

            if (activityTypeIndex % 2 == 0) {
                content = "满" + ((freeCount % 10) * 100) + "减" + (freeCount % 10) * 10;
            } else {
                content = "店内部分商品促销，详情请到门店咨询，活动时间有限，速来围观";
            }
        } else if ("ONSALE".equals(type)) {

            content = "店内部分商品特价活动，详情请到店咨询";
        } else if ("FREE".equals(type)) {
            content = "凭二维码到店领取精美礼品一份，详情请到店咨询";
        } else if ("WEEKEND".equals(type)) {
            content = "凭二维码到店领取精美礼品一份，详情请到店咨询";
        }
        HttpBuilder builder = new HttpBuilder("/discount/save")
                .Params("assistanceCount", ((freeCount % 10) * 100))
                .Params("companyId", UserUtil.getCompanyId())
                .Params("content", content)
                .Params("endTime", DateUtils.getTimeFormat(System.currentTimeMillis() + 24 * 60 * 60 * 1000L * (dayOffset % 50)))

                .Params("freeCount", (freeCount % 10))
                .Params("introducePics", "ONSALE".equals(type) ? array : new JSONArray())
                .Params("startTime", DateUtils.getTimeFormat(System.currentTimeMillis() - 24 * 60 * 60 * 1000L * (dayOffset % 50)))

                .Params("type", type);
        builder.Params("type", 1);

        if ("ACTIVITY".equals(type)) {
            builder.Params("activityType",

                    activityTypeIndex % 2 == 0 ? "FULLOFF" : "DISCOUNT");
        }
        if ("WEEKEND".equals(type)) {
            builder.Params("weekendClassifyId",
                    weekendClassifyIds[weekendIndex % 10]);
            builder.Params("type", 2);
        }
        builder
                .ObpostFull(DefaultResponse.class)
                .subscribe(new BaseObserver<DefaultResponse>() {
                    @Override
                    public void onSuccess(DefaultResponse response) {
                        next(keyword, page, datas, pois);
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        next(keyword, page, datas, pois);
                    }
                });
        ++freeCount;
        ++typeIndex;
        ++activityTypeIndex;
        ++weekendIndex;
        ++dayOffset;
    }

    /**
     * Passes over the place at the head of pois: on to the next place, or when none is left, to the
     * next province. Taken once a place is published or has no pictures, after an empty search, and
     * after a refused request (ObpostFull hands a not-ok response to onFailure), so the chain goes on.
     */
    private void next(final String keyword, final int page, final List<CityInfo.DataBean> datas, final ArrayList<PoiItem> pois) {
        if (pois.size() > 0) {
            pois.remove(0);
        }
        if (pois.size() > 0) {
            auth(keyword, page, datas, pois);
        } else {
            if (datas.size() > 0) {
                datas.remove(0);
            }
            if (datas.size() > 0) {
                doSearchPaged(keyword, page, datas);
            }
        }
    }

    String json = "{\"code\":\"1\",\"message\":\"\",\"data\":[{\"id\":3,\"name\":\"北京市\",\"adcode\":\"110000\",\"citycode\":\"10\",\"parentid\":\"0\"},{\"id\":21,\"name\":\"天津市\",\"adcode\":\"120000\",\"citycode\":\"22\",\"parentid\":\"0\"},{\"id\":39,\"name\":\"河北省\",\"adcode\":\"130000\",\"citycode\":\"0\",\"parentid\":\"0\"},{\"id\":230,\"name\":\"山西省\",\"adcode\":\"140000\",\"citycode\":\"0\",\"parentid\":\"0\"},{\"id\":372,\"name\":\"内蒙古自治区\",\"adcode\":\"150000\",\"citycode\":\"0\",\"parentid\":\"0\"},{\"id\":497,\"name\":\"辽宁省\",\"adcode\":\"210000\",\"citycode\":\"0\",\"parentid\":\"0\"},{\"id\":626,\"name\":\"吉林省\",\"adcode\":\"220000\",\"citycode\":\"0\",\"parentid\":\"0\"},{\"id\":704,\"name\":\"黑龙江省\",\"adcode\":\"230000\",\"citycode\":\"0\",\"parentid\":\"0\"},{\"id\":859,\"name\":\"上海市\",\"adcode\":\"310000\",\"citycode\":\"21\",\"parentid\":\"0\"},{\"id\":877,\"name\":\"江苏省\",\"adcode\":\"320000\",\"citycode\":\"0\",\"parentid\":\"0\"},{\"id\":1000,\"name\":\"浙江省\",\"adcode\":\"330000\",\"citycode\":\"0\",\"parentid\":\"0\"},{\"id\":1112,\"name\":\"安徽省\",\"adcode\":\"340000\",\"citycode\":\"0\",\"parentid\":\"0\"},{\"id\":1250,\"name\":\"福建省\",\"adcode\":\"350000\",\"citycode\":\"0\",\"parentid\":\"0\"},{\"id\":1354,\"name\":\"江西省\",\"adcode\":\"360000\",\"citycode\":\"0\",\"parentid\":\"0\"},{\"id\":1477,\"name\":\"山东省\",\"adcode\":\"370000\",\"citycode\":\"0\",\"parentid\":\"0\"},{\"id\":1649,\"name\":\"河南省\",\"adcode\":\"410000\",\"citycode\":\"0\",\"parentid\":\"0\"},{\"id\":1971,\"name\":\"湖南省\",\"adcode\":\"430000\",\"citycode\":\"0\",\"parentid\":\"0\"},{\"id\":2121,\"name\":\"广东省\",\"adcode\":\"440000\",\"citycode\":\"0\",\"parentid\":\"0\"},{\"id\":2284,\"name\":\"广西壮族自治区\",\"adcode\":\"450000\",\"citycode\":\"0\",\"parentid\":\"0\"},{\"id\":2424,\"name\":\"海南省\",\"adcode\":\"460000\",\"citycode\":\"0\",\"parentid\":\"0\"},{\"id\":2458,\"name\":\"重庆市\",\"adcode\":\"500000\",\"citycode\":\"23\",\"parentid\":\"0\"},{\"id\":2499,\"name\":\"四川省\",\"adcode\":\"510000\",\"citycode\":\"0\",\"parentid\":\"0\"},{\"id\":2722,\"name\":\"贵州省\",\"adcode\":\"520000\",\"citycode\":\"0\",\"parentid\":\"0\"},{\"id\":2823,\"name\":\"云南省\",\"adcode\":\"530000\",\"citycode\":\"0\",\"parentid\":\"0\"},{\"id\":2977,\"name\":\"西藏自治区\",\"adcode\":\"540000\",\"citycode\":\"0\",\"parentid\":\"0\"},{\"id\":3060,\"name\":\"陕西省\",\"adcode\":\"610000\",\"citycode\":\"0\",\"parentid\":\"0\"},{\"id\":3188,\"name\":\"甘肃省\",\"adcode\":\"620000\",\"citycode\":\"0\",\"parentid\":\"0\"},{\"id\":3301,\"name\":\"青海省\",\"adcode\":\"630000\",\"citycode\":\"0\",\"parentid\":\"0\"},{\"id\":3355,\"name\":\"宁夏回族自治区\",\"adcode\":\"640000\",\"citycode\":\"0\",\"parentid\":\"0\"},{\"id\":3388,\"name\":\"新疆维吾尔自治区\",\"adcode\":\"650000\",\"citycode\":\"0\",\"parentid\":\"0\"}]}";
    private void doSearch(final String keyword) {
        List<SC.DataBean> states = getStates(this).getData();
        for (SC.DataBean state : states) {
            String stateName = state.getName();
            List<SC.DataBean.CitiesBean> cities = state.getCities();

            for (SC.DataBean.CitiesBean city : cities) {
                String cityName = city.getName();

                List<SC.DataBean.CitiesBean.CountiesBean> counties = city.getCounties();
                for (SC.DataBean.CitiesBean.CountiesBean county : counties) {
                    String countyName = county.getName();

                    for (final SC.DataBean.CitiesBean.CountiesBean.CirclesBean circle : county.getCircles()) {
                        if (circle.getName().contains("其他")) {
                            continue;
                        }
                        // search in the narrowest region whose name is not a catch-all "其他"
                        PoiSearch.Query query = new PoiSearch.Query(circle.getName(), "",
                                !countyName.contains("其他") ? countyName : !cityName.contains("其他") ? cityName : stateName);
                        query.setPageSize(1);
                        query.setPageNum(1);
                        PoiSearch poiSearch = new PoiSearch(AddressSearchActivity.this, query);
                        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                            @Override
                            public void onPoiSearched(PoiResult poiResult, int i) {
                                if (i != 1000 || poiResult.getPois().size() == 0) return;
                                ArrayList<PoiItem> pois = poiResult.getPois();
                                PoiItem poiItem = pois.get(0);
                                LogUtil.e("nm:" + circle.getName(), pois.toString() + "|||pic" + pois.get(0).getPhotos().toString());
                                final JSONArray photoUrls = new JSONArray();
                                if (poiItem.getPhotos()!=null&&poiItem.getPhotos().size()>0) {
                                    for (Photo photo : poiItem.getPhotos()) {
                                        photoUrls.put(photo.getUrl());
                                    }
                                }
                                getAddressByLatlng(poiItem.getLatLonPoint(), circle.getName(), poiItem, photoUrls);

                            }

                            @Override
                            public void onPoiItemSearched(PoiItem poiItem, int i) {

                            }
                        });
                        poiSearch.searchPOIAsyn();
                    }

                }

            }
        }
    }
    private String  code="";
    private String  type="";
    private String  type2;
    /**
     * 解析经纬度
     */
    private void getAddressByLatlng(LatLonPoint point, final String name, final PoiItem poiItem, final JSONArray photoUrls) {
        LatLonPoint mLatLonPoint = new LatLonPoint(point.getLatitude(), point.getLongitude());
        try {
            RegeocodeQuery query = new RegeocodeQuery(mLatLonPoint, 500.0f, "autonavi");
            GeocodeSearch mGeocodeSearch = new GeocodeSearch(this);
            mGeocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                //输出经纬度坐标所在的位置地址
                public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
                    if (rCode != 1000) return;
                    String address = regeocodeResult.getRegeocodeAddress().getFormatAddress();
                    new HttpBuilder("/tradearea/save")
                            .Params("address", address)
                            .Params("city", LocationUtil.repAdcode(poiItem.getAdCode()))
                            .Params("district", poiItem.getAdCode())
                            .Params("province", poiItem.getProvinceCode())
                            .Params("introducePics", photoUrls)
                            .Params("latitude", poiItem.getLatLonPoint().getLatitude())
                            .Params("longitude", poiItem.getLatLonPoint().getLongitude())
                            .Params("name", name)
                            .ObpostFull(DefaultResponse.class)
                            .subscribe(new BaseObserver<DefaultResponse>() {
                                @Override
                                public void onSuccess(DefaultResponse response) {
                                    LogUtil.e("发布成功", "");
                                }
                            });
                }

                public void onGeocodeSearched(GeocodeResult result, int rCode) {
                    GeocodeAddress address = result.getGeocodeAddressList().get(0);
                    address.toString();
                }
            });
            mGeocodeSearch.getFromLocationAsyn(query);
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public static void launch(Activity activity, CityInfo.DataBean dataBean) {
        Intent intent = new Intent(activity, AddressSearchActivity.class);
        intent.putExtra(Constants.ACTIVITY_KEY_ID, dataBean);
        activity.startActivityForResult(intent, 98);
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        // a failed search (not AMap's success code 1000) has no result and empties the list
        ArrayList<PoiItem> pois = i == 1000 ? poiResult.getPois() : null;
        addressAdapter.clearItems();
        addressAdapter.addItems(pois);
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    int assistanceCount = 100;
    int freeCount = 100;
    String weekendClassifyIds[] = {"满100减9块", ""};
    int typeIndex = 1;
    int activityTypeIndex = 1;
    int weekendIndex = 1;
    int dayOffset = 1;
    String[] arr = {"万达广场", "时代天街", "凯德广场",
            "新世界百货", "新世纪百货", "太古里",
            "银泰中心", "太古汇", "武汉国际广场",
            "长沙国金中心IFS", "奥特莱斯",
            "金融街购物中心", "东方广场", "金鹰",
            "海岸城", "杭州大厦购物城", "益田假日广场",
            "银座INZONE"};

    public static SC getStates(Context context) {
        AssetManager mAsset = context.getAssets();
        InputStream is = null;
        ByteArrayOutputStream bos = null;
        try {
            is = mAsset.open("region_dumps.json");
            bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = is.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            String stateJson = new String(bos.toByteArray());
            return GsonUtils.fromJson(stateJson, SC.class);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) is.close();
                if (bos != null) bos.close();
            } catch (IOException e) {
                Log.e("", "getStates", e);
            }
        }
        return null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        PoiItem poi = addressAdapter.getDatas().get(position);
        Intent intent=new Intent();
        intent.putExtra(Constants.ACTIVITY_KEY_ID,poi);
        setResult(RESULT_OK,intent);
        finish();

    }

    @OnClick(R.id.tv_confirm)
    public void onViewClicked() {
        String keyword = tvContent.getText().toString().trim();
         code= etCode.getText().toString().trim();
         type= etType.getText().toString().trim();
        type2= etType2.getText().toString().trim();
        if (!TextUtils.isEmpty(keyword)) {
            PoiSearch poiSearch = new PoiSearch(this, new PoiSearch.Query(keyword, code, selectedCity.getAdcode()));
            poiSearch.setOnPoiSearchListener(this);
            poiSearch.searchPOIAsyn();
        }
    }
}
