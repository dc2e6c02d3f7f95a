/*
 * Generic base for MVP fragments that switch between loading, content, error and empty views, with
 * a one-time first load. The annotation maps those four states to layout ids. The first load
 * starts only once the view has been created and the fragment is marked visible to the user,
 * whichever of the two happens last. Subclasses supply initView, and loadData(false) starts the
 * first fetch.
 */
package com.zennomex.zennomex.common.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.zennomex.ywx.R;
import com.ittianyu.mvp.lcee.MvpLceeFragment;
import com.ittianyu.mvp.lcee.LceeViewIds;
import com.victor.loading.rotate.RotateLoading;

@LceeViewIds(loading = R.id.v_loading, content = R.id.v_content, error = R.id.v_error, empty = R.id.v_empty)
public abstract class BaseFragment<CV extends View, M, V extends MvpContract.View2<M>, P extends MvpContract.Presenter<V>>
        extends MvpLceeFragment<CV, M, V, P>
        implements MvpContract.View2<M> {

    protected Context mContext;
    protected String TAG = "drlog";
    /**
     * needLoad, viewCreated and visibleToUser together gate the first load in loadIfReady.
     * needLoad stays false afterwards unless a subclass resets it.
     */
    protected boolean needLoad = true;
    protected boolean viewCreated = false;
    protected boolean visibleToUser = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;
        loadIfReady();
    }

    private void loadIfReady() {
        if (visibleToUser && needLoad && viewCreated) {
            // needLoad is cleared before loadData runs, so a repeated visibility hint does not start
            // a second load.
            needLoad = false;
            loadData(false);
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // The spinner is shown before any load can be triggered, so the fragment opens in its
        // loading state.
        showLoading(false);
        viewCreated = true;
        // This covers the case where the visibility hint arrived before the view existed. In that
        // case setUserVisibleHint could not load, and this call does.
        loadIfReady();
        mContext = getContext();

    }

    protected abstract void initView(View view);

    @Override
    public void showLoading(boolean pullToRefresh) {
        // show loading.
        super.showLoading(pullToRefresh);
        // The loading layout must contain a RotateLoading with id rl; if findViewById returns
        // null, the next line throws.
        RotateLoading view = loadingView.findViewById(R.id.rl);
        if (!view.isStart()) view.start(); // 如果不是在loading，则启动

    }


}
