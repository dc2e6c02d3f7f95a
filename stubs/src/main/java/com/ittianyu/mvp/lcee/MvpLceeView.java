// Stands in for the MVP-LCEE library's view interface: a mosby view that shows one of loading
// (showLoading), content, error or empty, and is handed its data.
package com.ittianyu.mvp.lcee;

import com.hannesdorfmann.mosby.mvp.MvpView;

public interface MvpLceeView<M> extends MvpView {
    void showLoading(boolean pullToRefresh);

    void showContent();

    void showError();

    void showEmpty();

    void showData(M data);
}
