/*
 * Base fragment that runs lazyLoad(true) the first time it is both shown and marked visible to the
 * user. setUserVisibleHint checks three things: the fragment's visible state, the loaded flag and
 * shouldLazyLoad. onActivityCreated replays the hint when preload is enabled or the hint was
 * already set. Subclasses override shouldLazyLoad and isPreloadEnabled to change this behaviour.
 */
package com.zennomex.zennomex.common.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.zennomex.zennomex.common.bean.ArticleBean;
import com.mingle.widget.LoadingView;

import java.util.ArrayList;
import java.util.List;

public abstract class SuperFragment extends Fragment {

    protected LoadingView loadingView;
    protected View errorView;
    protected View mView;
    protected List<ArticleBean> dataList = new ArrayList<>();
    protected Context mContext;
    protected boolean loaded = false;
    protected boolean loadingShown = false;
    protected boolean loadedOnce = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisible() && isVisibleToUser && !loaded && shouldLazyLoad()) {
            // loaded is set before lazyLoad runs, so a repeated hint during the load does not
            // trigger it again. Nothing here resets it, so the load runs at most once unless a
            // subclass clears the flag.
            loaded = true;
            lazyLoad(true);
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    protected abstract void lazyLoad(boolean refresh);

    protected boolean shouldLazyLoad() {
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // With preload on, the fragment claims to be visible early; a page whose hint came before
        // its view loads now. The isVisible() check above still applies.
        if (isPreloadEnabled() || getUserVisibleHint()) {
            setUserVisibleHint(true);
        }
        super.onActivityCreated(savedInstanceState);
    }

    protected boolean isPreloadEnabled() {
        return false;
    }

}
