/*
 * Shows the installed version and two actions: clearing the app cache and running an update check.
 * The update button clears the ignored versions, assigns this activity to the static
 * AppUpdater.activity and calls checkUpdate. When a permission request with code 6666 is granted,
 * onRequestPermissionsResult continues through AppUpdater.downloadApkFromUrl.
 */
package com.zennomex.zennomex.features.mime;

import android.content.Context;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.zennomex.zennomex.binding.ActivityUpdateBinding;
import com.zennomex.zennomex.common.util.AppPrefs;
import com.zennomex.zennomex.common.util.AppUpdater;
import com.zennomex.zennomex.common.util.Logger;
import com.zennomex.zennomex.common.util.ToastUtil;
import com.zennomex.ywx.R;

public class UpdateActivity extends AppCompatActivity {

    private ActivityUpdateBinding binding;
    private Toolbar mToolbar;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_update);

        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("更新及缓存管理");

        mContext = this;
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(mToolbar);  //替换ActionBar
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("");     // hide the title
        actionBar.setDisplayHomeAsUpEnabled(true);  // show icon back

        // listen back navigator exit
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initViews();

    }

    private void initViews() {
        binding.versionText.setText("当前版本 " + AppUpdater.getVersionName());

        binding.clearCacheButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast is shown right after clearCache returns, so it confirms the call
                // finished, not a particular result.
                AppPrefs.clearCache();
                ToastUtil.showToast(mContext, "清理完成!");
            }
        });

        binding.updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clears the stored ignored versions first, so the manual check starts without
                // them.
                AppPrefs.clearIgnoredVersions();

                // Assigned before checkUpdate; the static field keeps pointing at this activity
                // after the check returns.
                AppUpdater.activity = UpdateActivity.this;

                AppUpdater.checkUpdate(mContext, true);
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The super call runs first so fragments can still receive their own permission results.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The length check covers an interrupted request, which Android reports with empty arrays;
        // only the first grant result is inspected.
        if(requestCode==6666 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){  // request code 6666: continue the apk download

            Logger.log("permission sdk allowed in updateactivity!");

            // Continues the download only after the permission is granted with request code 6666.
            AppUpdater.downloadApkFromUrl();

        }
    }
}
