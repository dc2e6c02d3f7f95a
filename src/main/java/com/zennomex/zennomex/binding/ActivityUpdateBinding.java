/*
 * Binds the activity_update layout: a RelativeLayout root, a version TextView and two buttons. The
 * ID table puts the version text at slot 1, the update button at 2 and the clear-cache button at
 * 3. mapBindings fills a four-slot array with the root at 0, and the constructor casts each slot.
 * bind checks the layout marker tag before construction, and the dirty-flag methods only track
 * whether the first rebind has run.
 */
package com.zennomex.zennomex.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennomex.ywx.R;

public class ActivityUpdateBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    public final Button clearCacheButton;
    public final RelativeLayout relativeLayout;
    public final Button updateButton;
    public final TextView versionText;

    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_version, 1);
        sViewsWithIds.put(R.id.btn_update, 2);
        sViewsWithIds.put(R.id.btn_clearcache, 3);
    }

    public ActivityUpdateBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The slot count is one more than the highest index in the table, which leaves slot 0 for
        // the root.
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.relativeLayout = ((RelativeLayout) bindings[0]);
        this.relativeLayout.setTag(null);
        this.clearCacheButton = ((Button) bindings[3]);
        this.updateButton = ((Button) bindings[2]);
        this.versionText = ((TextView) bindings[1]);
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

    /**
     * No variables exist, so the pass writes nothing into the version text or the buttons.
     */
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

    /**
     * Returns a new binding on each call. The check calls equals on the constant string, so a null
     * tag also throws instead of causing a NullPointerException.
     */
    public static ActivityUpdateBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/activity_update_0".equals(view.getTag()))
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        return new ActivityUpdateBinding(bindingComponent, view);
    }


}
