package com.melbetia.discount.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.services.core.PoiItem;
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
import com.melbetia.discount.entity.User;
import com.melbetia.discount.util.AppUtil;
import com.melbetia.discount.util.LocationUtil;
import com.melbetia.discount.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class AddressSearchActivity4 extends BaseActivity implements PoiSearch.OnPoiSearchListener,AdapterView.OnItemClickListener {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_content)
    EditText tvContent;
    @BindView(R.id.tv_confirm)
    TextView tvConfirm;
    private CityInfo cityInfo;
    @BindView(R.id.et_type)
    EditText etType;
    @BindView(R.id.et_type2)
    EditText etType2;
    @BindView(R.id.lv_address)
    ListView lvAddress;
    private AddressAdapter addressAdapter;
    private CityInfo.DataBean selectedCity;
    @BindView(R.id.et_code)
    EditText etCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.act_add_list);
        ButterKnife.bind(this);
        super.onCreate(savedInstanceState);
        selectedCity = (CityInfo.DataBean) getIntent().getSerializableExtra(Constants.ACTIVITY_KEY_ID);
        addressAdapter = new AddressAdapter(this);
        lvAddress.setAdapter(addressAdapter);
        lvAddress.setOnItemClickListener(this);

        cityInfo = GsonUtils.fromJson(json, CityInfo.class);
        getData();
    }

    String json = "{\"code\":\"1\",\"message\":\"\",\"data\":[{\"id\":3,\"name\":\"北京市\",\"adcode\":\"110000\",\"citycode\":\"10\",\"parentid\":\"0\"},{\"id\":21,\"name\":\"天津市\",\"adcode\":\"120000\",\"citycode\":\"22\",\"parentid\":\"0\"},{\"id\":39,\"name\":\"河北省\",\"adcode\":\"130000\",\"citycode\":\"0\",\"parentid\":\"0\"},{\"id\":230,\"name\":\"山西省\",\"adcode\":\"140000\",\"citycode\":\"0\",\"parentid\":\"0\"},{\"id\":372,\"name\":\"内蒙古自治区\",\"adcode\":\"150000\",\"citycode\":\"0\",\"parentid\":\"0\"},{\"id\":497,\"name\":\"辽宁省\",\"adcode\":\"210000\",\"citycode\":\"0\",\"parentid\":\"0\"},{\"id\":626,\"name\":\"吉林省\",\"adcode\":\"220000\",\"citycode\":\"0\",\"parentid\":\"0\"},{\"id\":704,\"name\":\"黑龙江省\",\"adcode\":\"230000\",\"citycode\":\"0\",\"parentid\":\"0\"},{\"id\":859,\"name\":\"上海市\",\"adcode\":\"310000\",\"citycode\":\"21\",\"parentid\":\"0\"},{\"id\":877,\"name\":\"江苏省\",\"adcode\":\"320000\",\"citycode\":\"0\",\"parentid\":\"0\"},{\"id\":1000,\"name\":\"浙江省\",\"adcode\":\"330000\",\"citycode\":\"0\",\"parentid\":\"0\"},{\"id\":1112,\"name\":\"安徽省\",\"adcode\":\"340000\",\"citycode\":\"0\",\"parentid\":\"0\"},{\"id\":1250,\"name\":\"福建省\",\"adcode\":\"350000\",\"citycode\":\"0\",\"parentid\":\"0\"},{\"id\":1354,\"name\":\"江西省\",\"adcode\":\"360000\",\"citycode\":\"0\",\"parentid\":\"0\"},{\"id\":1477,\"name\":\"山东省\",\"adcode\":\"370000\",\"citycode\":\"0\",\"parentid\":\"0\"},{\"id\":1649,\"name\":\"河南省\",\"adcode\":\"410000\",\"citycode\":\"0\",\"parentid\":\"0\"},{\"id\":1971,\"name\":\"湖南省\",\"adcode\":\"430000\",\"citycode\":\"0\",\"parentid\":\"0\"},{\"id\":2121,\"name\":\"广东省\",\"adcode\":\"440000\",\"citycode\":\"0\",\"parentid\":\"0\"},{\"id\":2284,\"name\":\"广西壮族自治区\",\"adcode\":\"450000\",\"citycode\":\"0\",\"parentid\":\"0\"},{\"id\":2424,\"name\":\"海南省\",\"adcode\":\"460000\",\"citycode\":\"0\",\"parentid\":\"0\"},{\"id\":2458,\"name\":\"重庆市\",\"adcode\":\"500000\",\"citycode\":\"23\",\"parentid\":\"0\"},{\"id\":2499,\"name\":\"四川省\",\"adcode\":\"510000\",\"citycode\":\"0\",\"parentid\":\"0\"},{\"id\":2722,\"name\":\"贵州省\",\"adcode\":\"520000\",\"citycode\":\"0\",\"parentid\":\"0\"},{\"id\":2823,\"name\":\"云南省\",\"adcode\":\"530000\",\"citycode\":\"0\",\"parentid\":\"0\"},{\"id\":2977,\"name\":\"西藏自治区\",\"adcode\":\"540000\",\"citycode\":\"0\",\"parentid\":\"0\"},{\"id\":3060,\"name\":\"陕西省\",\"adcode\":\"610000\",\"citycode\":\"0\",\"parentid\":\"0\"},{\"id\":3188,\"name\":\"甘肃省\",\"adcode\":\"620000\",\"citycode\":\"0\",\"parentid\":\"0\"},{\"id\":3301,\"name\":\"青海省\",\"adcode\":\"630000\",\"citycode\":\"0\",\"parentid\":\"0\"},{\"id\":3355,\"name\":\"宁夏回族自治区\",\"adcode\":\"640000\",\"citycode\":\"0\",\"parentid\":\"0\"},{\"id\":3388,\"name\":\"新疆维吾尔自治区\",\"adcode\":\"650000\",\"citycode\":\"0\",\"parentid\":\"0\"}]}";

    private void getData() {
        new HttpBuilder("/discount/queryWeekendClassify").ObpostFull(CityInfo.class).subscribe(new BaseObserver<CityInfo>() {
            @Override
            public void onSuccess(CityInfo cityInfo) {
                doEach(cityInfo.getData());
            }

            @Override
            public void onFailure(ApiException e) {
                super.onFailure(e);
            }
        });
    }

    private String code = "";
    private String type = "";

    private void doEach(List<CityInfo.DataBean> cities) {
        cityInfo = GsonUtils.fromJson(json, CityInfo.class);
        if (cities.size() > 0) {
            doSearchPaged(cities.get(0).getName(), 1, cityInfo.getData(), cities);
        }
    }

    private String type2;

    private void doSearchPaged(String keyword, int page, List<CityInfo.DataBean> districts, List<CityInfo.DataBean> cities) {
        if (districts.size() > 0) {
            PoiSearch.Query query = new PoiSearch.Query(keyword, code, districts.get(0).getAdcode());
            query.setPageSize(5);// 设置每页最多返回多少条poiitem
            query.setPageNum(page);// 设置查询页码

            PoiSearch poiSearch = new PoiSearch(this, query);
            poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                @Override
                public void onPoiSearched(PoiResult poiResult, int i) {
                    try {
                        ArrayList<PoiItem> pois = poiResult.getPois();
                        auth(keyword, page, districts, pois, cities);
                    } catch (Exception e) {
                        // no places to go through: on to the next district
                        next(keyword, page, districts, new ArrayList<PoiItem>(), cities);
                    }
                }

                @Override
                public void onPoiItemSearched(PoiItem poiItem, int i) {

                }
            });// 设置数据返回的监听器
            poiSearch.searchPOIAsyn();// 异步搜索
        }
    }

    private void auth(String keyword, int page, List<CityInfo.DataBean> districts, ArrayList<PoiItem> pois, List<CityInfo.DataBean> cities) {
        PoiItem poiItem = pois.get(0);
        String address = poiItem.getCityName() + poiItem.getAdName() + poiItem.getSnippet();
        LogUtil.e("[" + poiItem.toString() + "]" + poiItem.getCityName() + poiItem.getAdName() + "==", "图片+" + poiItem.getPhotos().size());
        JSONArray photoArray = new JSONArray();
        if (poiItem.getPhotos() != null && poiItem.getPhotos().size() > 0) {
            for (Photo photo : poiItem.getPhotos()) {
                photoArray.put(photo.getUrl());
            }
        } else {
            next(keyword, page, districts, pois, cities);
            return;
        }

        new HttpBuilder("/company/approve")
                .Params("address", address)
                .Params("businesshours", "上午10:00--晚上22:00").Params("city", LocationUtil.repAdcode(poiItem.getAdCode()))
                .Params("classifyId1", cities.get(0).getId()).Params("companyname", poiItem.toString())
                .Params("district", poiItem.getAdCode()).Params("idCardPic", poiItem.getPhotos().get(0).getUrl()).Params("introducePics", photoArray)
                .Params("latitude", poiItem.getLatLonPoint().getLatitude()).Params("licencePic", poiItem.getPhotos().get(0).getUrl())
                .Params("longitude", poiItem.getLatLonPoint().getLongitude()).Params("permitPic", poiItem.getPhotos().get(0).getUrl())
                .Params("phone", TextUtils.isEmpty(poiItem.getTel()) ? "" : poiItem.getTel()).Params("province", LocationUtil.getProvice(poiItem.getAdCode()))
                .Params("storePic", poiItem.getPhotos().get(0).getUrl()).Params("type", 2)
                .ObpostFull(DefaultResponse.class).subscribe(new BaseObserver<DefaultResponse>() {
            @Override
            public void onSuccess(DefaultResponse defaultResponse) {
                if (AppUtil.isResponseOk(defaultResponse)) {
                    new HttpBuilder("/user/info").ObpostFull(User.class).subscribe(new BaseObserver<User>() {
                        @Override
                        public void onSuccess(User user) {
                            if (AppUtil.isResponseOk(user)) {
                                LoginUtil.saveInfo(user);
                                publishDiscount(keyword, page, districts, pois, photoArray, cities);
                            }
                        }

                        @Override
                        public void onFailure(ApiException e) {
                            next(keyword, page, districts, pois, cities);
                        }
                    });

                }
            }

            @Override
            public void onFailure(ApiException e) {
                next(keyword, page, districts, pois, cities);
            }
        });

    }

    int freeCount = 100;
    String[] weekendClassifyIds = {"满100减9块", ""};
    int publishCount = 1;
    int alternateIndex = 1;
    int sequence = 1;
    int dayOffset=1;
    private void publishDiscount(String keyword, int page, List<CityInfo.DataBean> districts, ArrayList<PoiItem> pois, JSONArray photoArray, List<CityInfo.DataBean> cities) {
        String content = "";
        String type = "WEEKEND";
        if ("ACTIVITY".equals(type)) {
            if (alternateIndex % 2 == 0) {
                content = "满减活动，详情请到店咨询，满减活动时间有限，欢迎前来围观！";
            } else {
                content = "店内部分商品促销，详情请到门店咨询，促销活动时间有限，欢迎前来围观！";
            }
        } else if ("ONSALE".equals(type)) {
            content = "店内部分商品特价活动，详情请到店咨询";
        } else if ("FREE".equals(type)) {
            content = "凭助力二维码到店领取精美礼品一份，详情请到店咨询";
        } else if ("WEEKEND".equals(type)) {
            content = "畅想周末，放松身心，有你好玩！";
        }
        long oneDayTime = 24 * 60 * 60 * 1000;
        int dayCount = dayOffset % 50;
        HttpBuilder builder = new HttpBuilder("/discount/save");
        builder.Params("assistanceCount", freeCount % 10).Params("companyId", UserUtil.getCompanyId())
                .Params("content", content).Params("endTime", DateUtils.getTimeFormat(System.currentTimeMillis() + dayCount * oneDayTime))
                .Params("freeCount", (freeCount % 10) * 100).Params("introducePics", "WEEKEND".equals(type) ? photoArray : new JSONArray())
                .Params("startTime", DateUtils.getTimeFormat(System.currentTimeMillis() - dayCount * oneDayTime)).Params("type", type);
        if ("ACTIVITY".equals(type)) {
            builder.Params("activityType", alternateIndex % 2 == 0 ? "FULLOFF" : "DISCOUNT");
        }
        if ("WEEKEND".equals(type)) {
            builder.Params("weekendClassifyId", cities.get(0).getId());
        }
        builder.ObpostFull(DefaultResponse.class).subscribe(new BaseObserver<DefaultResponse>() {
            @Override
            public void onSuccess(DefaultResponse defaultResponse) {
                next(keyword, page, districts, pois, cities);
            }

            @Override
            public void onFailure(ApiException e) {
                next(keyword, page, districts, pois, cities);
            }
        });
        sequence++;
        publishCount++;
        alternateIndex++;
        dayOffset++;

        freeCount++;
    }

    /**
     * Passes over the place at the head of pois: on to the next place, the next of districts, or the
     * next of cities. Taken once a place is published or has no pictures, when a search gives no places,
     * and after a refused request (ObpostFull hands a not-ok response to onFailure), so the chain
     * goes on.
     */
    private void next(String keyword, int page, List<CityInfo.DataBean> districts, ArrayList<PoiItem> pois, List<CityInfo.DataBean> cities) {
        if (pois.size() > 0) {
            pois.remove(0);
            if (pois.size() > 0) {
                auth(keyword, page, districts, pois, cities);
                return;
            }
            if (districts.size() == 0) {
                return;
            }
        }
        if (districts.size() > 0) {
            districts.remove(0);
            if (districts.size() > 0) {
                doSearchPaged(keyword, page, districts, cities);
                return;
            }
        }
        if (cities.size() > 0) {
            cities.remove(0);
        }
        if (cities.size() > 0) {
            doEach(cities);
        }
    }

    public static void launch(Activity activity, CityInfo.DataBean city) {
        Intent intent = new Intent(activity, AddressSearchActivity4.class);
        intent.putExtra(Constants.ACTIVITY_KEY_ID, city);
        activity.startActivityForResult(intent, 98);

    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        ArrayList<PoiItem> pois = poiResult.getPois();
        addressAdapter.clearItems();
        addressAdapter.addItems(pois);
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PoiItem data = addressAdapter.getDatas().get(position);
        Intent intent = new Intent();
        intent.putExtra(Constants.ACTIVITY_KEY_ID, data);
        setResult(RESULT_OK, intent);
        finish();
    }
}
