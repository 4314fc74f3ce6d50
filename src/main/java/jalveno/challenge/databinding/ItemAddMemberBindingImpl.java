/*
 * Connects the views of item_add_member to the fields of ItemAddMemberBinding. A static table
 * gives each view id a slot, mapBindings fills an array of those slots from the view tree, and the
 * private constructor passes them to the superclass. One dirty bit then marks a pending rebind:
 * invalidateAll sets it and executeBindings clears it without touching any view.
 */
package jalveno.challenge.databinding;

import jalveno.base.common.ImageViewWithTarget;
import jalveno.challenge.R;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Concrete binding for item_add_member, a layout with no variables: it looks up the views once and
 * executeBindings writes nothing to them.
 */
public class ItemAddMemberBindingImpl extends ItemAddMemberBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is the root ConstraintLayout and the ids fill slots 1 to 11, hence the array size
        // 12 passed to mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.llItem, 1);
        sViewsWithIds.put(R.id.cbCheck, 2);
        sViewsWithIds.put(R.id.ivProfile, 3);
        sViewsWithIds.put(R.id.iv_challenge_ui_joincreate_startteam_adapter_level, 4);
        sViewsWithIds.put(R.id.ivCountry, 5);
        sViewsWithIds.put(R.id.tvNickName, 6);
        sViewsWithIds.put(R.id.tvPin, 7);
        sViewsWithIds.put(R.id.tvVic, 8);
        sViewsWithIds.put(R.id.tvTextRegistered, 9);
        sViewsWithIds.put(R.id.groupRegistered, 10);
        sViewsWithIds.put(R.id.viewBlock, 11);
    }
    @NonNull
    private final ConstraintLayout mboundView0;

    public ItemAddMemberBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ItemAddMemberBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order: cbCheck comes first
        // from slot 2, and ivProfile from slot 3 is cast to ImageViewWithTarget.
        super(bindingComponent, root, 0
            , (CheckBox) bindings[2]
            , (Group) bindings[10]
            , (ImageView) bindings[4]
            , (ImageView) bindings[5]
            , (ImageViewWithTarget) bindings[3]
            , (LinearLayout) bindings[1]
            , (TextView) bindings[6]
            , (TextView) bindings[7]
            , (TextView) bindings[9]
            , (TextView) bindings[8]
            , (View) bindings[11]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Records this binding on the root view so DataBindingUtil.getBinding can find it from
        // that view.
        setRootTag(root);
        // Starts with a rebind pending, so hasPendingBindings is true until executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Every variable id is reported as set and its value dropped; this binding holds no
        // variables.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The constructor registers zero observable fields, so no field change can trigger a
        // rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
