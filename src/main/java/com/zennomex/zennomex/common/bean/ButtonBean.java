/*
 * Plain holder for a button's label and target url, filled by ArticleBean's type-4 parsing. link
 * is a separate field set only through setLink.
 */
package com.zennomex.zennomex.common.bean;

public class ButtonBean {
    private String url;
    private String name;
    private String link;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
