/*
 * Binds the act_detail layout's views to typed fields. A static table maps the toolbar, title and
 * web view IDs to slots 1 to 3. The constructor has mapBindings fill a four-slot array from the
 * view tree and casts each slot to its field. bind checks the root's layout tag before building
 * one. The dirty flag starts set, invalidateAll requests a rebind, and executeBindings only clears
 * the flag, because the layout has no variables or observed fields.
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

public class ActDetailBinding extends ViewDataBinding {

    /**
     * Null because the layout includes no other bound layouts.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    public final RelativeLayout relativeLayout;
    public final Toolbar toolbar;
    public final TextView tvTitle;
    public final WebView webView;

    /**
     * Starts with all bits set, so hasPendingBindings reports true until the first executeBindings
     * clears it to zero.
     */
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tb, 1);
        sViewsWithIds.put(R.id.tv_title, 2);
        sViewsWithIds.put(R.id.webView, 3);
    }


    public ActDetailBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Four slots: slot 0 holds the root and slots 1 to 3 come from sViewsWithIds.
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.relativeLayout = ((RelativeLayout) bindings[0]);
        // Clears the plain tag on the root, which held the "layout/act_detail_0" marker that bind
        // checks.
        this.relativeLayout.setTag(null);
        this.toolbar = ((Toolbar) bindings[1]);
        this.tvTitle = ((TextView) bindings[2]);
        this.webView = ((WebView) bindings[3]);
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

    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

    public static ActDetailBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/act_detail_0".equals(view.getTag()))
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        return new ActDetailBinding(bindingComponent, view);
    }
}
