/*
 * Shows a four-entry settings list and acts on taps: the "webview" entries open a web page,
 * "avatar" lets the user pick and crop a square image and uploads it, and "loginout" clears the
 * stored user and closes the screen. onCreate fills items before initViews, which binds the click
 * listener and then hands items to the adapter. The avatar path chains three asynchronous steps:
 * Uploader.fetchToken, Uploader.upload, then an "uploadavatar" API request carrying a URL built
 * before the upload starts. The progress dialog is shown in the picker callback and dismissed only
 * when that last request succeeds, so pDialog must be assigned before uploadAvatar runs.
 */
package com.zennomex.zennomex.features.mime;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zennomex.zennomex.binding.ActivityInfoBinding;
import com.zennomex.zennomex.common.base.ActionCallback;
import com.zennomex.zennomex.common.base.BaseApplication;
import com.zennomex.zennomex.common.bean.MenuItemBean;
import com.zennomex.zennomex.common.bean.UploadItem;
import com.zennomex.zennomex.common.net.ApiClient;
import com.zennomex.zennomex.common.net.ResultCallback;
import com.zennomex.zennomex.common.net.ResultInfo;
import com.zennomex.zennomex.common.util.AppPrefs;
import com.zennomex.zennomex.common.util.Logger;
import com.zennomex.zennomex.common.util.SiteConfig;
import com.zennomex.zennomex.common.util.Uploader;
import com.zennomex.zennomex.common.util.UrlUtils;
import com.zennomex.ywx.R;
import com.loopj.android.http.RequestParams;
import com.qiniu.android.storage.UpProgressHandler;
import com.wyp.avatarstudio.AvatarStudio;

import java.util.ArrayList;
import java.util.List;

public class InfoActivity extends AppCompatActivity {

    private ActivityInfoBinding binding;
    private Toolbar mToolbar;
    private Context mContext;
    private TitleAdapter adapter;

    /**
     * Replaced by a fresh Uploader on every avatar upload; the nested callbacks read this field,
     * so a second upload started before the first finishes would redirect them to the new
     * instance.
     */
    private Uploader uploader;
    /**
     * Created in the avatar picker callback and dismissed in the upload success handler.
     */
    private SweetAlertDialog pDialog;

    /**
     * Filled once by initItems and then passed to the adapter by reference.
     */
    private List<MenuItemBean> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_info);
        mContext = this;
        // Order matters: initViews passes items to the adapter, so they must already be filled or
        // the list would show empty.
        initItems();
        initViews();
    }

    /**
     * The strings "avatar", "webview" and "loginout" are the ones bindItemClicks compares against
     * getHandler; the two web entries get their page URLs from UrlUtils.buildWebUrl.
     */
    protected void initItems() {
        items.add(new MenuItemBean("修改头像", "", "avatar", 1));
        items.add(new MenuItemBean("修改个人信息", UrlUtils.buildWebUrl("myinfo"), "webview", 1));
        items.add(new MenuItemBean("修改密码", UrlUtils.buildWebUrl("mypassword"), "webview", 1));
        items.add(new MenuItemBean("退出登录", "", "loginout", 1));
    }

    protected void initViews() {

        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("设置");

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

        // Starts empty; the real data is set at the end of initViews, after the click listener is
        // bound.
        adapter = new TitleAdapter(new ArrayList<MenuItemBean>(0));
        binding.recyclerView.setAdapter(adapter);

        //configs of list view
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(BaseApplication.getContext()));
        DividerItemDecoration dv = new DividerItemDecoration(BaseApplication.getContext(), DividerItemDecoration.VERTICAL);
        dv.setDrawable(getResources().getDrawable(R.drawable.shape_drive_line));
        binding.recyclerView.addItemDecoration(dv);

        bindItemClicks();

        // Setting the data last means every visible row already has the click listener.
        adapter.setNewData(items);

    }

    /**
     * Uploads one image file and, once the upload reports back, registers its public URL with the
     * server, then closes the screen on success.
     */
    private void uploadAvatar(String path) {

        UploadItem item = new UploadItem();
        item.setLocalPath(path);
        item.setMediaType(1);

        uploader = new Uploader();
        uploader.addFile(item);

        // Built from the media host and the item's file name before any network call, so the same
        // string is later sent as "avatarself".
        final String avatarUrl = SiteConfig.getMediaHost() + item.getFileName();
        Logger.log("avatarSelf " + avatarUrl);

        // The action code is ignored; data is cast straight to String and used as the upload
        // token.
        uploader.fetchToken(new ActionCallback() {
            @Override
            public void onAction(int action, Object data) {
                String token = (String) data;
                // Progress updates are ignored; the only feedback is the spinner dialog.
                uploader.upload(token, new UpProgressHandler() {
                    @Override
                    public void progress(String key, double percent) {

                    }
                }, new ActionCallback() {
                    @Override
                    public void onAction(int action, Object data) {
                        // Runs after the upload callback regardless of its action code, then tells
                        // the server the new avatar URL.
                        RequestParams params = new RequestParams();
                        params.put("avatarself", avatarUrl);
                        ApiClient.request("uploadavatar", params, new ResultCallback() {
                            @Override
                            public void onResult(ResultInfo result) {
                                // On a failed result nothing happens: the dialog stays open and
                                // the activity stays on screen.
                                if(result.isSuccess()){
                                    pDialog.dismiss();
                                    Toast.makeText(mContext, "上传成功!", Toast.LENGTH_SHORT).show();
                                    InfoActivity.this.finish();
                                }
                            }
                        });
                    }
                });
            }
        });

    }

    private void bindItemClicks() {

        // Dispatches on the tapped item's handler string; a handler matching none of the three
        // does nothing.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MenuItemBean item = (MenuItemBean) adapter.getItem(position);
                if (item.getHandler().equals("webview")) {
                    UrlUtils.openWebView(mContext, item.getUrl());
                } else if(item.getHandler().equals("avatar")){

                    // 打开相机或选择头像, then upload the chosen image
                    new AvatarStudio.Builder((android.support.v4.app.FragmentActivity) mContext).needCrop(true)
                            .setTextColor(Color.BLUE)
                            .dimEnabled(true)
                            .setAspect(1, 1)
                            .setOutput(300, 300)
                            .setText("打开相机", "从相册中选取", "取消") // custom the three bottom tab names
                            .show(new AvatarStudio.CallBack() {
                        @Override
                        public void callback(String imagePath) {

                            // Dismissed when the upload is reported, just before the activity
                            // finishes.
                            pDialog = new SweetAlertDialog(mContext, SweetAlertDialog.PROGRESS_TYPE);
                            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                            pDialog.setTitleText("上传中，请稍后...");
                            // Cancelable, so the back key can close the spinner while the upload
                            // keeps running.
                            pDialog.setCancelable(true);
                            pDialog.show();

                            // Called after the dialog is shown because the success handler
                            // dismisses pDialog.
                            uploadAvatar(imagePath);

                        }
                    });

                } else if(item.getHandler().equals("loginout")){
                    // After finish, MineFragment.onResume calls refreshUserState, which reads the
                    // stored token again to rebuild its header row.
                    AppPrefs.clearUser();
                    InfoActivity.this.finish();
                }

            }
        });

    }

}
