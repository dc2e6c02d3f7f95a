/*
 * Groups four int identifier constants under Ids; dataBinding has the same value as
 * ResourceIds.Ids.dataBinding.
 */
package com.valdatia.ids;

public final class BindingIds {
    public static final class Ids {
        public static final int dataBinding = 2131689488;
        public static final int onAttachStateChangeListener = 2131689500;
        public static final int onDateChanged = 2131689501;
        public static final int textWatcher = 2131689505;
    }
}
