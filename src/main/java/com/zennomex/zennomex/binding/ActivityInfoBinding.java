/*
 * Binds the activity_info layout, a LinearLayout root holding one RecyclerView, to typed fields.
 * mapBindings fills a two-slot array from the view tree: slot 0 is the root and slot 1 is the list
 * matched by R.id.cv. The root is kept private and only the list is exposed. invalidateAll marks
 * the binding dirty and requests a rebind, and executeBindings clears the flag without touching
 * any view.
 */
package com.zennomex.zennomex.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.zennomex.ywx.R;

public class ActivityInfoBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private final LinearLayout linearLayout;

    public final RecyclerView recyclerView;

    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The list's ID is cv; the publish and publish list bindings use the same single-entry
        // table.
        sViewsWithIds.put(R.id.cv, 1);
    }

    public ActivityInfoBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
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

    /**
     * No variable ids exist for this layout, so every call returns false.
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

    public static ActivityInfoBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/activity_info_0".equals(view.getTag()))
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        return new ActivityInfoBinding(bindingComponent, view);
    }
}
