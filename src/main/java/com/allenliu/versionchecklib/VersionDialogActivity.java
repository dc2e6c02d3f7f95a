/*
 * Shows an update prompt built from the intent extras "versionField", "url" and "msg". Confirming
 * starts the download service that VersionInfo names, passing the URL, and then shows a
 * downloading dialog. A later intent delivered to the running activity dismisses the open dialogs
 * and shows a retry prompt. That prompt has a cancel button only when the update is not forced.
 * Cancel kills the process for a forced update; otherwise it stops the service and finishes the
 * activity. createDialog builds and shows every dialog here.
 */
package com.allenliu.versionchecklib;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.WindowManager;

public class VersionDialogActivity extends Activity {

    private VersionInfo versionInfo;
    private String downloadUrl;
    /**
     * Static, so it is shared by all instances of this activity; retryListener stores the newest
     * downloading dialog here and dismiss() closes it.
     */
    public static AlertDialog downloadDialog;
    private AlertDialog promptDialog;
    private Activity mActivity;


    /**
     * Runs from onCreate and reads the launching intent. versionInfo must be set here before
     * either listener fires, because both read it. The first prompt has confirm and cancel buttons
     * and cannot be dismissed by back or an outside touch.
     */
    public void initialize() {
        this.mActivity = this;
        String title = getString(R.string.check_new_version);
        versionInfo = (VersionInfo) getIntent().getSerializableExtra("versionField");
        downloadUrl = getIntent().getStringExtra("url");
        String msg = getIntent().getStringExtra("msg");

        promptDialog = createDialog(this, title, msg, getString(R.string.confirm), retryListener, null
                , null, getString(R.string.cancel), cancelListener, null, false, null, null);

    }

    private void dismiss() {
        if (promptDialog != null)
            promptDialog.dismiss();
        if (downloadDialog != null)
            downloadDialog.dismiss();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String msg = intent.getStringExtra("msg");
        versionInfo = (VersionInfo) intent.getSerializableExtra("versionField");
        downloadUrl = intent.getStringExtra("url");
        // versionInfo is replaced from the new intent, so an intent without "versionField" throws
        // NullPointerException here.
        if (versionInfo.isForceUpdate()) {
            // Closing both dialogs first keeps the old prompt or downloading dialog from staying
            // under the new retry prompt.
            dismiss();
            promptDialog = createDialog(this, getString(R.string.download_fail_retry), msg, getString(R.string.retry), retryListener, null
                    , null, null, null, null, false, null, null);

        } else {
            dismiss();
            promptDialog = createDialog(this, getString(R.string.download_fail_retry), msg, getString(R.string.retry), retryListener, null
                    , null, getString(R.string.cancel), cancelListener, null, false, null, null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialize();
    }

    /**
     * The service is looked up by the class name stored in versionInfo within this app's package,
     * and the URL travels as the "url" extra.
     */
    private void startDownloadService(String downloadUrl) {
        Intent intent = new Intent();
        intent.setClassName(this, versionInfo.getServiceClassName());
        intent.putExtra("url", downloadUrl);
        startService(intent);
    }

    /**
     * Serves both the first confirm and later retries. It starts the download, closes the prompt
     * and stores a message-only dialog in downloadDialog. That dialog has no buttons and is not
     * cancelable, so it stays until something calls dismiss on it.
     */
    DialogInterface.OnClickListener retryListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            startDownloadService(downloadUrl);
            promptDialog.dismiss();
            downloadDialog = VersionDialogActivity.this.createDialog(mActivity, VersionDialogActivity.this.getString(R.string.check_new_version), VersionDialogActivity.this.getString(R.string.downloading), null, null
                    , null, null, null, null, null, false, null, null);
        }
    };

    /**
     * A forced update leaves no way to continue without it, so the process is killed. Otherwise
     * the download service is stopped by the same class name and only this activity closes.
     */
    DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (versionInfo.isForceUpdate()) {
                android.os.Process.killProcess(android.os.Process.myPid());
            } else {
                Intent stopIntent = new Intent();
                stopIntent.setClassName(VersionDialogActivity.this, versionInfo.getServiceClassName());
                stopService(stopIntent);
                finish();
            }
        }
    };

    /**
     * Each part is added only when its text is non-null, so a null label omits that button
     * together with its listener. cancelListener is attached only when isCancel is true. For a
     * non-Activity context, the window becomes TYPE_SYSTEM_ALERT so it can show outside an
     * activity. The dialog is already shown when returned.
     */
    public static AlertDialog createDialog(Context context, String title,
                                 String content, String mPosBtn,
                                 DialogInterface.OnClickListener mPosLis,
                                 String mNeuBtn,
                                 DialogInterface.OnClickListener mNeuLis,
                                 String mNegBtn,
                                 DialogInterface.OnClickListener mNegLis,
                                 DialogInterface.OnShowListener showListener,
                                 boolean isCancel,
                                 DialogInterface.OnCancelListener cancelListener,
                                 DialogInterface.OnDismissListener dismissListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null)
            builder.setTitle(title);
        if (content != null)
            builder.setMessage(content);
        if (mPosBtn != null)
            builder.setPositiveButton(mPosBtn, mPosLis);
        if (mNeuBtn != null)
            builder.setNeutralButton(mNeuBtn, mNeuLis);
        if (mNegBtn != null)
            builder.setNegativeButton(mNegBtn, mNegLis);
        builder.setCancelable(isCancel);
        if (isCancel) {
            builder.setOnCancelListener(cancelListener);

        }
        AlertDialog dialog = builder.create();
        if (!(context instanceof Activity))
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.setOnDismissListener(dismissListener);
        dialog.setOnShowListener(showListener);
        dialog.show();
        return dialog;
    }

}
