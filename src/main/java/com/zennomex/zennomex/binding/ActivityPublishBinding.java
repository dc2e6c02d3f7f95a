/*
 * Binds the activity_publish layout's views: a private LinearLayout root in slot 0 and a public
 * RecyclerView in slot 1, found by R.id.cv. The constructor lets mapBindings walk the view tree
 * into a two-slot array and casts both slots. It then clears the root's plain tag, stores this
 * binding on the root and marks everything dirty. No variables are declared, so a rebind only
 * resets the dirty flag.
 */
package com.zennomex.zennomex.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.zennomex.ywx.R;

public class ActivityPublishBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private final LinearLayout linearLayout;

    public final RecyclerView recyclerView;

    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cv, 1);
    }


    public ActivityPublishBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Two slots: the root plus one ID-mapped view. A view with id cv that is not a
        // RecyclerView would fail the cast below with ClassCastException.
        Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.recyclerView = ((RecyclerView) bindings[1]);
        this.linearLayout = ((LinearLayout) bindings[0]);
        this.linearLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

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

    public static ActivityPublishBinding bind(View view, DataBindingComponent bindingComponent) {
        // Throws for a view inflated from another layout, or for one already bound here, since its
        // plain tag has been cleared.
        if (!"layout/activity_publish_0".equals(view.getTag()))
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        return new ActivityPublishBinding(bindingComponent, view);
    }
}
