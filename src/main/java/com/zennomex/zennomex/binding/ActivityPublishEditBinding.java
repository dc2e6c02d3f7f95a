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

/**
 * Binding for activity_publish_edit: a toolbar, a title and a WebView under a RelativeLayout root.
 */
public class ActivityPublishEditBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    public final RelativeLayout relativeLayout;
    public final Toolbar toolbar;
    public final TextView tvTitle;
    public final WebView webView;

    /**
     * Set to all bits, then narrowed to 1 by the constructor's invalidateAll.
     */
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        // Slots are tb 1, tv_title 2 and webView 3. Slot 0 is the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tb, 1);
        sViewsWithIds.put(R.id.tv_title, 2);
        sViewsWithIds.put(R.id.webView, 3);
    }


    public ActivityPublishEditBinding(DataBindingComponent paramDataBindingComponent, View paramView) {
        super(paramDataBindingComponent, paramView, 0);
        // Size 4 is the root plus three ids. The casts below must match the layout's view types.
        Object[] arrayOfObject = mapBindings(paramDataBindingComponent, paramView, 4, sIncludes, sViewsWithIds);
        this.relativeLayout = ((RelativeLayout) arrayOfObject[0]);
        // Drops the marker tag. setRootTag below ties this binding to the root view.
        this.relativeLayout.setTag(null);
        this.toolbar = ((Toolbar) arrayOfObject[1]);
        this.tvTitle = ((TextView) arrayOfObject[2]);
        this.webView = ((WebView) arrayOfObject[3]);
        setRootTag(paramView);
        invalidateAll();
    }

    public void invalidateAll() {
        // The lock pairs with hasPendingBindings and executeBindings. requestRebind is called
        // after release.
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

    public static ActivityPublishEditBinding bind(View paramView, DataBindingComponent paramDataBindingComponent) {
        // Only a root tagged for activity_publish_edit passes. Anything else throws.
        if (!"layout/activity_publish_edit_0".equals(paramView.getTag()))
            throw new RuntimeException("view tag isn't correct on view:" + paramView.getTag());
        return new ActivityPublishEditBinding(paramDataBindingComponent, paramView);
    }
}
