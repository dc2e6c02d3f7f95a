/*
 * Media entry for a multi-type list. It holds a picked album file, remote and thumbnail addresses,
 * and the item's place in a sequence. The list view type comes from contentType, while mediaType
 * records the kind of media; setAlbumFile copies mediaType from the file when one is given. link
 * doubles as the thumbnail address through getThumbUrl and setThumbUrl.
 */
package com.zennomex.zennomex.common.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.yanzhenjie.album.AlbumFile;

/**
 * 统一的媒体类
 */
public class MediaBean implements MultiItemEntity {
    private AlbumFile albumFile; // 选中的照片
    private String remotePath;
    private String link; // 缩略图地址(thumbUrl)
    private String videoUrl;
    private int position; // 在显示列表中的位置
    private String title;
    /**
     * The default is 2. getItemType returns contentType, not mediaType, so the two are kept separate.
     */
    private int contentType = 2;
    private int mediaType; // 媒体类型(1:图片,2:视频)
    /**
     * index, total, first and last are independent values. Nothing in this class derives one from
     * another, so a caller that changes total or index also sets first and last itself.
     */
    private int index = 0;
    private int total = 0;
    private boolean first = false;
    private boolean last = false;
    private int selectedCount = 0;

    public AlbumFile getAlbumFile() {
        return albumFile;
    }

    public void setAlbumFile(AlbumFile albumFile) {
        // Passing null clears albumFile but leaves the previous mediaType in place.
        this.albumFile = albumFile;
        if (albumFile != null)
            this.mediaType = albumFile.getMediaType();
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isFirst() {
        return first;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }

    public boolean isLast() {
        return last;
    }

    public void setLast(boolean last) {
        this.last = last;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    public void setSelectedCount(int selectedCount) {
        this.selectedCount = selectedCount;
    }

    public String getRemotePath() {
        return remotePath;
    }

    public void setRemotePath(String remotePath) {
        this.remotePath = remotePath;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getThumbUrl() {
        return link;
    }

    /**
     * This writes the same field as setLink, so a thumbnail url set here is what getLink returns.
     */
    public void setThumbUrl(String thumbUrl) {
        this.link = thumbUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * 插入类型(0:文字,1:图片,2:视频)，由添加行写入 mediaType
     */
    public int getInsertType() {
        return mediaType;
    }

    public int getMediaType() {
        return mediaType;
    }

    /**
     * This does not touch albumFile, and a later setAlbumFile with a non-null file overwrites the
     * value set here.
     */
    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    @Override
    public int getItemType() {
        return contentType;
    }
}
