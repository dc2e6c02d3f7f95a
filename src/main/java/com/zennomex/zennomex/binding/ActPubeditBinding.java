/*
 * Binds the act_pubedit layout, a LinearLayout root holding one WebView, to typed fields.
 * mapBindings fills a two-slot array: slot 0 is the root and slot 1 is the web view from the ID
 * table. The root stays private and only webView is exposed. invalidateAll sets the dirty flag and
 * executeBindings clears it, binding nothing because there are no variables.
 */
package com.zennomex.zennomex.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.zennomex.ywx.R;

public class ActPubeditBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    private final LinearLayout linearLayout;
    public final WebView webView;

    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.webView, 1);
    }

    public ActPubeditBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.linearLayout = ((LinearLayout) bindings[0]);
        // Removes the plain tag so the root no longer carries the act_pubedit marker; setRootTag
        // then stores this binding on the root.
        this.linearLayout.setTag(null);
        this.webView = ((WebView) bindings[1]);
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

    /**
     * Each call builds a new binding and walks the view tree again.
     */
    public static ActPubeditBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a view tagged exactly for act_pubedit is accepted. Anything else throws.
        if (!"layout/act_pubedit_0".equals(view.getTag()))
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        return new ActPubeditBinding(bindingComponent, view);
    }
}
