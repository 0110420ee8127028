/*
 * Maps the category answer for the company form to a bare list of parent-and-children groups. It
 * has the same shape as the Index tree but less in it: there is no channel hook, and children
 * carry only an id and a name.
 */
package com.melbetia.discount.entity;

import com.melbetia.discount.common.network.base.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * The category tree for the company form: parents with their children.
 */
public class Kinds extends BaseResponse {

    /**
     * Unlike Index, data is the list itself rather than an object wrapping it.
     */
    private List<DataBean> data;

    @Override
    public List<DataBean> getData() {
        return data;
    }

    /**
     * The group itself is not Serializable, although both of its nested beans are.
     */
    public static class DataBean {
        private ParentBean parent;
        private List<ChildrenBean> children;

        public ParentBean getParent() {
            return parent;
        }

        public void setParent(ParentBean parent) {
            this.parent = parent;
        }

        public List<ChildrenBean> getChildren() {
            return children;
        }

        public static class ParentBean implements Serializable {
            private int id;
            private String name;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }

        /**
         * Only id has a setter; name is read-only here.
         */
        public static class ChildrenBean implements Serializable {
            private int id;
            private String name;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
