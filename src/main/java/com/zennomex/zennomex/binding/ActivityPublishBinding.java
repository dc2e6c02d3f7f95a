package com.zennomex.zennomex.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.zennomex.ywx.R;

/**
 * Binding for activity_publish: a LinearLayout root around a single RecyclerView.
 */
public class ActivityPublishBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private final LinearLayout linearLayout;

    public final RecyclerView recyclerView;

    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // cv is the only id and takes slot 1. Slot 0 stays the root.
        sViewsWithIds.put(R.id.cv, 1);
    }


    public ActivityPublishBinding(DataBindingComponent paramDataBindingComponent, View paramView) {
        super(paramDataBindingComponent, paramView, 0);
        // Size 2 matches the root plus one id. A larger slot in the table would exceed the array.
        Object[] arrayOfObject = mapBindings(paramDataBindingComponent, paramView, 2, sIncludes, sViewsWithIds);
        this.recyclerView = ((RecyclerView) arrayOfObject[1]);
        this.linearLayout = ((LinearLayout) arrayOfObject[0]);
        // The marker tag is removed once the root is held. setRootTag then links the binding.
        this.linearLayout.setTag(null);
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
        // Only the dirty flags need clearing, since the layout binds no expressions.
        synchronized (this) {
            long l = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
            return;
        }
    }

    public static ActivityPublishBinding bind(View paramView, DataBindingComponent paramDataBindingComponent) {
        // A null or mismatched tag throws rather than binding the wrong layout.
        if (!"layout/activity_publish_0".equals(paramView.getTag()))
            throw new RuntimeException("view tag isn't correct on view:" + paramView.getTag());
        return new ActivityPublishBinding(paramDataBindingComponent, paramView);
    }
}
