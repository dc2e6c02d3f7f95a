// Stand-in for BottomNavigationViewEx (com.ittianyu:bottomnavigationviewex), which is not served:
// the support library's BottomNavigationView with switches for label animation, shifting mode and
// item shifting, and selection by index. Written from the app's calls (MainActivity).
package com.ittianyu.bottomnavigationviewex;

import android.content.Context;
import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.appcompat.R;
import android.util.AttributeSet;
import android.view.Menu;

public class BottomNavigationViewEx extends BottomNavigationView {

    public BottomNavigationViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Label animation: off gives the selected label the same size as the others, so it does not grow. */
    public void enableAnimation(boolean enable) {
        setItemTextAppearanceInactive(R.style.TextAppearance_AppCompat_Caption);
        setItemTextAppearanceActive(enable ? R.style.TextAppearance_AppCompat_Body1 : R.style.TextAppearance_AppCompat_Caption);
    }

    /** Shifting mode: off shows every item's label instead of only the selected one's. */
    public void enableShiftingMode(boolean enable) {
        setLabelVisibilityMode(enable ? LabelVisibilityMode.LABEL_VISIBILITY_AUTO : LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
    }

    /** Item shifting: off keeps the items in place when one is selected. */
    public void enableItemShiftingMode(boolean enable) {
        setItemHorizontalTranslationEnabled(enable);
    }

    public void setCurrentItem(int index) {
        setSelectedItemId(getMenu().getItem(index).getItemId());
    }

    /** Index of the checked item, or -1 when none is. */
    public int getCurrentItem() {
        Menu menu = getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isChecked()) {
                return i;
            }
        }
        return -1;
    }
}
