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

/**
 * Binding for act_main with no variables. It keeps the toolbar, title, pager, bottom navigation
 * and fab views.
 */
public class ActMainBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    public final BottomNavigationViewEx bottomNavigation;
    public final CoordinatorLayout coordinatorLayout;
    public final Button fab;
    public final Toolbar toolbar;
    public final TextView tvTitle;
    public final ViewPager viewPager;

    /**
     * All bits set until the constructor's invalidateAll narrows it to 1.
     */
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        // Slots are toolbar 1, tv_title 2, vp 3, bnve 4 and fab 5. Slot 0 is reserved for the
        // root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.tv_title, 2);
        sViewsWithIds.put(R.id.vp, 3);
        sViewsWithIds.put(R.id.bnve, 4);
        sViewsWithIds.put(R.id.fab, 5);
    }

    public ActMainBinding(DataBindingComponent paramDataBindingComponent, View paramView) {
        super(paramDataBindingComponent, paramView, 0);
        // Size 6 is the root plus five ids, so every slot in the table must stay below 6.
        Object[] arrayOfObject = mapBindings(paramDataBindingComponent, paramView, 6, sIncludes, sViewsWithIds);
        this.coordinatorLayout = ((CoordinatorLayout) arrayOfObject[0]);
        this.coordinatorLayout.setTag(null);
        // Fields are read by slot, not in declaration order. For example, bnve's slot 4 lands in
        // bottomNavigation.
        this.bottomNavigation = ((BottomNavigationViewEx) arrayOfObject[4]);
        this.fab = ((Button) arrayOfObject[5]);
        this.toolbar = ((Toolbar) arrayOfObject[1]);
        this.tvTitle = ((TextView) arrayOfObject[2]);
        this.viewPager = ((ViewPager) arrayOfObject[3]);
        setRootTag(paramView);
        invalidateAll();
    }

    public void invalidateAll() {
        // The flags are written under the same lock that hasPendingBindings and executeBindings
        // use. requestRebind runs after the lock is released.
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            boolean bool;
            if (this.mDirtyFlags != 0L) {
                bool = true;
            } else {
                bool = false;
            }
            return bool;
        }
    }

    public boolean setVariable(int paramInt, Object paramObject) {
        return false;
    }

    protected boolean onFieldChange(int paramInt1, Object paramObject, int paramInt2) {
        return false;
    }

    /**
     * There are no expressions to evaluate. This only clears the flags, so hasPendingBindings
     * turns false.
     */
    protected void executeBindings() {
        synchronized (this) {
            long l = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
            return;
        }
    }

    public static ActMainBinding bind(View paramView, DataBindingComponent paramDataBindingComponent) {
        // Any view not tagged for act_main throws, including one with a null tag.
        if (!"layout/act_main_0".equals(paramView.getTag()))
            throw new RuntimeException("view tag isn't correct on view:" + paramView.getTag());
        return new ActMainBinding(paramDataBindingComponent, paramView);
    }
}
