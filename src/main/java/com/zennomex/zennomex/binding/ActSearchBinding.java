/*
 * Binds the act_search layout, where a floating search view sits over a swipe-refresh list, to
 * typed fields. The ID table only names slots 2 to 4. Slots 0 and 1 are the two FrameLayouts,
 * which mapBindings finds through their binding tags rather than by ID. The constructor casts all
 * five slots, clears the tags on both frames and starts a rebind. executeBindings then just clears
 * the dirty flag, because the layout binds no variables.
 */
package com.zennomex.zennomex.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.zennomex.ywx.R;

public class ActSearchBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    public final FloatingSearchView searchView;
    private final FrameLayout primaryFrame;
    private final FrameLayout secondaryFrame;
    public final RecyclerView recyclerView;
    public final SwipeRefreshLayout swipeRefresh;

    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // R.id.v_content becomes the SwipeRefreshLayout in slot 2, and R.id.rv becomes the
        // RecyclerView in slot 3.
        sViewsWithIds.put(R.id.v_content, 2);
        sViewsWithIds.put(R.id.rv, 3);
        sViewsWithIds.put(R.id.fsv, 4);
    }


    public ActSearchBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.searchView = ((FloatingSearchView) bindings[4]);
        this.primaryFrame = ((FrameLayout) bindings[0]);
        this.primaryFrame.setTag(null);
        this.secondaryFrame = ((FrameLayout) bindings[1]);
        // Both frames had binding tags that mapBindings read; clearing them leaves the views with
        // no plain tag.
        this.secondaryFrame.setTag(null);
        this.recyclerView = ((RecyclerView) bindings[3]);
        this.swipeRefresh = ((SwipeRefreshLayout) bindings[2]);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    /**
     * True from construction until executeBindings runs, since the flag is only ever -1, 1 or 0.
     */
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

    public static ActSearchBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/act_search_0".equals(view.getTag()))
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        return new ActSearchBinding(bindingComponent, view);
    }
}
