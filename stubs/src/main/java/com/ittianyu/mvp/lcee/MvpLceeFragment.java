// Stands in for the MVP-LCEE library's MvpLceeFragment: a mosby MvpFragment that finds its loading
// (arp), content, error and empty views by the ids of its a_2 annotation and shows one at a time.
// aI(pullToRefresh) loads the data; tapping the error view shows loading and loads again.
package com.ittianyu.mvp.lcee;

import android.os.Bundle;
import android.view.View;

import com.hannesdorfmann.mosby.mvp.MvpFragment;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;

public abstract class MvpLceeFragment<CV extends View, M, V extends d_2<M>, P extends MvpPresenter<V>>
        extends MvpFragment<V, P> implements d_2<M> {

    protected View arp;
    protected CV contentView;
    private View errorView;
    private View emptyView;

    public abstract void aI(boolean pullToRefresh);

    @Override
    @SuppressWarnings("unchecked")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        a_2 ids = getClass().getAnnotation(a_2.class);
        arp = view.findViewById(ids.sF());
        contentView = (CV) view.findViewById(ids.sG());
        errorView = view.findViewById(ids.sH());
        emptyView = view.findViewById(ids.sI());
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aH(false);
                aI(false);
            }
        });
    }

    /** A pull to refresh keeps what is shown: the pull itself tells that it loads. */
    @Override
    public void aH(boolean pullToRefresh) {
        if (!pullToRefresh) {
            show(arp);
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
        for (View view : new View[]{arp, contentView, errorView, emptyView}) {
            view.setVisibility(view == shown ? View.VISIBLE : View.GONE);
        }
    }
}
