package com.zennomex.zennomex.common.util.share;

/**
 * What a share sends: a title and the content that gives the link.
 */
public class ShareInfo {
    private String title;
    private ShareContent content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ShareContent getContent() {
        return content;
    }

    public void setContent(ShareContent content) {
        this.content = content;
    }
}
