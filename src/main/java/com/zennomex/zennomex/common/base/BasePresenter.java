/*
 * Presenter base that, on attach, stores the view's application object cast to BaseApplication in
 * app, so subclasses can reach app-wide state.
 */
package com.zennomex.zennomex.common.base;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;

public class BasePresenter<V extends MvpContract.View2> extends MvpBasePresenter<V>
        implements MvpContract.Presenter<V> {

    protected BaseApplication app;

    @Override
    public void attachView(V view) {
        super.attachView(view);
        app = (BaseApplication) getView()
                .getApplication();
    }

}
