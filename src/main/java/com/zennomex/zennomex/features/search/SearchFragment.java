/*
 * Wires a floating search bar, a swipe-refresh layout and a paging list to the search presenter. A
 * search stores the keyword and calls search without pull-to-refresh. The presenter answers with
 * showData for the first page and showProjects for each later page, or with showSearchError or
 * showError on failure. page counts the pages added since the last showData.
 */
package com.zennomex.zennomex.features.search;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zennomex.ywx.R;
import com.zennomex.zennomex.binding.ActSearchBinding;
import com.zennomex.zennomex.common.base.BaseFragment;
import com.zennomex.zennomex.common.bean.ProjectBean;
import com.zennomex.zennomex.common.util.ToastUtil;

import java.util.List;

/**
 * The search bar over the found projects: a search shows page 0, a pull refreshes it, and
 * scrolling to the last row adds the next page.
 */
public class SearchFragment extends BaseFragment<SwipeRefreshLayout, List<ProjectBean>,
        SearchContract.SearchView, SearchContract.SearchPresenter>
        implements SearchContract.SearchView {

    /**
     * Set in onCreateView. initView and every callback read its views, so they run only after the
     * layout is inflated.
     */
    private ActSearchBinding binding;
    private SearchAdapter adapter;
    /** The last page shown. */
    private int page;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.act_search, container, false);
        return binding.getRoot();
    }

    @Override
    public SearchContract.SearchPresenter createPresenter() {
        return new SearchPresenterImpl();
    }

    @Override
    protected void initView(View view) {
        // Starts with no rows. showData fills it.
        adapter = new SearchAdapter(null);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // showData resets page to 0, so the first load-more asks for page 1. page grows
                // only when a page brings rows.
                presenter.loadPage(page + 1);
            }
        }, binding.recyclerView);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.recyclerView.setAdapter(adapter);
        binding.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(true);
            }
        });
        binding.searchView.setOnSearchListener(new FloatingSearchView.OnSearchListener() {
            @Override
            public void onSuggestionClicked(SearchSuggestion searchSuggestion) {
            }

            @Override
            public void onSearchAction(String currentQuery) {
                // The keyword is set before loadData, so the search that follows uses the new
                // query. Scrolling to the top stops the list from showing the old results'
                // position.
                presenter.setKeyword(currentQuery);
                binding.recyclerView.scrollToPosition(0);
                showLoading(false);
                loadData(false);
            }
        });
        binding.searchView.setOnHomeActionClickListener(new FloatingSearchView.OnHomeActionClickListener() {
            @Override
            public void onHomeClicked() {
                getActivity().finish();
            }
        });
    }

    @Override
    public void loadData(boolean pullToRefresh) {
        // Both a pull and a new search end here. The flag tells the presenter which of the two it
        // was.
        presenter.search(pullToRefresh);
    }

    @Override
    public void showData(List<ProjectBean> data) {
        binding.swipeRefresh.setRefreshing(false);
        // A new first page resets the paging count and replaces all rows. Load-more is turned back
        // on because an earlier empty page may have ended it.
        page = 0;
        adapter.setNewData(data);
        adapter.setEnableLoadMore(true);
        // An empty result shows the empty state rather than an empty list.
        if (data.isEmpty()) {
            showEmpty();
        } else {
            showContent();
        }
    }

    @Override
    public void showProjects(List<ProjectBean> data) {
        // An empty page means there is no more to load. Load-more stays ended until the next
        // showData turns it back on.
        if (data.isEmpty()) {
            adapter.loadMoreEnd(false);
        } else {
            // page advances only after a page with rows, so a failed page is asked for again with
            // the same number.
            page++;
            adapter.addData(data);
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void showSearchError(Throwable throwable, boolean fromScratch) {
        // fromScratch is not used. A failed pull and a failed new search both stop the spinner and
        // show the error state.
        binding.swipeRefresh.setRefreshing(false);
        showError();
    }

    @Override
    public void showError(Throwable throwable) {
        // Marks only the load-more footer as failed, so the rows already shown stay on screen.
        adapter.loadMoreFail();
        ToastUtil.showToast(getContext(), throwable.getMessage());
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getApplication() {
        // The cast is unchecked. A caller expecting the wrong type gets a ClassCastException where
        // it uses the result.
        return (T) getActivity().getApplication();
    }
}
