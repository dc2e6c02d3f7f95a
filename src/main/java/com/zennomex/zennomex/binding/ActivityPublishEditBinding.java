/*
 * Binds the activity_publish_edit layout, a RelativeLayout root with a toolbar, title text and
 * WebView, to typed fields. The ID table gives slots 1 to 3, and mapBindings fills a four-slot
 * array with the root at slot 0. The constructor casts each slot, then tags the root and requests
 * a rebind. The ID table and fields match the act_detail binding; only the layout marker checked
 * in bind differs.
 */
package com.zennomex.zennomex.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennomex.ywx.R;

public class ActivityPublishEditBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    public final RelativeLayout relativeLayout;
    public final Toolbar toolbar;
    public final TextView tvTitle;
    public final WebView webView;

    /**
     * Set to -1, so hasPendingBindings reports true even before invalidateAll narrows the flag to
     * 1.
     */
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tb, 1);
        sViewsWithIds.put(R.id.tv_title, 2);
        sViewsWithIds.put(R.id.webView, 3);
    }


    public ActivityPublishEditBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.relativeLayout = ((RelativeLayout) bindings[0]);
        this.relativeLayout.setTag(null);
        this.toolbar = ((Toolbar) bindings[1]);
        this.tvTitle = ((TextView) bindings[2]);
        this.webView = ((WebView) bindings[3]);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Holds the lock only to write the flag; requestRebind runs after the lock is released.
     */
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
     * There is nothing to copy into the views, so a pass just marks the binding clean.
     */
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

    public static ActivityPublishEditBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a view tagged for activity_publish_edit passes. Anything else throws.
        if (!"layout/activity_publish_edit_0".equals(view.getTag()))
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        return new ActivityPublishEditBinding(bindingComponent, view);
    }
}
