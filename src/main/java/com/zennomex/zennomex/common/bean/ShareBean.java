/*
 * Plain holder for a share payload: a description, a link and an image url, each set by callers.
 */
package com.zennomex.zennomex.common.bean;

public class ShareBean {
    private String desc;
    private String link;
    private String imageUrl;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
