/*
 * Contract types linking presenters and views; each view returns its application object typed by
 * the caller.
 */
package com.zennomex.zennomex.common.base;

import com.hannesdorfmann.mosby.mvp.MvpPresenter;

public interface MvpContract {

    interface Presenter<V extends View2> extends MvpPresenter<V> {

    }

    interface View2<M> extends com.ittianyu.mvp.lcee.MvpLceeView<M> {
        <T> T getApplication();
    }
}
