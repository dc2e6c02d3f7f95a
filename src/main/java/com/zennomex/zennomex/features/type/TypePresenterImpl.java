/*
 * Reads type names and saved type ids from the disk-cache repository and passes both to the view.
 * It keeps the saved ids so isSelectionUnset can report whether any existed at load time.
 */
package com.zennomex.zennomex.features.type;

import com.zennomex.zennomex.common.api.ProjectRepository;
import com.zennomex.zennomex.common.base.BaseApplication;
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;

import java.util.List;

public class TypePresenterImpl extends MvpBasePresenter<TypeContract.TypeView>
        implements TypeContract.TypePresenter {

    /**
     * Null when nothing was saved, and also before loadTypes runs, so isSelectionUnset returns
     * true in both cases.
     */
    private int[] selectedIds;

    @Override
    public void loadTypes() {
        ProjectRepository repository = BaseApplication.getDiskCache();
        List<String> names = repository.getTypeNames();
        selectedIds = repository.getSavedTypeIds();
        getView().showTypes(names, selectedIds);
    }

    @Override
    public boolean isSelectionUnset() {
        return null == selectedIds;
    }
}
