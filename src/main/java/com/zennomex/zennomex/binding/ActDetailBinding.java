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
 * Binding for the act_detail layout. It has no variables, so it only holds the views found by id.
 */
public class ActDetailBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    public final RelativeLayout relativeLayout;
    public final Toolbar toolbar;
    public final TextView tvTitle;
    public final WebView webView;

    /**
     * Starts with every bit set. The constructor's invalidateAll then sets it to 1, and
     * executeBindings clears it to 0.
     */
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        // Maps view ids to slots in the mapBindings array. Slot 0 is always the root, so ids start
        // at 1.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tb, 1);
        sViewsWithIds.put(R.id.tv_title, 2);
        sViewsWithIds.put(R.id.webView, 3);
    }


    public ActDetailBinding(DataBindingComponent paramDataBindingComponent, View paramView) {
        super(paramDataBindingComponent, paramView, 0);
        // Size 4 is the root plus three ids. Each cast below must match that view's type in the
        // layout.
        Object[] arrayOfObject = mapBindings(paramDataBindingComponent, paramView, 4, sIncludes, sViewsWithIds);
        this.relativeLayout = ((RelativeLayout) arrayOfObject[0]);
        // Drops the layout marker tag once the root is captured. setRootTag then links this
        // binding to the root.
        this.relativeLayout.setTag(null);
        this.toolbar = ((Toolbar) arrayOfObject[1]);
        this.tvTitle = ((TextView) arrayOfObject[2]);
        this.webView = ((WebView) arrayOfObject[3]);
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

    public static ActDetailBinding bind(View paramView, DataBindingComponent paramDataBindingComponent) {
        // The tag must equal this exact string. A null or foreign tag fails equals and throws.
        if (!"layout/act_detail_0".equals(paramView.getTag()))
            throw new RuntimeException("view tag isn't correct on view:" + paramView.getTag());
        return new ActDetailBinding(paramDataBindingComponent, paramView);
    }
}
