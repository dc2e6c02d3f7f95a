/*
 * Builds the "mine" tab: a header row at the top that shows the logged-in user or a login prompt,
 * followed by menu entries. On every resume, refreshUserState reads the stored token and cached
 * user, shows the cached menu list (or a built-in default), then fetchMenu asks the server for
 * "appmenu". The server reply replaces the cached menu, updates or clears the user, and the list
 * is shown again. showMenu inserts the header row using logined and userInfo, so both are updated
 * before each call to it. Header taps open InfoActivity or the login page; other entries may
 * require login and then dispatch on their handler string.
 */
package com.zennomex.zennomex.features.mime;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zennomex.zennomex.binding.FragMimeBinding;
import com.zennomex.zennomex.common.base.SuperFragment;
import com.zennomex.zennomex.common.bean.MenuItemBean;
import com.zennomex.zennomex.common.bean.ShareBean;
import com.zennomex.zennomex.common.config.AppConfig;
import com.zennomex.zennomex.common.net.ApiClient;
import com.zennomex.zennomex.common.net.ResultCallback;
import com.zennomex.zennomex.common.net.ResultInfo;
import com.zennomex.zennomex.common.util.AppPrefs;
import com.zennomex.zennomex.common.util.AppUpdater;
import com.zennomex.zennomex.common.util.Logger;
import com.zennomex.zennomex.common.util.SafeParser;
import com.zennomex.zennomex.common.util.UrlUtils;
import com.zennomex.zennomex.common.util.share.ShareContent;
import com.zennomex.zennomex.common.util.share.ShareInfo;
import com.zennomex.zennomex.common.util.share.ShareDialog;
import com.zennomex.zennomex.common.util.share.ShareSource;
import com.zennomex.zennomex.features.publish.PublishListActivity;
import com.zennomex.ywx.R;
import com.loopj.android.http.RequestParams;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MineFragment extends SuperFragment {

    private FragMimeBinding binding;
    private UserMenuAdapter adapter;
    /**
     * Set in refreshUserState, from whether a non-empty token is stored, and cleared when the server
     * answers that the user is not logged in.
     */
    private boolean logined = false;
    /**
     * A ShareBean reused as a user holder: fetchMenu stores the avatar in desc, the real name in
     * imageUrl and the user id in link.
     */
    private ShareBean userInfo = new ShareBean();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; initViews binds the data-binding object to this view.
        mView = View.inflate(getContext(), R.layout.frag_mime, null);
        mContext = getContext();
        initViews(mView);
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a logout in InfoActivity or a login in the web view shows up
        // when the user returns.
        refreshUserState();
    }

    private void refreshUserState() {

        String token = AppPrefs.getToken();
        if(token!=null && token.length()>0){   //已经登录过
            logined = true;

            // Reads the object that fetchMenu caches; null when nothing has been cached yet, hence
            // the fallback below.
            userInfo = AppPrefs.getObject("userinfo", ShareBean.class);
            if (userInfo == null) {
                userInfo = new ShareBean();
            }

        } else {
            logined = false;
        }

        // fetch menu
        List<MenuItemBean> list = AppPrefs.getList("menulist", new TypeToken<List<MenuItemBean>>() {
        }.getType());
        // A missing or empty cache falls back to defaultMenu, including the case where the server
        // last returned no entries.
        if (list == null || list.size() == 0) {
            showMenu(defaultMenu());
        } else {
            showMenu(list);
        }

        // Always requested, even when a cached list was just shown.
        fetchMenu();

    }

    /**
     * Left empty: all loading is driven from onResume.
     */
    @Override
    public void lazyLoad(boolean refresh) {

    }

    protected void initViews(View view) {

        binding = DataBindingUtil.bind(view);

        adapter = new UserMenuAdapter(new ArrayList<MenuItemBean>(0));
        binding.recyclerView.setAdapter(adapter);

        // Pull-to-refresh is turned off; refreshing happens only on resume.
        binding.refreshLayout.setEnabled(false);

        //configs of list view
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        DividerItemDecoration dv = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        dv.setDrawable(getResources().getDrawable(R.drawable.shape_drive_line));
        binding.recyclerView.addItemDecoration(dv);

        bindItemClicks();

    }

    private void bindItemClicks() {

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MenuItemBean item = (MenuItemBean) adapter.getItem(position);

                // Only type 1 rows are menu entries; the type 2 and type 3 header rows open
                // InfoActivity when logged in and the login page otherwise.
                if (item.getType() != 1) {
                    if (logined) {
                        Intent intent = new Intent(mContext, InfoActivity.class);
                        mContext.startActivity(intent);
                    } else {
                        String loginUrl = UrlUtils.buildWebUrl("login");
                        UrlUtils.openWebView(mContext, loginUrl);
                    }
                    return;
                }

                // An entry whose getLogin is 1 sends a logged-out user to the login page instead
                // of running its handler.
                if (item.getLogin() == 1 && !logined) {   //需要登录才行
                    String loginUrl = UrlUtils.buildWebUrl("login");
                    UrlUtils.openWebView(mContext, loginUrl);
                } else {

                    if (item.getHandler().equals("webview")) {

                        // URLs of five characters or fewer are ignored, so an entry with an empty
                        // url or "http" opens nothing.
                        if (item.getUrl() != null && item.getUrl().length() > 5) {
                            UrlUtils.openWebView(mContext, item.getUrl());
                        }

                    } else if (item.getHandler().equals("recommend")) {      //推荐给朋友
                        // The dialog asks its ShareSource for content; this one shares a fixed
                        // title and the app download page under AppConfig.APP_PATH.
                        new ShareDialog(mContext, new ShareSource() {
                            @Override
                            public ShareInfo getShareContent() {
                                ShareInfo data = new ShareInfo();
                                data.setTitle("我正在使用医声网app，推荐给您!");
                                ShareContent content = new ShareContent();
                                content.setUrl(AppConfig.APP_PATH + "appdownload");
                                data.setContent(content);
                                return data;
                            }
                        });
                    } else if (item.getHandler().equals("update")){
                        Intent intent = new Intent(mContext, UpdateActivity.class);
                        mContext.startActivity(intent);
                    } else if (item.getHandler().equals("publish")){
                        Intent intent = new Intent(mContext, PublishListActivity.class);
                        mContext.startActivity(intent);
                    } else {
                        // Any other handler string falls back to the update dialog.
                        AppUpdater.showUpdateDialog(mContext);
                    }

                }

            }
        });

    }

    /**
     * Used only when there is no cached menu; its entries open web pages except the last, which
     * opens the share dialog.
     */
    private List<MenuItemBean> defaultMenu() {
        List<MenuItemBean> list = new ArrayList<>();

        list.add(new MenuItemBean("朋友圈", UrlUtils.buildWebUrl("myfriendlist"), "webview", 1));
        list.add(new MenuItemBean("创建的收藏夹", UrlUtils.buildWebUrl("myfavor"), "webview", 1));
        list.add(new MenuItemBean("我的关注", UrlUtils.buildWebUrl("mywatchlist"), "webview", 1));
        list.add(new MenuItemBean("联系我们", UrlUtils.buildWebUrl("focus"), "webview", 0));
        list.add(new MenuItemBean("推荐给朋友", UrlUtils.buildWebUrl("appdownload"), "recommend", 0));

        return list;
    }

    private void fetchMenu() {
        ApiClient.request("appmenu", new RequestParams(), new ResultCallback() {
            @Override
            public void onResult(ResultInfo result) {
                if (result.isSuccess()) {
                    // Starts empty: "base" entries replace it and "extend" entries are appended,
                    // so with no base but two extend entries the list holds just those two.
                    List<MenuItemBean> list = new ArrayList<>();
                    //base menu
                    List<Object> lbase = (List<Object>) result.getValue("base");
                    if (lbase != null && lbase.size() > 0) {
                        list = ResultInfo.convertList(lbase, MenuItemBean.converter());
                    }
                    //extend menu
                    List<Object> lext = (List<Object>) result.getValue("extend");
                    if (lext != null && lext.size() > 0) {
                        List<MenuItemBean> li = ResultInfo.convertList(lext, MenuItemBean.converter());
                        list.addAll(li);
                    }

                    // Stored before showMenu inserts the header row into this same list object.
                    AppPrefs.putList("menulist", list);

                    // This local shadows the field of the same name; the field is cleared below
                    // with the stored user.
                    int logined = SafeParser.parseInt(result.getValue("logined").toString(), 0);

                    if (logined > 0) {

                        Map<String, Object> userMap = (Map<String, Object>) result.getValue("user");
                        if (userMap != null) {
                            // The user fields go into ShareBean slots by position, not by name;
                            // showMenu reads imageUrl as the header title and desc as its
                            // thumbnail.
                            userInfo.setDesc(SafeParser.toStringOrNull(userMap.get("avatar")));
                            userInfo.setImageUrl(SafeParser.toStringOrNull(userMap.get("realname")));
                            userInfo.setLink(SafeParser.toStringOrNull(userMap.get("userid")));

                            //缓存
                            AppPrefs.putObject("userinfo", userInfo);
                        }

                        Logger.log(String.valueOf(userMap));

                    } else {

                        // The server says no one is logged in, so the stored user and the field
                        // are cleared before showMenu builds the header.
                        AppPrefs.clearUser();
                        MineFragment.this.logined = false;

                    }

                    // Called after the login state is updated so the header row matches the
                    // server's answer.
                    showMenu(list);

                } else {

                    // On failure the menu shown from cache in refreshUserState stays on screen.
                    onMenuError();

                }
            }
        });
    }

    /**
     * Empty hook called when the menu request fails; protected so a subclass can react.
     */
    protected void onMenuError() {

    }

    /**
     * Adds one header row at index 0 of the given list, which it modifies: type 3 with the cached
     * name and avatar when logged in, type 2 otherwise. The five default entries therefore become
     * six rows. An empty or null list gets no header and is passed on as is.
     */
    protected void showMenu(List<MenuItemBean> list) {
        if (list != null && list.size() > 0) {
            if (logined) {  //已经登录了
                MenuItemBean itemBean = new MenuItemBean();
                itemBean.setTitle(userInfo.getImageUrl());
                itemBean.setThumb(userInfo.getDesc());
                itemBean.setType(3);
                list.add(0, itemBean);
            } else {    //没登录
                MenuItemBean itemBean = new MenuItemBean();
                itemBean.setType(2);
                list.add(0, itemBean);
            }
        }
        adapter.setNewData(list);
    }

}
