/*
 * Describes one file to upload: its local path, its media type, a generated remote file name, and
 * the full url on the video host. Building from a MediaBean takes the path and type from its album
 * file. setMediaType takes a file name from UrlUtils for images or videos only if none is set yet.
 * It then rebuilds url as SiteConfig.getVodHost() plus fileName.
 */
package com.zennomex.zennomex.common.bean;

import com.zennomex.zennomex.common.util.SiteConfig;
import com.zennomex.zennomex.common.util.UrlUtils;
import com.yanzhenjie.album.AlbumFile;

import java.io.File;

public class UploadItem {
    private File file;
    private String fileName;
    private String url;
    private String localPath;
    private int mediaType = AlbumFile.TYPE_IMAGE; // 类型（1为图片；2为视频）
    private MediaBean mediaItem;

    public UploadItem() {
    }

    /**
     * If the bean has no album file, localPath stays null and setMediaType is never called, so
     * getUrl returns null.
     */
    public UploadItem(MediaBean bean) {
        this.mediaItem = bean;
        AlbumFile item = bean.getAlbumFile();
        if (item != null) {
            this.localPath = item.getPath();
            setMediaType(item.getMediaType());
        }
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getFileName() {
        return fileName;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mtype) {
        this.mediaType = mtype;
        if (mediaType == AlbumFile.TYPE_IMAGE) {
            if (fileName == null || fileName.length() == 0)
                fileName = UrlUtils.imagePath();
        } else if (mediaType == AlbumFile.TYPE_VIDEO) {
            if (fileName == null || fileName.length() == 0)
                fileName = UrlUtils.videoPath();
        }
        // For a type that is neither image nor video and has no file name yet, fileName stays null
        // and url ends with the text "null".
        this.url = SiteConfig.getVodHost() + fileName;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getUrl() {
        return url;
    }
}
