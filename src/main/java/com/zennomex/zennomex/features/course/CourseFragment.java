/*
 * Shows a paged, pull-to-refresh list of course articles from the "courses" API endpoint, with no
 * sort and no tabs. initViews builds the adapter, loading view and error view, then setupListeners
 * wires pull-to-refresh, load-more and row clicks, and each of these calls lazyLoad. lazyLoad asks
 * for 20 rows from offset 0 on a refresh, or from the current row count for a later page, and
 * passes the outcome to showData or showError. The base fragment's loadedOnce and loadingShown
 * flags decide when the loading overlay appears and when it is hidden.
 */
package com.zennomex.zennomex.features.course;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zennomex.zennomex.binding.FragCourseBinding;
import com.zennomex.zennomex.common.base.SuperFragment;
import com.zennomex.zennomex.common.bean.ArticleBean;
import com.zennomex.zennomex.common.net.ApiClient;
import com.zennomex.zennomex.common.net.ResultCallback;
import com.zennomex.zennomex.common.net.ResultInfo;
import com.zennomex.zennomex.common.util.Logger;
import com.zennomex.zennomex.common.util.UrlUtils;
import com.zennomex.ywx.R;
import com.loopj.android.http.RequestParams;
import com.mingle.widget.LoadingView;

import java.util.ArrayList;
import java.util.List;

public class CourseFragment extends SuperFragment {

    private FragCourseBinding binding;
    private CourseAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = View.inflate(getContext(), R.layout.frag_course, null);
        mContext = getContext();
        initViews(mView);
        return mView;
    }

    /**
     * Only delegates to the base class.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Logs the click, then leaves handling to the base class.
        Logger.log("click in course");
        return super.onOptionsItemSelected(item);
    }

    protected void initViews(View view) {
        binding = DataBindingUtil.bind(view);

        // Starts empty; rows arrive only through showData.
        adapter = new CourseAdapter(new ArrayList<ArticleBean>(0));
        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        DividerItemDecoration divider = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.shape_drive_line));
        binding.recyclerView.addItemDecoration(divider);

        loadingView = view.findViewById(R.id.loadview);

        // Inflated against the list's parent for layout parameters but left unattached; showError
        // installs it as the adapter's empty view.
        errorView = LayoutInflater.from(mContext).inflate(R.layout.error_view, (ViewGroup) binding.recyclerView.getParent(), false);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides itself and reloads from offset 0.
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
                // RecyclerView callback that reported reaching the end.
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
                // Opens the tapped article's app URL in a web view.
                ArticleBean article = (ArticleBean) adapter.getItem(position);
                UrlUtils.openWebView(mContext, article.getAppUrl());
            }
        });
    }

    @Override
    public void lazyLoad(final boolean isRefresh) {
        // The loading overlay shows only until the first successful response sets loadedOnce.
        // loadingShown marks it as showing so showData hides it.
        if (!loadedOnce) {
            loadingShown = true;
            loadingView.setLoadingText("加载中...");
            loadingView.setVisibility(View.VISIBLE);
        }

        // Disabling load-more keeps a page request from racing the refresh; showData or showError
        // re-enables it.
        if(isRefresh) {
            adapter.setEnableLoadMore(false);
        }

        RequestParams params = new RequestParams();
        // Example: with 60 rows shown, a page request sends start=60 and num=20; a refresh sends
        // start=0.
        int start = adapter.getData().size();
        params.put("start", "" + (isRefresh ? 0 : start));
        params.put("num", "20");
        ApiClient.request("courses", params, new ResultCallback() {
            @Override
            public void onResult(ResultInfo result) {
                if(result.isSuccess()) {
                    loadedOnce = true;
                    // A missing or empty "list" still reaches showData as an empty list, which
                    // ends paging because 0 is under 20.
                    List<ArticleBean> list = new ArrayList<>();
                    List models = (List) result.getValue("list");
                    if(models != null && models.size() > 0) {
                        list = ResultInfo.convertList(models, ArticleBean.converter(2));
                    }
                    showData(isRefresh, list);
                } else {
                    showError(isRefresh);
                }
            }
        });

    }

    protected void showData(boolean isRefresh, List<ArticleBean> list) {
        // A null list counts as 0 rows.
        int length = list == null ? 0 : list.size();

        if(loadingShown) {
            loadingShown = false;
            loadingView.setVisibility(View.GONE);
        }

        // A refresh replaces every row, stops the spinner and re-enables load-more; a later page
        // is appended only when it has rows.
        if(isRefresh) {
            adapter.setNewData(list);
            binding.refreshLayout.setRefreshing(false);
            adapter.setEnableLoadMore(true);
        } else {
            if(length > 0) {
                adapter.addData(list);
            }
        }

        // 20 must match the "num" sent in lazyLoad. A page of 7 calls loadMoreEnd, and a full
        // page calls loadMoreComplete.
        if(length < 20) {
            adapter.loadMoreEnd(isRefresh);
        } else {
            adapter.loadMoreComplete();
        }
        binding.refreshLayout.setEnabled(true);
    }

    /**
     * Shows errorView as the adapter's empty view and marks the pending page as failed; on a
     * refresh it also stops the spinner and re-enables load-more.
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
