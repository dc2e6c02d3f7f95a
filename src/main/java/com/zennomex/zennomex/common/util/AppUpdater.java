/*
 * Checks the server for a newer app build, shows an update prompt and, once the user confirms,
 * downloads the package on a worker thread and hands it to the system installer. checkUpdate sends
 * the fixed version string and uses the reply's url and updatetype to decide whether to prompt and
 * whether the prompt can be ignored. The confirm button stores the url in apkUrl and calls
 * checkStoragePermission, which either requests the write permission or starts downloadApkFromUrl.
 * The static fields carry state between these steps, so showUpdateDialog or checkUpdate must set
 * mContext, and a caller must set activity, before the permission and download steps run.
 */
package com.zennomex.zennomex.common.util;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zennomex.zennomex.common.config.AppConfig;
import com.zennomex.zennomex.common.net.ApiClient;
import com.zennomex.zennomex.common.net.ResultCallback;
import com.zennomex.zennomex.common.net.ResultInfo;
import com.loopj.android.http.RequestParams;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class AppUpdater {
    /**
     * Read only by checkStoragePermission, to request the permission; this class never assigns it,
     * so a caller must set it before the confirm button is pressed.
     */
    public static Activity activity;
    /**
     * Holds the last context given to showUpdateDialog or checkUpdate; the progress dialog, the
     * permission check, the installer intent and the failure toasts all read it, so a later call
     * changes the context seen by a download already running.
     */
    public static Context mContext;

    /**
     * Set by the update prompt's confirm button and read by downloadApkFromUrl.
     */
    public static String apkUrl;

    /**
     * Prompts that the current version is unsupported. Confirming first clears the ignored-version
     * list, so the following checkUpdate cannot skip the prompt for a version the user ignored
     * before. It passes true, so a toast appears when no usable update comes back.
     */
    public static void showUpdateDialog(final Context context) {
        mContext = context;
        SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE);
        dialog.setTitleText("提示")
                .setContentText("当前版本不支持，是否更新到最新版本")
                .setCancelText("放弃")
                .setConfirmText("马上更新")
                .showCancelButton(true)
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.cancel();
                    }
                })
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.cancel();
                        AppPrefs.clearIgnoredVersions();
                        checkUpdate(context, true);
                    }
                })
                .show();
    }

    /**
     * Asks the appupdate endpoint for the newest build and shows a prompt when the reply carries a
     * usable url; checkCurrentVersion only decides whether the "already latest" toast is shown
     * otherwise.
     */
    public static void checkUpdate(final Context context, final boolean checkCurrentVersion) {

        mContext = context;

        RequestParams params = new RequestParams();
        params.put("version", getVersionName());
        ApiClient.request("appupdate", params, new ResultCallback() {
            @Override
            public void onResult(ResultInfo result) {
                boolean success = false;

                if (result.isSuccess()) {
                    Object appObject = result.getValue("app");
                    if (appObject != null) {
                        Map<String, Object> appMap = (Map<String, Object>) appObject;
                        String url = SafeParser.toStringOrNull(appMap.get("url"));
                        String intro = SafeParser.toStringOrNull(appMap.get("appintro"));
                        String version = SafeParser.toStringOrNull(appMap.get("version"));
                        int updatetype = SafeParser.toInt(appMap.get("updatetype"), 0);

                        // a site on https takes no update over plain http
                        if (url != null && url.length() > 0 && url.indexOf("http") >= 0
                                && !(url.startsWith("http:") && AppConfig.APP_PATH.startsWith("https:"))) {
                            success = true;

                            // An updatetype of 0 or 1 can be silenced by the ignore list. A value
                            // of 2 skips that check but still offers the ignore button. A value of
                            // 3 or more shows only the confirm button.
                            if (updatetype <= 1) {
                                // 如果可以忽略升级的版本在已经忽略列表中，则不提示直接返回
                                List<String> ignoreVersions = AppPrefs.getIgnoredVersions();
                                boolean contains = false;
                                if (ignoreVersions != null && ignoreVersions.size() > 0) {
                                    for (String v: ignoreVersions) {
                                        // Blank entries never match, and a null version from the
                                        // reply matches nothing, because equals is called on the
                                        // list entry.
                                        if (v != null && v.trim().length() != 0 && v.equals(version)) {
                                            contains = true;
                                            break;
                                        }
                                    }
                                }

                                if (contains) {
                                    // Returning here skips the dialog and, since success is
                                    // already true, also the "already latest" toast.
                                    return;
                                }
                            }

                            SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE);
                            dialog.setTitleText("更新提示")
                                    .setContentText(intro)
                                    .setConfirmText("马上更新")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.cancel();
                                            // Copying the captured url into the static field is
                                            // how downloadApkFromUrl finds it later.
                                            apkUrl = url;
                                            checkStoragePermission();
                                        }
                                    });

                            if (updatetype < 3) {
                                dialog.setCancelText("忽略")
                                        .showCancelButton(true)
                                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                sweetAlertDialog.cancel();
                                                // Stores the offered version so that a later check
                                                // with updatetype 0 or 1 returns silently, until
                                                // showUpdateDialog clears the list.
                                                AppPrefs.addIgnoredVersion(version);
                                            }
                                        });
                            }

                            dialog.show();
                        }
                    }
                }

                if (!success) {
                    if (checkCurrentVersion) {
                        ToastUtil.showToast(context, "当前版本已经是最新!");
                    }
                }
            }
        });
    }

    /**
     * Sent as the version parameter by checkUpdate and appended to JSON urls by
     * UrlUtils.buildJsonUrl; it is a fixed string, not read from the installed package.
     */
    public static String getVersionName() {
        return "1.181126";
    }

    /**
     * Without the write permission this only asks for it through activity, with request code 6666,
     * and returns without starting the download; with the permission it starts the download at
     * once.
     */
    public static void checkStoragePermission() {
        String[] permissions = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        int permission = ContextCompat.checkSelfPermission(mContext, permissions[0]);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, permissions, 6666);
        } else {
            downloadApkFromUrl();
        }
    }

    /**
     * A new instance is created because downloadApk and the inner DownloadTask are instance
     * members.
     */
    public static void downloadApkFromUrl() {
        new AppUpdater().downloadApk(apkUrl);
    }

    //下载app更新包文件
    public void downloadApk(final String url) {
        // Shows a non-cancelable horizontal progress dialog counted in kilobytes, then streams the
        // file on a new thread; the task dismisses the dialog when it finishes.
        final ProgressDialog progressDialog = new ProgressDialog(mContext);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setProgressNumberFormat("%1d kb/%2d kb");
        progressDialog.setCancelable(false);
        progressDialog.show();
        DownloadTask downloadTask = new DownloadTask(progressDialog, url);
        new Thread(downloadTask).start();
    }

    /**
     * A non-static inner class, so it can call installApk and read mContext. The streams are
     * fields so that the finally block can close whichever ones were opened.
     */
    private class DownloadTask implements Runnable {

        FileOutputStream output;
        InputStream input;

        private ProgressDialog progressDialog;
        String url;

        public DownloadTask(ProgressDialog progressDialog, String url) {
            this.progressDialog = progressDialog;
            this.url = url;
        }

        @Override
        public void run() {
            // Sends a plain GET; a non-2xx reply closes the response and ends without installing.
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().get().url(url).build();
            try {
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    long contentLength = response.body().contentLength();
                    // The cast applies to contentLength before the division, so 5,242,880 bytes
                    // gives a max of 5120. OkHttp reports -1 for an unknown length, which gives a
                    // max of 0.
                    progressDialog.setMax((int) contentLength / 1024);
                    // The package always goes to the same install.apk path. An existing file is
                    // reused, and FileOutputStream truncates it, so any earlier download is
                    // overwritten.
                    File file = new File(StoragePaths.getFilePath("install.apk"));
                    if (!file.exists()) {
                        if (!file.getParentFile().exists()) {
                            file.getParentFile().mkdirs();
                        }
                        file.createNewFile();
                    }
                    output = new FileOutputStream(file);
                    input = response.body().byteStream();
                    int length = -1;
                    int total = 0;
                    byte[] buffer = new byte[1024];
                    // Copies in 1 KB chunks, flushing each one and reporting progress as whole
                    // kilobytes read so far.
                    while ((length = input.read(buffer)) != -1) {
                        try {
                            Thread.sleep(1);
                            output.write(buffer, 0, length);
                            output.flush();
                            total += length;
                            progressDialog.setProgress(total / 1024);
                        } catch (InterruptedException e) {
                            Logger.error(e.toString());
                            ToastUtil.showToast(mContext, "更新下载失败!");
                        }
                    }
                    // The installer is launched from this worker thread once the stream is
                    // exhausted.
                    installApk(file);
                } else {
                    response.close();
                }
            } catch (IOException e) {
                Logger.error(e.toString());
                ToastUtil.showToast(mContext, "更新下载失败!");
            } finally {
                // Both streams are closed and cleared here, whether the copy succeeded or threw an
                // IOException.
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    input = null;
                }
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e) {
                        Logger.error(e.toString());
                    }
                    output = null;
                }
            }
            // Reached after a successful install launch, a non-2xx reply or a caught IOException
            // alike.
            progressDialog.dismiss();
        }
    }

    //安装apk包
    public void installApk(File file) {

        Context context = mContext;


        Intent intent = new Intent();
        // NEW_TASK is required because mContext may be any Context, not only an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri contentUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            String type = context.getContentResolver().getType(contentUri);
            intent.setDataAndType(contentUri, type);
        } else {
            String type = getMIMEType(file);
            intent.setDataAndType(Uri.fromFile(file), type);
        }

        try {
            // If starting the installer throws, the user is told to get the build from the website
            // instead.
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(mContext, "安装更新失败，请到官网下载最新版本!");
        }
    }

    //获取文件Mime类型
    public String getMIMEType(File file) {
        // Takes the text after the last dot and lowercases it, so "install.apk" gives "apk". With
        // no dot, lastIndexOf returns -1 and the whole name is looked up; an unknown extension
        // yields null.
        String fName = file.getName();
        //获取扩展名
        String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length()).toLowerCase();

        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(end);
    }
}
