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

/**
 * Binding for act_search: two FrameLayouts, a refresh layout, a RecyclerView and a
 * FloatingSearchView.
 */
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
        // Only slots 2 to 4 come from ids: v_content 2 (swipeRefresh), rv 3 and fsv 4. No id maps
        // to slot 1.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.v_content, 2);
        sViewsWithIds.put(R.id.rv, 3);
        sViewsWithIds.put(R.id.fsv, 4);
    }


    public ActSearchBinding(DataBindingComponent paramDataBindingComponent, View paramView) {
        super(paramDataBindingComponent, paramView, 0);
        // Size 5 covers the root at 0, the inner frame at 1 and the three id slots.
        Object[] arrayOfObject = mapBindings(paramDataBindingComponent, paramView, 5, sIncludes, sViewsWithIds);
        this.searchView = ((FloatingSearchView) arrayOfObject[4]);
        this.primaryFrame = ((FrameLayout) arrayOfObject[0]);
        this.primaryFrame.setTag(null);
        // Slot 1 can only be filled from a binding tag on that frame, since no id maps to it. If
        // it is null, the setTag call below throws.
        this.secondaryFrame = ((FrameLayout) arrayOfObject[1]);
        // The frame's marker tag is cleared once it is captured, the same as the root's.
        this.secondaryFrame.setTag(null);
        this.recyclerView = ((RecyclerView) arrayOfObject[3]);
        this.swipeRefresh = ((SwipeRefreshLayout) arrayOfObject[2]);
        setRootTag(paramView);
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

    protected void executeBindings() {
        synchronized (this) {
            long l = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
            return;
        }
    }

    public static ActSearchBinding bind(View paramView, DataBindingComponent paramDataBindingComponent) {
        // A tag other than act_search's, or a null tag, throws instead of binding.
        if (!"layout/act_search_0".equals(paramView.getTag()))
            throw new RuntimeException("view tag isn't correct on view:" + paramView.getTag());
        return new ActSearchBinding(paramDataBindingComponent, paramView);
    }
}
