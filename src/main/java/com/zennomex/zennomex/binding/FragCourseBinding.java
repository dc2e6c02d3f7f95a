/*
 * Gives typed access to the views of the layout tagged layout/frag_course_0, with no bindable
 * variables. mapBindings fills four slots: the root and the content frame take slots 0 and 1, and
 * the swipe-refresh view and the recycler view take the slots in sViewsWithIds. invalidateAll,
 * hasPendingBindings and executeBindings share pendingFlags under the object's lock.
 * executeBindings only clears the flags.
 */
package com.zennomex.zennomex.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

import com.zennomex.ywx.R;

public class FragCourseBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot map for mapBindings: R.id.v_content goes to 2 and R.id.cv to 3. The constructor's casts
     * read these exact slots.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        sViewsWithIds.put(R.id.v_content, 2);
        sViewsWithIds.put(R.id.cv, 3);
    }

    // views
    public final android.support.v7.widget.RecyclerView recyclerView;
    public final android.support.v4.widget.SwipeRefreshLayout refreshLayout;

    /**
     * Slots 0 and 1 are filled without an id entry and stay private.
     */
    private final android.widget.FrameLayout contentFrame;
    private final android.widget.LinearLayout rootLayout;
    // control flags
    private long pendingFlags = -1L;

    public FragCourseBinding(DataBindingComponent bindingComponent,
            View root) {
        super(bindingComponent, root, 0);
        // The count 4 covers slots 0 through 3.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.recyclerView = (android.support.v7.widget.RecyclerView) bindings[3];
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Resets the tag that marked this view for mapping, and the root keeps its tag through
        // setRootTag.
        this.rootLayout.setTag(null);
        this.contentFrame = (android.widget.FrameLayout) bindings[1];
        this.contentFrame.setTag(null);
        this.refreshLayout = (android.support.v4.widget.SwipeRefreshLayout) bindings[2];
        setRootTag(root);
        // Leaves pendingFlags at 1, so hasPendingBindings is true until executeBindings runs.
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
            // same time is either consumed or left pending, and none is lost.
            dirtyFlags = pendingFlags;
            pendingFlags = 0;
        }
    }

    public static FragCourseBinding bind(View view,
            DataBindingComponent bindingComponent) {
        final Object tag = view.getTag();
        // Any other tag, including null, throws a RuntimeException that names the tag it found.
        if (!"layout/frag_course_0".equals(tag)) {
            throw new RuntimeException("view tag isn't correct on view:" + tag);
        }
        return new FragCourseBinding(bindingComponent, view);
    }
}
