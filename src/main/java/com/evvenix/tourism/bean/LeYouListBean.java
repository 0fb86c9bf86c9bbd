/*
 * Holds the parsed article list answer: a page object whose list carries one entry per article,
 * and a flat list of tree code and name pairs. No class here has setters, so only code that writes
 * the fields directly can fill them, and readers get the values through getters.
 */
package com.evvenix.tourism.bean;

import java.util.List;

/**
 * Body of the article list answer (api/open/v1/article/list): the page of articles and the
 * category tree.
 */
public class LeYouListBean extends HttpBean {
    /**
     * An answer without the page reads as a page with no list, which the lists show as empty.
     */
    private WebArticleListBean webArticleList = new WebArticleListBean();
    /**
     * Has no default, unlike webArticleList, so it is null when the answer lacks it; check before
     * iterating.
     */
    private List<TreeBean> treeCode2NameMap4List;

    public WebArticleListBean getWebArticleList() {
        return webArticleList;
    }

    public List<TreeBean> getTreeCode2NameMap4List() {
        return treeCode2NameMap4List;
    }

    /**
     * Node of the category tree.
     */
    public static class TreeBean {
        private String treeCode;
        private String treeName;

        public String getTreeCode() {
            return treeCode;
        }

        public String getTreeName() {
            return treeName;
        }
    }

    /**
     * Page of articles.
     */
    public static class WebArticleListBean {
        /**
         * May still be null even when the page object exists, so a caller must check it as well.
         */
        private List<ContentBean> list;

        public List<ContentBean> getList() {
            return list;
        }

        /**
         * One article.
         */
        public static class ContentBean {
            /**
             * id is an int and reads 0 when absent, while the other fields stay null.
             */
            private int id;
            private String title;
            private String imgUrl;
            private String summary;
            private String category;
            private String channel;
            private String label;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public String getSummary() {
                return summary;
            }

            public String getCategory() {
                return category;
            }

            public String getChannel() {
                return channel;
            }

            public String getLabel() {
                return label;
            }
        }
    }
}
