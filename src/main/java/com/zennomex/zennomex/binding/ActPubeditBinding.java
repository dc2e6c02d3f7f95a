package com.zennomex.zennomex.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.zennomex.ywx.R;

/**
 * Binding for act_pubedit: a LinearLayout root holding one WebView, with no variables.
 */
public class ActPubeditBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    /**
     * Private because only the constructor needs it, to clear the root's tag.
     */
    private final LinearLayout linearLayout;
    public final WebView webView;

    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.webView, 1);
    }

    public ActPubeditBinding(DataBindingComponent paramDataBindingComponent, View paramView) {
        super(paramDataBindingComponent, paramView, 0);
        // Size 2: slot 0 is the root layout and slot 1 is the WebView from R.id.webView.
        Object[] arrayOfObject = mapBindings(paramDataBindingComponent, paramView, 2, sIncludes, sViewsWithIds);
        this.linearLayout = ((LinearLayout) arrayOfObject[0]);
        // Removes the marker tag. setRootTag below then ties this binding to the root.
        this.linearLayout.setTag(null);
        this.webView = ((WebView) arrayOfObject[1]);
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

    /**
     * The layout declares no variables, so every variable id is refused with false.
     */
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

    public static ActPubeditBinding bind(View paramView, DataBindingComponent paramDataBindingComponent) {
        // Only a root tagged exactly for act_pubedit is accepted. Anything else throws.
        if (!"layout/act_pubedit_0".equals(paramView.getTag()))
            throw new RuntimeException("view tag isn't correct on view:" + paramView.getTag());
        return new ActPubeditBinding(paramDataBindingComponent, paramView);
    }
}
