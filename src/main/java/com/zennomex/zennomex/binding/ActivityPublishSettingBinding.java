/*
 * Binds the activity_publish_setting layout: a LinearLayout root, a Spinner at select_scope, a
 * status TextView and a Switch. mapBindings fills four slots, with the root first and then the
 * three IDs in table order, and the constructor casts each slot to its field. As in the other
 * bindings, there are no variables: invalidateAll sets the dirty flag and requests a rebind, and
 * executeBindings only clears it.
 */
package com.zennomex.zennomex.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.zennomex.ywx.R;

public class ActivityPublishSettingBinding  extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private final LinearLayout linearLayout;

    public final TextView statusText;
    public final Spinner scopeSpinner;
    public final Switch tougaoSwitch;

    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot order follows this table, not the field order: the spinner is slot 1, the status
        // text slot 2 and the switch slot 3.
        sViewsWithIds.put(R.id.select_scope, 1);
        sViewsWithIds.put(R.id.publish_status, 2);
        sViewsWithIds.put(R.id.switch_tougao, 3);
    }

    public ActivityPublishSettingBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.linearLayout = ((LinearLayout) bindings[0]);
        this.linearLayout.setTag(null);
        this.statusText = ((TextView) bindings[2]);
        this.scopeSpinner = ((Spinner) bindings[1]);
        // A view at switch_tougao that is not a Switch fails this cast with ClassCastException.
        this.tougaoSwitch = ((Switch) bindings[3]);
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
     * Accepts only a root whose plain tag is the activity_publish_setting marker. A second call on
     * the same root throws, because the constructor cleared that tag.
     */
    public static ActivityPublishSettingBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/activity_publish_setting_0".equals(view.getTag()))
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        return new ActivityPublishSettingBinding(bindingComponent, view);
    }
}
