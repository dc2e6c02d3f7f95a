/*
 * Shows a paged, pull-to-refresh list of class articles fetched from the "classes" API endpoint,
 * sorted by the selected tab. initViews builds the adapter, tabs, loading view and error view,
 * then setupListeners wires refresh, load-more and item clicks. Every path leads into lazyLoad,
 * which requests 20 rows starting at 0 for a refresh or at the current row count for a later page,
 * and hands the result to showData or showError. The tab listener and lazyLoad share the sortKey
 * field. The base fragment's loadedOnce and loadingShown flags control the loading overlay.
 */
package com.zennomex.zennomex.features.classes;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zennomex.zennomex.binding.FragClassBinding;
import com.zennomex.zennomex.common.base.SuperFragment;
import com.zennomex.zennomex.common.bean.ArticleBean;
import com.zennomex.zennomex.common.net.ApiClient;
import com.zennomex.zennomex.common.net.ResultCallback;
import com.zennomex.zennomex.common.net.ResultInfo;
import com.zennomex.zennomex.common.util.SiteConfig;
import com.zennomex.zennomex.common.util.UrlUtils;
import com.zennomex.ywx.R;
import com.loopj.android.http.RequestParams;
import com.mingle.widget.LoadingView;

import java.util.ArrayList;
import java.util.List;

public class ClassFragment extends SuperFragment {

    private FragClassBinding binding;
    private ClassAdapter adapter;

    /**
     * Read from the site config in onCreateView; it decides whether the series tab, tagged
     * "class", is added.
     */
    private boolean seriesEnabled = false;
    /**
     * Sent as the "sort" parameter; it holds the tag of the selected tab: "class", "hot" or "new".
     */
    private String sortKey;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = View.inflate(getContext(), R.layout.frag_class, null);
        mContext = getContext();
        // Must be read before initViews, which uses it to build the tabs.
        seriesEnabled = SiteConfig.getSite().isClassseries();
        initViews(mView);
        return mView;
    }

    protected void initViews(View view) {
        binding = DataBindingUtil.bind(view);

        // This is the default sort until a tab selection changes it, and its tab is the selected
        // one. The listener is attached only after the tabs are added, so adding them never
        // changes this value.
        sortKey = "hot";

        adapter = new ClassAdapter(new ArrayList<ArticleBean>(0));
        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        DividerItemDecoration divider = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.shape_drive_line));
        binding.recyclerView.addItemDecoration(divider);

        // 若在选项中没有系列，不显示该按钮
        if(seriesEnabled) {
            binding.tabLayout.addTab(binding.tabLayout.newTab().setText("系列").setTag("class"));
        }
        // The second argument selects this tab as it is added, matching the default sortKey.
        binding.tabLayout.addTab(binding.tabLayout.newTab().setText("热门").setTag("hot"), true);
        binding.tabLayout.addTab(binding.tabLayout.newTab().setText("最新").setTag("new"));
        binding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener(){
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A tab change reloads from offset 0 with the new sort, instead of appending to
                // rows sorted another way.
                sortKey = (String) tab.getTag();
                lazyLoad(true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Hidden until the first lazyLoad call makes it visible.
        binding.tabLayout.setVisibility(View.GONE);

        loadingView = view.findViewById(R.id.loadview);

        // Inflated with the list's parent for layout parameters but not attached; showError hands
        // it to the adapter as its empty view.
        errorView = LayoutInflater.from(mContext).inflate(R.layout.error_view, (ViewGroup) binding.recyclerView.getParent(), false);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides itself and reloads from the start.
                errorView.setVisibility(View.GONE);
                lazyLoad(true);
            }
        });

        setupListeners();
    }

    private void setupListeners() {
        binding.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                lazyLoad(true);
            }
        });

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener(){
            @Override
            public void onLoadMoreRequested() {
                // Posting defers the request to a later turn of the message loop, outside the
                // RecyclerView callback that reported the scroll to the end.
                binding.recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        lazyLoad(false);
                    }
                });
            }
        }, binding.recyclerView);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the tapped row's article at its app URL in a web view.
                ArticleBean article = (ArticleBean) adapter.getItem(position);
                UrlUtils.openWebView(mContext, article.getAppUrl());
            }
        });
    }

    @Override
    public void lazyLoad(final boolean forceRefresh) {
        // The loading overlay shows only until the first successful response sets loadedOnce.
        // loadingShown marks it as showing so showData hides it.
        if (!loadedOnce) {
            loadingShown = true;
            loadingView.setLoadingText("加载中...");
            loadingView.setVisibility(View.VISIBLE);
        }
        binding.tabLayout.setVisibility(View.VISIBLE);

        // Turning off load-more during a refresh keeps a page request from running against rows
        // that are about to be replaced; showData or showError turns it back on.
        if (forceRefresh) {
            adapter.setEnableLoadMore(false);
        }

        RequestParams params = new RequestParams();
        // Example: with 40 rows shown, a page request sends start=40 and num=20, while a refresh
        // sends start=0 whatever the row count.
        int start = adapter.getData().size();
        params.put("start", "" + (forceRefresh ? 0 : start));
        params.put("num", "20");
        params.put("sort", sortKey);
        ApiClient.request("classes", params, new ResultCallback() {
            @Override
            public void onResult(ResultInfo result) {
                if (result.isSuccess()) {
                    loadedOnce = true;
                    // A missing or empty "list" leaves an empty list, so showData still runs and,
                    // with 0 rows being under 20, ends paging.
                    List<ArticleBean> list = new ArrayList<>();
                    List models = (List) result.getValue("list");
                    if (models != null && models.size() > 0) {
                        list = ResultInfo.convertList(models, ArticleBean.converter(2));
                    }
                    showData(forceRefresh, list);
                } else {
                    showError(forceRefresh);
                }
            }
        });

    }

    /**
     * A refresh replaces the rows; a later page is appended only if it is non-empty. A page of 20
     * calls loadMoreComplete, and a page of 7 calls loadMoreEnd.
     */
    protected void showData(boolean isRefresh, List<ArticleBean> list) {
        // A null list counts as 0 rows.
        int length = list == null ? 0 : list.size();

        if (loadingShown) {
            loadingShown = false;
            loadingView.setVisibility(View.GONE);
        }

        if (isRefresh) {
            adapter.setNewData(list);
            binding.refreshLayout.setRefreshing(false);
            adapter.setEnableLoadMore(true);
        } else {
            if (length > 0) {
                adapter.addData(list);
            }
        }

        if (length < 20) {
            // The refresh flag is passed as loadMoreEnd's argument, so a short first page and a
            // short later page end paging differently.
            adapter.loadMoreEnd(isRefresh);
        } else {
            adapter.loadMoreComplete();
        }
        binding.refreshLayout.setEnabled(true);
    }

    /**
     * Shows errorView in place of the rows and marks the pending page as failed; on a refresh it
     * also stops the spinner and re-enables the load-more that lazyLoad turned off.
     */
    protected void showError(boolean isRefresh) {
        errorView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        adapter.loadMoreFail();
        adapter.setEmptyView(errorView);
        if (isRefresh) {
            binding.refreshLayout.setRefreshing(false);
            adapter.setEnableLoadMore(true);
        }
    }
}
