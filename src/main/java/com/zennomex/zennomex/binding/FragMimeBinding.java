/*
 * Gives typed access to the views of the layout tagged layout/frag_mime_0, with no bindable
 * variables. It has three slots: the root in slot 0, then the swipe-refresh and recycler views at
 * the slots that sViewsWithIds assigns, and there is no content frame. The constructor maps once
 * and schedules a rebind. pendingFlags, guarded by the object's lock, links invalidateAll,
 * hasPendingBindings and executeBindings.
 */
package com.zennomex.zennomex.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

import com.zennomex.ywx.R;

public class FragMimeBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot map: R.id.v_content to 1 and R.id.cv to 2. Slot 0 is the root, with no id entry.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        sViewsWithIds.put(R.id.v_content, 1);
        sViewsWithIds.put(R.id.cv, 2);
    }

    // views
    public final android.support.v7.widget.RecyclerView recyclerView;
    public final android.support.v4.widget.SwipeRefreshLayout refreshLayout;

    private final android.widget.LinearLayout rootLayout;
    // control flags
    private long pendingFlags = -1L;

    public FragMimeBinding(DataBindingComponent bindingComponent,
            View root) {
        super(bindingComponent, root, 0);
        // The count 3 covers slots 0 through 2.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.recyclerView = (android.support.v7.widget.RecyclerView) bindings[2];
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Resets the mapping tag, and setRootTag then sets the root's own tag.
        this.rootLayout.setTag(null);
        this.refreshLayout = (android.support.v4.widget.SwipeRefreshLayout) bindings[1];
        setRootTag(root);
        // Leaves pendingFlags at 1 until executeBindings clears it.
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
        // No variables exist, so every id returns false.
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
            // The flags are swapped to zero under the lock, so an invalidation that runs at the
            // same time is never lost.
            dirtyFlags = pendingFlags;
            pendingFlags = 0;
        }
    }

    public static FragMimeBinding bind(View view,
            DataBindingComponent bindingComponent) {
        final Object tag = view.getTag();
        // Any tag other than layout/frag_mime_0, including null, throws a RuntimeException that
        // names the tag it found.
        if (!"layout/frag_mime_0".equals(tag)) {
            throw new RuntimeException("view tag isn't correct on view:" + tag);
        }
        return new FragMimeBinding(bindingComponent, view);
    }
}
