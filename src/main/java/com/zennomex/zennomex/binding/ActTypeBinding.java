/*
 * Binds the act_type layout, made of a toolbar with a title, a TagFlowLayout and an OK button, to
 * typed fields. The ID table assigns slots 1 to 4, and mapBindings puts the RelativeLayout root in
 * slot 0 of a five-slot array. The constructor casts each slot, then invalidateAll requests the
 * first rebind. bind rejects any view whose tag is not the act_type marker. executeBindings only
 * resets the dirty flag, since no variables or observables are bound.
 */
package com.zennomex.zennomex.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennomex.ywx.R;
import com.zhy.view.flowlayout.TagFlowLayout;

public class ActTypeBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    public final Button okButton;
    public final RelativeLayout relativeLayout;
    public final Toolbar toolbar;
    public final TagFlowLayout tagFlowLayout;
    public final TextView tvTitle;

    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The toolbar uses the id tb here, not toolbar as in the act_main layout.
        sViewsWithIds.put(R.id.tb, 1);
        sViewsWithIds.put(R.id.tv_title, 2);
        sViewsWithIds.put(R.id.tfl, 3);
        sViewsWithIds.put(R.id.btn_ok, 4);
    }

    public ActTypeBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.relativeLayout = ((RelativeLayout) bindings[0]);
        this.relativeLayout.setTag(null);
        this.okButton = ((Button) bindings[4]);
        this.toolbar = ((Toolbar) bindings[1]);
        this.tagFlowLayout = ((TagFlowLayout) bindings[3]);
        this.tvTitle = ((TextView) bindings[2]);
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

    /**
     * No observable fields are tracked, so a change never triggers a rebind.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

    /**
     * Passing the same view a second time fails, because the constructor clears the root tag that
     * this check reads.
     */
    public static ActTypeBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/act_type_0".equals(view.getTag()))
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        return new ActTypeBinding(bindingComponent, view);
    }
}
