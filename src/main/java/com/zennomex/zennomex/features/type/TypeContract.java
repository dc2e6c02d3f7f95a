/*
 * MVP contract for the type-selection screen. The presenter loads the names plus any saved
 * selection and reports whether a selection existed. The view renders the names with that optional
 * selection.
 */
package com.zennomex.zennomex.features.type;

import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;

import java.util.List;

public interface TypeContract {
    interface TypePresenter extends MvpPresenter<TypeView> {
        void loadTypes();
        boolean isSelectionUnset();
    }

    interface TypeView extends MvpView {
        /**
         * @param selection null or selected indexes
         */
        void showTypes(List<String> names, int[] selection);
    }
}
