/*
 * Fills the nineteen view fields of ItemWtaChallengeAddMemberRegisterBinding from one inflated
 * item_wta_challenge_add_member_register tree. sViewsWithIds assigns every id a slot, mapBindings
 * collects the views into those slots, and the private constructor reorders them into the
 * superclass parameter order. A single dirty bit tracks a pending rebind; invalidateAll sets it
 * and executeBindings clears it, writing nothing to the views.
 */
package jalveno.challenge.databinding;

import jalveno.challenge.R;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Concrete binding for item_wta_challenge_add_member_register, a layout with no variables: it looks up the views once and
 * executeBindings writes nothing to them.
 */
public class ItemWtaChallengeAddMemberRegisterBindingImpl extends ItemWtaChallengeAddMemberRegisterBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots follow the order given here, 1 to 19, with slot 0 kept for the root
        // ConstraintLayout, hence the array size 20.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tvMemberCount, 1);
        sViewsWithIds.put(R.id.etName, 2);
        sViewsWithIds.put(R.id.etAmwayID, 3);
        sViewsWithIds.put(R.id.etID, 4);
        sViewsWithIds.put(R.id.etSKU, 5);
        sViewsWithIds.put(R.id.etInvoice, 6);
        sViewsWithIds.put(R.id.etMobile, 7);
        sViewsWithIds.put(R.id.layoutTimeInBodyWATCT, 8);
        sViewsWithIds.put(R.id.tvRegisterYear, 9);
        sViewsWithIds.put(R.id.tvRegisterMonth, 10);
        sViewsWithIds.put(R.id.tvRegisterDay, 11);
        sViewsWithIds.put(R.id.etRegisterSerialInBodyWATCH, 12);
        sViewsWithIds.put(R.id.etMentorName, 13);
        sViewsWithIds.put(R.id.etMentorAmwayID, 14);
        sViewsWithIds.put(R.id.etMentorMobile, 15);
        sViewsWithIds.put(R.id.groupYoungBlood, 16);
        sViewsWithIds.put(R.id.tvBodyfitRegistrationYes, 17);
        sViewsWithIds.put(R.id.tvBodyfitRegistrationNo, 18);
        sViewsWithIds.put(R.id.groupBodyfit, 19);
    }
    @NonNull
    private final ConstraintLayout mboundView0;

    public ItemWtaChallengeAddMemberRegisterBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private ItemWtaChallengeAddMemberRegisterBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts pick slots by id, not by position: etAmwayID, the first parameter, takes slot 3
        // because sViewsWithIds maps R.id.etAmwayID to 3, and layoutTimeInBodyWATCT from slot 8
        // stays a plain View.
        super(bindingComponent, root, 0
            , (EditText) bindings[3]
            , (EditText) bindings[4]
            , (EditText) bindings[6]
            , (EditText) bindings[14]
            , (EditText) bindings[15]
            , (EditText) bindings[13]
            , (EditText) bindings[7]
            , (EditText) bindings[2]
            , (EditText) bindings[12]
            , (EditText) bindings[5]
            , (Group) bindings[19]
            , (Group) bindings[16]
            , (View) bindings[8]
            , (TextView) bindings[18]
            , (TextView) bindings[17]
            , (TextView) bindings[1]
            , (TextView) bindings[11]
            , (TextView) bindings[10]
            , (TextView) bindings[9]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Records this binding on the root so DataBindingUtil.getBinding can find it from that
        // view.
        setRootTag(root);
        // Leaves a rebind pending from the start, so hasPendingBindings reports true until the
        // first executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only bit this binding uses, because it has no variables to track
                // apart.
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
        // Accepts any variable id and discards the value; there is nothing to store.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Zero local fields are registered in the constructor, and this always returns false, so
        // field changes never force a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag is the entire binding pass.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
