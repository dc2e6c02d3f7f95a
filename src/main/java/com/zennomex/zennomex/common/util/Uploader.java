package com.zennomex.zennomex.common.util;

import com.qiniu.android.collect.Config;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.zennomex.zennomex.common.base.ActionCallback;
import com.zennomex.zennomex.common.bean.UploadItem;
import com.zennomex.zennomex.common.net.ApiClient;
import com.zennomex.zennomex.common.net.ResultCallback;
import com.zennomex.zennomex.common.net.ResultInfo;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Uploads files to the upload host: fetchToken asks the server for an upload token, upload sends
 * each item under its file name, one after another, then calls done. A failed step stops there.
 */
public class Uploader {

    private List<UploadItem> items = new ArrayList<>();

    public void addFile(UploadItem item) {
        items.add(item);
    }

    public void setItems(List<UploadItem> items) {
        this.items = items;
    }

    public void fetchToken(final ActionCallback callback) {
        ApiClient.request("uploadtoken", null, new ResultCallback() {
            @Override
            public void onResult(ResultInfo result) {
                if (result.isSuccess()) {
                    callback.onAction(0, result.getValue("token"));
                }
            }
        });
    }

    public void upload(String token, UpProgressHandler progress, ActionCallback done) {
        // The SDK would also post its usage log to its maker's log host; only the upload host is used.
        Config.isUpload = false;
        String host = SiteConfig.getUploadHost().replaceFirst("^[a-z]+://", "") + "upload";
        UploadManager manager = new UploadManager(new Configuration.Builder()
                .zone(new FixedZone(new String[]{host})).useHttps(false).build());
        put(manager, 0, token, progress, done);
    }

    private void put(final UploadManager manager, final int index, final String token,
                     final UpProgressHandler progress, final ActionCallback done) {
        if (index == items.size()) {
            done.onAction(0, null);
            return;
        }
        UploadItem item = items.get(index);
        // A compressed copy (set as the item's file) goes up in place of the picked one.
        String path = item.getFile() != null ? item.getFile().getPath() : item.getLocalPath();
        manager.put(path, item.getFileName(), token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                if (info.isOK()) {
                    put(manager, index + 1, token, progress, done);
                } else {
                    Logger.error("upload " + key + ": " + info.error);
                }
            }
        }, new UploadOptions(null, null, false, progress, null));
    }
}
