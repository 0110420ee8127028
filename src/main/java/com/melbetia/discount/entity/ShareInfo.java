/*
 * Maps the share-data answer to a single DataBean of four strings; nothing is computed or checked
 * here.
 */
package com.melbetia.discount.entity;

import com.melbetia.discount.common.network.base.BaseResponse;

import java.io.Serializable;

/**
 * What to share for a discount: the share page url, its title, text and picture.
 */
public class ShareInfo extends BaseResponse {

    private DataBean data;

    @Override
    public DataBean getData() {
        return data;
    }

    /**
     * Because it is Serializable, the share data can be put into an Intent or Bundle on its own,
     * apart from the response.
     */
    public static class DataBean implements Serializable {
        private String url;
        private String title;
        private String content;
        private String pic;

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getPic() {
            return pic;
        }
    }
}
