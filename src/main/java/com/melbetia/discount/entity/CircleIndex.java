/*
 * Holds the response for the trade-area page. The one DataBean carries a list of banner pictures
 * and a list of trade areas. Each trade area gives its id, name, address, first picture and
 * whole-metre distance.
 */
package com.melbetia.discount.entity;

import com.melbetia.discount.common.network.base.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * The trade-area page: banner pictures and one page of trade areas.
 */
public class CircleIndex extends BaseResponse {

    /**
     * Null when the response carries no data.
     */
    private DataBean data;

    @Override
    public DataBean getData() {
        return data;
    }

    /**
     * Either list may be null when the response leaves it out.
     */
    public static class DataBean {
        private List<TradeAreaBannersBean> tradeAreaBanners;
        private List<TradeAreaListBean> tradeAreaList;

        public List<TradeAreaBannersBean> getTradeAreaBanners() {
            return tradeAreaBanners;
        }

        public List<TradeAreaListBean> getTradeAreaList() {
            return tradeAreaList;
        }

        /**
         * Holds only a picture url for the banner.
         */
        public static class TradeAreaBannersBean {
            private String url;

            public String getUrl() {
                return url;
            }
        }

        /**
         * distance is in whole metres from the requested point; pic is the first picture.
         */
        public static class TradeAreaListBean implements Serializable {
            /**
             * The id picks out a trade area in later requests.
             */
            private int id;
            private String name;
            private String address;
            /**
             * A single url string rather than a list.
             */
            private String pic;
            /**
             * An int, so the distance is already rounded to whole metres; for example, 1234 means
             * 1234 m.
             */
            private int distance;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getAddress() {
                return address;
            }

            public String getPic() {
                return pic;
            }

            public int getDistance() {
                return distance;
            }
        }
    }
}
