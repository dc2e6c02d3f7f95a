package com.zennomex.zennomex.common.base;

import com.hannesdorfmann.mosby.mvp.c_2;

public class BasePresenter<V extends MvpContract.View2> extends c_2<V>
        implements MvpContract.Presenter<V> {

    protected BaseApplication app;

    /**
     * Caches the application when a view attaches. The cast requires a BaseApplication.
     */
    @Override
    public void a(V view) {
        super.a(view);
        app = (BaseApplication) sy()
                .getApplication();
    }

}
