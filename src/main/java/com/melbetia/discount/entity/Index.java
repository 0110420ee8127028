/*
 * Maps the home-page answer to a list of parent-plus-children entries. Each entry can turn itself
 * into a ChannelEntity for the channel library. The entry and its nested beans are Serializable
 * and have setters on most fields, so the client can build or edit tabs as well as read them.
 */
package com.melbetia.discount.entity;

import com.melbetia.discount.common.network.base.BaseResponse;
import com.trs.channellib.channel.channel.ChannelEntity;

import java.io.Serializable;
import java.util.List;

/**
 * The home page: the category tree, one tab per parent category.
 */
public class Index extends BaseResponse {

    /**
     * The whole tree sits under one object rather than a bare list, unlike Kinds, whose data is
     * the list itself.
     */
    private DataBean data;

    @Override
    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ClassifyListBean> classifyList;

        public List<ClassifyListBean> getClassifyList() {
            return classifyList;
        }

        /**
         * One tab: a parent category and its children. The channel manager knows it by the
         * parent's name.
         */
        public static class ClassifyListBean implements Serializable, ChannelEntity.ChannelEntityCreater {
            /**
             * The top-level category. It may be null, which createChannelEntity tolerates.
             */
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

            /**
             * Builds a new entity on each call and sets only its name. A null parent gives an
             * entity with a null name rather than throwing. Nothing else from the entry, such as
             * the parent id or the children, goes into the entity.
             */
            @Override
            public ChannelEntity createChannelEntity() {
                ChannelEntity entity = new ChannelEntity();
                entity.setName(parent == null ? null : parent.getName());
                return entity;
            }

            /**
             * id -1 is the app's own "推荐" tab.
             */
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
             * isSelect is the client's own selection mark (1 selected), never sent by the server.
             */
            public static class ChildrenBean implements Serializable {
                private int id;
                private String name;
                /**
                 * The child's icon. It is read-only, unlike every other child field, all of which
                 * have setters.
                 */
                private String logo;
                /**
                 * Although the child is nested under its parent, it also carries the parent's id
                 * as a plain int.
                 */
                private int parentid;
                private int isSelect;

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

                public String getLogo() {
                    return logo;
                }

                public int getParentid() {
                    return parentid;
                }

                public void setParentid(int parentid) {
                    this.parentid = parentid;
                }

                public int getIsSelect() {
                    return isSelect;
                }

                public void setIsSelect(int isSelect) {
                    this.isSelect = isSelect;
                }
            }
        }
    }
}
