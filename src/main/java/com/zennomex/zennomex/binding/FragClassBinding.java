/*
 * Gives typed access to the views of the layout tagged layout/frag_class_0 and declares no
 * bindable variables, so it only exposes views. The constructor walks the view tree once through
 * mapBindings, which puts the root and the content frame in slots 0 and 1 and the views listed in
 * sViewsWithIds in slots 2 to 4, then schedules one rebind. pendingFlags is the only mutable
 * state, shared under the object's lock by invalidateAll, hasPendingBindings and executeBindings,
 * and executeBindings clears it without touching any view.
 */
package com.zennomex.zennomex.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

import com.zennomex.ywx.R;

public class FragClassBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots in the array that mapBindings returns: R.id.tab to 2, R.id.v_content
     * to 3 and R.id.rv to 4. The casts in the constructor depend on these slot numbers, so a
     * change here needs the matching cast changed too.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        sViewsWithIds.put(R.id.tab, 2);
        sViewsWithIds.put(R.id.v_content, 3);
        sViewsWithIds.put(R.id.rv, 4);
    }

    // views
    public final android.support.v7.widget.RecyclerView recyclerView;
    public final android.support.design.widget.TabLayout tabLayout;
    public final android.support.v4.widget.SwipeRefreshLayout refreshLayout;

    /**
     * Slots 0 and 1 have no entry in sViewsWithIds, and these two views stay private.
     */
    private final android.widget.FrameLayout contentFrame;
    private final android.widget.LinearLayout rootLayout;
    // control flags
    private long pendingFlags = -1L;

    public FragClassBinding(DataBindingComponent bindingComponent,
            View root) {
        super(bindingComponent, root, 0);
        // The count 5 sizes the array for slots 0 through 4, the highest slot plus one.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Resets the tag that marked this view for mapping; the root view keeps its own tag
        // through setRootTag below.
        this.rootLayout.setTag(null);
        this.contentFrame = (android.widget.FrameLayout) bindings[1];
        this.contentFrame.setTag(null);
        this.recyclerView = (android.support.v7.widget.RecyclerView) bindings[4];
        this.tabLayout = (android.support.design.widget.TabLayout) bindings[2];
        this.refreshLayout = (android.support.v4.widget.SwipeRefreshLayout) bindings[3];
        setRootTag(root);
        // Marks everything dirty and asks for a rebind, so hasPendingBindings reports true until
        // executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value means work is pending, and 1 is the only bit this binding sets.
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
        // No variables are declared, so every id is rejected with false.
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
            // same time lands either before the reset and is consumed, or after it and stays
            // pending.
            dirtyFlags = pendingFlags;
            pendingFlags = 0;
        }
    }

    public static FragClassBinding bind(View view,
            DataBindingComponent bindingComponent) {
        final Object tag = view.getTag();
        // A view from another layout, or one with no tag, fails here with a RuntimeException that
        // shows the tag it found (null if there was none).
        if (!"layout/frag_class_0".equals(tag)) {
            throw new RuntimeException("view tag isn't correct on view:" + tag);
        }
        return new FragClassBinding(bindingComponent, view);
    }
}
