/*
 * Maps a bundled JSON asset as a four-level tree of named nodes. It does not extend BaseResponse,
 * so getData here overrides nothing. No level carries an id or code. Finding a county's trade
 * areas therefore means matching names down data, cities, counties and circles in turn.
 */
package com.melbetia.discount.entity;

import java.util.List;

/**
 * The bundled region tree (asset region_dumps.json): provinces, cities, counties and, in each
 * county, the names of its trade areas.
 */
public class SC {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private List<CitiesBean> cities;

        public String getName() {
            return name;
        }

        public List<CitiesBean> getCities() {
            return cities;
        }

        public static class CitiesBean {
            private String name;
            private List<CountiesBean> counties;

            public String getName() {
                return name;
            }

            public List<CountiesBean> getCounties() {
                return counties;
            }

            public static class CountiesBean {
                private String name;
                private List<CirclesBean> circles;

                public String getName() {
                    return name;
                }

                public List<CirclesBean> getCircles() {
                    return circles;
                }

                /**
                 * The leaf: a trade area is only a name, with nothing below it.
                 */
                public static class CirclesBean {
                    private String name;

                    public String getName() {
                        return name;
                    }
                }
            }
        }
    }
}
