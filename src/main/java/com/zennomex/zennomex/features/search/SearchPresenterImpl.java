/*
 * Runs keyword searches against the disk-cache project repository in pages of 20. Both search and
 * loadPage pass the keywords array stored by setKeyword, which stays null until setKeyword is
 * first called. search always asks for page 0 and hands the result to showData. loadPage asks for
 * the given page and hands it to showProjects. Failures go to showSearchError together with the
 * fromScratch flag, or to showError.
 */
package com.zennomex.zennomex.features.search;

import com.zennomex.zennomex.common.base.BaseApplication;
import com.zennomex.zennomex.common.base.BasePresenter;
import com.zennomex.zennomex.common.bean.ProjectBean;
import com.orhanobut.logger.Logger;

import io.reactivex.functions.Consumer;

import java.util.List;

public class SearchPresenterImpl extends BasePresenter<SearchContract.SearchView>
        implements SearchContract.SearchPresenter {
    /**
     * Tokens from the most recent setKeyword call, shared by both load methods.
     */
    private String[] keywords;

    @Override
    public void search(boolean fromScratch) {
        // fromScratch goes both to the repository and to the error callback, so the view learns
        // which kind of search failed.
        BaseApplication.getDiskCache()
                .loadProjects(0, 20, null, 0, keywords, fromScratch)
                .subscribe(new Consumer<List<ProjectBean>>() {
                    @Override
                    public void accept(List<ProjectBean> projectBeen) {
                        onProjectsLoaded(projectBeen);
                    }

                    // A plain helper on the anonymous consumer, not an override. It keeps the
                    // delivery target in one place.
                    public void onProjectsLoaded(List<ProjectBean> projectBeen) {
                        getView().showData(projectBeen);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        getView().showSearchError(throwable, fromScratch);
                    }
                });
    }

    @Override
    public void loadPage(int page) {
        // Unlike search, this path always passes false as the last repository argument and reports
        // errors without a flag.
        BaseApplication.getDiskCache()
                .loadProjects(page, 20, null, 0, keywords, false)
                .subscribe(new Consumer<List<ProjectBean>>() {
                    @Override
                    public void accept(List<ProjectBean> projectBeen) {
                        onProjectsLoaded(projectBeen);
                    }

                    public void onProjectsLoaded(List<ProjectBean> projectBeen) {
                        getView().showProjects(projectBeen);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        getView().showError(throwable);
                    }
                });
    }

    @Override
    public void setKeyword(String k) {
        // Splits on a single space, so "red  car" yields ["red", "", "car"] and a leading space
        // gives an empty first token. Trailing empty tokens are dropped, and a null argument
        // throws NullPointerException.
        keywords = k.split(" ");
        Logger.d(keywords);
    }
}
