package com.zennomex.zennomex.features.type;

import com.hannesdorfmann.mosby.mvp.d_2;
import com.hannesdorfmann.mosby.mvp.e_2;

import java.util.List;

public interface TypeContract {
    interface TypePresenter extends d_2<TypeView> {
        void loadTypes();
        /**
         * True when no type ids had been saved at the time the types were loaded.
         */
        boolean isSelectionUnset();
    }

    interface TypeView extends e_2 {
        /**
         * @param selection null or selected indexes
         */
        void showTypes(List<String> names, int[] selection);
    }
}
