/*
 * Gives typed access to the views of the layout tagged layout/frag_home_0, which has a tab strip
 * above a swipe-refresh list, and declares no bindable variables. The constructor maps the tree
 * once through mapBindings into five slots: root and content frame in 0 and 1, then the tab,
 * refresh and recycler views at the slots that sViewsWithIds assigns. It then schedules a rebind.
 * pendingFlags, guarded by the object's lock, is the only state shared by invalidateAll,
 * hasPendingBindings and executeBindings. executeBindings clears the flags and touches no view.
 */
package com.zennomex.zennomex.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

import com.zennomex.ywx.R;

public class FragHomeBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot map: R.id.tab to 2, R.id.v_content to 3 and R.id.cv to 4. Each constructor cast must
     * use the same slot as its entry here.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        sViewsWithIds.put(R.id.tab, 2);
        sViewsWithIds.put(R.id.v_content, 3);
        sViewsWithIds.put(R.id.cv, 4);
    }

    // views
    public final android.support.v7.widget.RecyclerView recyclerView;
    public final android.support.design.widget.TabLayout tabLayout;
    public final android.support.v4.widget.SwipeRefreshLayout refreshLayout;

    /**
     * These fill slots 0 and 1 without id entries and stay private.
     */
    private final android.widget.FrameLayout contentFrame;
    private final android.widget.LinearLayout rootLayout;
    // control flags
    private long pendingFlags = -1L;

    public FragHomeBinding(DataBindingComponent bindingComponent,
            View root) {
        super(bindingComponent, root, 0);
        // The count 5 sizes the array for slots 0 through 4.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.recyclerView = (android.support.v7.widget.RecyclerView) bindings[4];
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Resets the mapping tag, and the root's tag is set again by setRootTag.
        this.rootLayout.setTag(null);
        this.contentFrame = (android.widget.FrameLayout) bindings[1];
        this.contentFrame.setTag(null);
        this.tabLayout = (android.support.design.widget.TabLayout) bindings[2];
        this.refreshLayout = (android.support.v4.widget.SwipeRefreshLayout) bindings[3];
        setRootTag(root);
        // Sets pendingFlags to 1 and requests a rebind, so hasPendingBindings is true until
        // executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            pendingFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (pendingFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables are declared, so every id returns false.
        boolean variableSet = false;

        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The flags are read and zeroed under one lock, so an invalidateAll that runs at the
            // same time is either consumed here or stays pending.
            dirtyFlags = pendingFlags;
            pendingFlags = 0;
        }
    }

    public static FragHomeBinding bind(View view,
            DataBindingComponent bindingComponent) {
        final Object tag = view.getTag();
        // A view from another layout, or a view without a tag, throws a RuntimeException that
        // names the tag it found.
        if (!"layout/frag_home_0".equals(tag)) {
            throw new RuntimeException("view tag isn't correct on view:" + tag);
        }
        return new FragHomeBinding(bindingComponent, view);
    }
}
