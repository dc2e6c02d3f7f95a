// Stands in for the MVP-LCEE library's MvpLceeFragment: a mosby MvpFragment that finds its loading
// (loadingView), content, error and empty views by the ids of its LceeViewIds annotation and shows
// one at a time. loadData(pullToRefresh) loads the data; tapping the error view shows loading
// and loads again.
package com.ittianyu.mvp.lcee;

import android.os.Bundle;
import android.view.View;

import com.hannesdorfmann.mosby.mvp.MvpFragment;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;

public abstract class MvpLceeFragment<CV extends View, M, V extends MvpLceeView<M>, P extends MvpPresenter<V>>
        extends MvpFragment<V, P> implements MvpLceeView<M> {

    protected View loadingView;
    protected CV contentView;
    private View errorView;
    private View emptyView;

    public abstract void loadData(boolean pullToRefresh);

    @Override
    @SuppressWarnings("unchecked")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LceeViewIds ids = getClass().getAnnotation(LceeViewIds.class);
        loadingView = view.findViewById(ids.loading());
        contentView = (CV) view.findViewById(ids.content());
        errorView = view.findViewById(ids.error());
        emptyView = view.findViewById(ids.empty());
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading(false);
                loadData(false);
            }
        });
    }

    /** A pull to refresh keeps what is shown: the pull itself tells that it loads. */
    @Override
    public void showLoading(boolean pullToRefresh) {
        if (!pullToRefresh) {
            show(loadingView);
        }
    }

    @Override
    public void showContent() {
        show(contentView);
    }

    @Override
    public void showError() {
        show(errorView);
    }

    @Override
    public void showEmpty() {
        show(emptyView);
    }

    private void show(View shown) {
        for (View view : new View[]{loadingView, contentView, errorView, emptyView}) {
            view.setVisibility(view == shown ? View.VISIBLE : View.GONE);
        }
    }
}
