/*
 * Binds the act_main layout's views to typed fields for the main screen. A static table gives the
 * toolbar, title, pager, bottom navigation and button IDs slots 1 to 5. The constructor has
 * mapBindings fill a six-slot array, casts each slot to its field and stores this binding on the
 * root. bind accepts only a root tagged for act_main_0. With no variables, setVariable rejects
 * every id and executeBindings just clears the dirty flag that invalidateAll sets.
 */
package com.zennomex.zennomex.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zennomex.ywx.R;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

public class ActMainBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    public final BottomNavigationViewEx bottomNavigation;
    public final CoordinatorLayout coordinatorLayout;
    public final Button fab;
    public final Toolbar toolbar;
    public final TextView tvTitle;
    public final ViewPager viewPager;

    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.tv_title, 2);
        sViewsWithIds.put(R.id.vp, 3);
        sViewsWithIds.put(R.id.bnve, 4);
        sViewsWithIds.put(R.id.fab, 5);
    }

    public ActMainBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Six slots: slot 0 is the root CoordinatorLayout and slots 1 to 5 come from the ID table.
        // The casts below throw ClassCastException if the layout's view types differ.
        Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.coordinatorLayout = ((CoordinatorLayout) bindings[0]);
        this.coordinatorLayout.setTag(null);
        this.bottomNavigation = ((BottomNavigationViewEx) bindings[4]);
        this.fab = ((Button) bindings[5]);
        this.toolbar = ((Toolbar) bindings[1]);
        this.tvTitle = ((TextView) bindings[2]);
        this.viewPager = ((ViewPager) bindings[3]);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets the flag to 1 under the lock, then asks the base class to schedule a rebind outside it.
     */
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    /**
     * Returns false for every id, telling callers this layout has no variable to set.
     */
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

    public static ActMainBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/act_main_0".equals(view.getTag()))
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        return new ActMainBinding(bindingComponent, view);
    }
}
