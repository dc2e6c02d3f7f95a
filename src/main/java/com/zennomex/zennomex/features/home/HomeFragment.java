/*
 * Runs the home screen: a three-tab list of articles fetched page by page through ApiClient, with
 * swipe-to-refresh, load-more, a tap-to-retry error view, and a poster carousel placed as the
 * first row of the news tab. The selected tab's tag string doubles as the request name in
 * lazyLoad, whose callback hands the parsed page to showList or showError. Poster data comes from
 * a separate appinfo request and is written into the shared headerItem, which the adapter and
 * loadBanners both reach through its tag. On creation it also opens appUrl if set, listens for
 * notification-opened broadcasts and starts an update check.
 */
package com.zennomex.zennomex.features.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zennomex.zennomex.binding.FragHomeBinding;
import com.zennomex.zennomex.common.config.AppConfig;
import com.zennomex.zennomex.common.base.SuperFragment;
import com.zennomex.zennomex.common.bean.ArticleBean;
import com.zennomex.zennomex.common.bean.ButtonBean;
import com.zennomex.zennomex.common.net.ApiClient;
import com.zennomex.zennomex.common.net.ResultCallback;
import com.zennomex.zennomex.common.net.ResultInfo;
import com.zennomex.zennomex.common.util.AppPrefs;
import com.zennomex.zennomex.common.util.AppUpdater;
import com.zennomex.zennomex.common.util.Logger;
import com.zennomex.zennomex.common.util.SafeParser;
import com.zennomex.zennomex.common.util.UrlUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zennomex.ywx.R;
import com.loopj.android.http.RequestParams;
import com.mingle.widget.LoadingView;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomeFragment extends SuperFragment {
    private HomeAdapter adapter;

    private FragHomeBinding binding;
    /**
     * Current tab tag, also sent as the request name. It starts as the news tab, so the first load
     * fetches news.
     */
    private String         type = "news";
    private List<String>         tags = new ArrayList<>();
    private BroadcastReceiver    receiver;
    /**
     * A single carousel row reused across refreshes. loadBanners fills its buttons and image list,
     * and showList inserts it at index 0 of each news refresh.
     */
    private ArticleBean          headerItem = new ArticleBean();
    /**
     * Decided for each request in lazyLoad and read in showList to jump back to the first row.
     */
    private boolean              scrollToTop = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.mView = View.inflate(this.getContext(), R.layout.frag_home, null);
        mContext = getContext();
        // Views are initialised before openInitialUrl and the receiver are set up. appUrl is read
        // only at this point, so it must be assigned before the view is created to take effect.
        initViews(mView);
        openInitialUrl();
        registerNotificationReceiver();
        AppUpdater.mContext = this.getContext();
        AppUpdater.checkUpdate(mContext,false);

        // Launch-count bookkeeping is wrapped so that a failure there is only logged and the view
        // is still returned.
        try {
            checkStartTimes();
        } catch (Exception e) {
            Logger.error(e.toString());
        }
        return this.mView;
    }

    /**
     * Reads the stored count before incrementing it, and clears the cache only when that old count
     * plus one equals zero.
     */
    private void checkStartTimes() {
        int oldLaunch = AppPrefs.getStartTimes();
        Logger.log("starttimes "+oldLaunch);
        AppPrefs.incrementStartTimes();
        if (oldLaunch+1==0)
            AppPrefs.clearCache();
    }

    /**
     * Registers with LocalBroadcastManager, so only in-process broadcasts with this action arrive.
     * The appurl extra of each one is opened in a web view. onDestroy unregisters it.
     */
    private void registerNotificationReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("BROADCAST_NOTIFICATION_OPENED");
        this.receiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                if ("BROADCAST_NOTIFICATION_OPENED".equals(intent.getAction())) {
                    String appurl = intent.getExtras().getString("appurl");
                    UrlUtils.openWebView(mContext, appurl);
                }
            }
        };
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);
    }

    /**
     * A null or empty appUrl opens nothing.
     */
    private void openInitialUrl() {
        if (appUrl != null && appUrl.length()>0)
            UrlUtils.openWebView(mContext, appUrl);
    }

    /**
     * Not assigned in this class. openInitialUrl reads it once, during onCreateView.
     */
    public String appUrl;

    @Override
    protected boolean isPreloadEnabled() {
        return true;
    }

    protected void initViews(View view) {
        binding = DataBindingUtil.bind(view);
        // The adapter starts empty, and rows arrive through showList.
        adapter = new HomeAdapter(new ArrayList(0));
        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        DividerItemDecoration decoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        decoration.setDrawable(getResources().getDrawable(R.drawable.shape_drive_line));
        binding.recyclerView.addItemDecoration(decoration);

        // Each tab's tag is the API request name that onTabSelected copies into type.
        binding.tabLayout.addTab(binding.tabLayout.newTab().setText("业内动态").setTag("news"));
        binding.tabLayout.addTab(binding.tabLayout.newTab().setText("会议列表").setTag("meetings"));
        binding.tabLayout.addTab(binding.tabLayout.newTab().setText("专题列表").setTag("specials"));
        binding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                type = (String)tab.getTag();
                // Selecting a tab reloads the new list from its start.
                lazyLoad(true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // The tabs stay hidden until lazyLoad first runs.
        binding.tabLayout.setVisibility(View.GONE);

        loadingView = view.findViewById(R.id.loadview);
        // Inflated against the list's parent without being attached, so it can later be handed to
        // the adapter as its empty view.
        errorView = LayoutInflater.from(mContext).inflate(R.layout.error_view, (ViewGroup)binding.recyclerView.getParent(), false);
        errorView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // A retry reloads both the first page and the posters.
                errorView.setVisibility(View.GONE);
                lazyLoad(true);
                loadBanners();
            }
        });
        initListeners();
        // Posters are requested independently of the article list. Whichever finishes first, the
        // carousel is filled either when the adapter binds it or directly on the stored Banner.
        loadBanners();
    }

    /**
     * Keeps only posters that have both a non-empty image URL and a non-empty link, so images and
     * buttons stay index-aligned for the click handler. For example, three posters where the
     * second lacks linkurl give two images and two buttons at indexes 0 and 1.
     */
    private void loadBanners() {
        ApiClient.request("appinfo", null, new ResultCallback() {
            @Override
            public void onResult(ResultInfo result) {
                if (result.isSuccess()) {
                    List<Map<String, Object>> posters = (List<Map<String, Object>>) result.getValue("posters");
                    if (posters !=null && posters.size()>0) {
                        // Replaces the buttons and clears the images so that a repeated request
                        // does not append duplicates of an earlier response.
                        headerItem.setButtons(new ArrayList<ButtonBean>());
                        headerItem.getTags().clear();
                        for(Map<String, Object> poster: posters) {
                            String image = SafeParser.toStringOrNull(poster.get("imageurl"));
                            String linkUrl = SafeParser.toStringOrNull(poster.get("linkurl"));
                            if (image!=null && image.length()>0 && linkUrl!=null && linkUrl.length()>0) {
                                ButtonBean button = new ButtonBean();
                                button.setUrl(linkUrl);
                                button.setLink(image);
                                headerItem.getButtons().add(button);
                                headerItem.getTags().add(image);
                            }
                        }
                        if (headerItem.getButtons().size()>0) {
                            // The tag holds a Banner only after HomeAdapter has bound the header
                            // row. Without one, the lists filled here are picked up when that row
                            // is bound.
                            Banner banner = (Banner) headerItem.getTag();
                            if (banner != null) {
                                banner.setImages(headerItem.getTags());
                                final List<ButtonBean> buttons = headerItem.getButtons();
                                banner.setOnBannerListener(new OnBannerListener() {
                                    @Override
                                    public void OnBannerClick(int position) {
                                        if (buttons.size()>position) {
                                            ButtonBean buttonBean = buttons.get(position);
                                            UrlUtils.openWebView(mContext, buttonBean.getUrl());
                                        }
                                    }
                                });
                                banner.start();
                            }
                        }
                    }
                }
                else
                    Logger.log("fail");
            }
        });
    }

    private void initListeners() {
        binding.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                lazyLoad(true);
            }
        });
        this.adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            public void onLoadMoreRequested() {
                // Posting defers the fetch until after the adapter's load-more callback has
                // returned.
                binding.recyclerView.post(new Runnable() {
                    public void run() {
                        lazyLoad(false);
                    }
                });
            }
        }, binding.recyclerView);
        this.adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ArticleBean item = (ArticleBean) adapter.getItem(position);
                // A row tap opens that article's own app URL.
                UrlUtils.openWebView(mContext, item.getAppUrl());
            }
        });
    }

    @Override
    public void lazyLoad(boolean refresh) {
        // The full-screen loading view appears only until one request has succeeded, because
        // loadedOnce is set on success. Later loads do not show it.
        if (!loadedOnce) {
            loadingShown = true;
            loadingView.setLoadingText("加载中...");
            loadingView.setVisibility(View.VISIBLE);
        }
        binding.tabLayout.setVisibility(View.VISIBLE);
        // Stops load-more requests while the list is being replaced. showList and showError turn
        // load-more back on.
        if (refresh)
            adapter.setEnableLoadMore(false);

        // The offset is the number of rows already shown, or zero on a refresh.
        int startIdx = adapter.getData().size();
        if (refresh)
            startIdx = 0;

        // Only a first page of a non-news tab scrolls back to the top.
        if (startIdx==0 && !type.equals("news"))
            scrollToTop = true;
        else
            scrollToTop = false;

        RequestParams rp =  new RequestParams();
        // A news list holds the carousel row at index 0, so one is subtracted: 21 rows shown
        // (carousel plus 20 articles) requests start 20. The page size of 20 matches the
        // end-of-data test in showList.
        rp.put("start", ""+((type.equals("news") && startIdx>0)?(startIdx-1):startIdx));
        rp.put("num", ""+20);

        ApiClient.request(this.type, rp, new ResultCallback() {
            public void onResult(ResultInfo result) {
                if (result.isSuccess()) {
                    loadedOnce = true;
                    List<ArticleBean> list = new ArrayList<ArticleBean>();
                    List<Map<String, Object>> values = (List<Map<String, Object>>)result.getValue("list");
                    if (values!=null && values.size()>0)
                        list = ResultInfo.convertList(values, ArticleBean.converter(AppConfig.tabIndexOf(type)));
                    showList(refresh, list);
                }
                else
                    showError(refresh);
            }
        });
    }

    /**
     * Receives the refresh value that lazyLoad's callback captured when the request was made.
     */
    protected void showList(boolean refresh, List<ArticleBean> list)
    {
        int i;
        if (list == null) {
            i = 0;
        }
        else {
            // i is the page size before the carousel row is inserted, so the carousel never counts
            // toward the 20-row full-page test.
            i = list.size();
        }
        if (loadingShown) {
            loadingShown = false;
            loadingView.setVisibility(View.GONE);
        }


        if (refresh) {
            // The carousel goes first only on a non-empty news refresh. It is the same headerItem
            // object each time, so its stored Banner carries over.
            if (type.equals("news") && list.size()>0) {
                // add the head
                headerItem.setType(7);
                list.add(0, headerItem);
            }
            this.adapter.setNewData(list);
            this.binding.refreshLayout.setRefreshing(false);
            this.adapter.setEnableLoadMore(true);
        }
        else if (i > 0)
        {
            // An empty page is not appended.
            this.adapter.addData(list);
        }
        // A page shorter than 20 rows means no more data. On a refresh, loadMoreEnd(true) hides
        // the end footer; on a later page it stays visible.
        if (i < 20) {
            this.adapter.loadMoreEnd(refresh);
        }
        else {
            this.adapter.loadMoreComplete();
        }
        this.binding.refreshLayout.setEnabled(true);

        // scrollToTop was set by the lazyLoad call that started this request.
        if (scrollToTop)
            this.binding.recyclerView.scrollToPosition(0);
    }

    /**
     * The error view shows in place of the list only while the adapter has no rows, because it is
     * installed as the empty view. Marking load-more as failed lets the footer offer another
     * attempt.
     */
    protected void showError(boolean refresh) {
        errorView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        adapter.loadMoreFail();
        adapter.setEmptyView(errorView);
        if (refresh) {
            binding.refreshLayout.setRefreshing(false);
            adapter.setEnableLoadMore(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters with mContext, where registration used the activity.
        // LocalBroadcastManager.getInstance resolves both to the same application-wide instance.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(receiver);
    }
}
