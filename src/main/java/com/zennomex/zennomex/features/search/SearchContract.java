/*
 * MVP contract for the search screen. The presenter stores keywords and loads either the first
 * page or a given page. The view receives a whole result set, an extra page, or an error, and
 * search errors say whether the load started from scratch.
 */
package com.zennomex.zennomex.features.search;

import com.zennomex.zennomex.common.base.MvpContract;
import com.zennomex.zennomex.common.bean.ProjectBean;

import java.util.List;

public interface SearchContract {
    interface SearchPresenter extends MvpContract.Presenter<SearchView> {
        void search(boolean fromScratch);
        void setKeyword(String s);
        void loadPage(int page);
    }

    interface SearchView extends MvpContract.View2<List<ProjectBean>> {
        void showSearchError(Throwable throwable, boolean fromScratch);
        void showError(Throwable throwable);
        void showProjects(List<ProjectBean> data);
    }
}
