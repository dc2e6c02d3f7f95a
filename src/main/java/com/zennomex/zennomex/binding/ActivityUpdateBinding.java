package com.zennomex.zennomex.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennomex.ywx.R;

/**
 * Binding for activity_update: a version text and two buttons under a RelativeLayout root.
 */
public class ActivityUpdateBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    public final Button clearCacheButton;
    public final RelativeLayout relativeLayout;
    public final Button updateButton;
    public final TextView versionText;

    /**
     * All bits start set. The constructor's invalidateAll leaves 1 until executeBindings clears
     * it.
     */
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        // Slots are tv_version 1 (versionText), btn_update 2 (updateButton) and btn_clearcache 3
        // (clearCacheButton).
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_version, 1);
        sViewsWithIds.put(R.id.btn_update, 2);
        sViewsWithIds.put(R.id.btn_clearcache, 3);
    }

    public ActivityUpdateBinding(DataBindingComponent paramDataBindingComponent, View paramView) {
        super(paramDataBindingComponent, paramView, 0);
        // Size 4 is the root plus three ids. Each slot must stay below 4.
        Object[] arrayOfObject = mapBindings(paramDataBindingComponent, paramView, 4, sIncludes, sViewsWithIds);
        this.relativeLayout = ((RelativeLayout) arrayOfObject[0]);
        // Clears the marker tag before setRootTag links the binding.
        this.relativeLayout.setTag(null);
        // Assigned in a different order than the table. Each field depends only on its slot index.
        this.clearCacheButton = ((Button) arrayOfObject[3]);
        this.updateButton = ((Button) arrayOfObject[2]);
        this.versionText = ((TextView) arrayOfObject[1]);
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

    public static ActivityUpdateBinding bind(View paramView, DataBindingComponent paramDataBindingComponent) {
        // Rejects any view not tagged for activity_update, including a null tag.
        if (!"layout/activity_update_0".equals(paramView.getTag()))
            throw new RuntimeException("view tag isn't correct on view:" + paramView.getTag());
        return new ActivityUpdateBinding(paramDataBindingComponent, paramView);
    }


}
