/*
 * Connects the views of wta_challenge_add_mentor_edit_information to the typed fields of its
 * abstract binding, and runs a binding pass that only resets state. The constructor collects the
 * inflated tree into an array with mapBindings and hands each slot to the superclass. It then tags
 * the root and calls invalidateAll. mDirtyFlags is the only shared state: invalidateAll sets it
 * and requests a rebind, executeBindings clears it, and hasPendingBindings reads it under the same
 * lock.
 */
package jalveno.challenge.databinding;

import jalveno.challenge.R;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Concrete binding for wta_challenge_add_mentor_edit_information, a layout with no variables: it looks up the views once and
 * executeBindings writes nothing to them.
 */
public class WtaChallengeAddMentorEditInformationBindingImpl extends WtaChallengeAddMentorEditInformationBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // There are no included layouts, so mapBindings receives null and fills slots only from
        // sViewsWithIds.
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. Slot 0 is the root, so numbering
        // starts at 1. Adding an id here also means raising the count passed to mapBindings to
        // match.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.btBack, 1);
        sViewsWithIds.put(R.id.etMentorName, 2);
        sViewsWithIds.put(R.id.etMentorAmwayID, 3);
        sViewsWithIds.put(R.id.etMentorMobile, 4);
        sViewsWithIds.put(R.id.chkTeamMember, 5);
        sViewsWithIds.put(R.id.etID, 6);
        sViewsWithIds.put(R.id.etSKU, 7);
        sViewsWithIds.put(R.id.etInvoice, 8);
        sViewsWithIds.put(R.id.layoutTimeInBodyWATCT, 9);
        sViewsWithIds.put(R.id.tvRegisterYear, 10);
        sViewsWithIds.put(R.id.tvRegisterMonth, 11);
        sViewsWithIds.put(R.id.tvRegisterDay, 12);
        sViewsWithIds.put(R.id.etRegisterSerialInBodyWATCH, 13);
        sViewsWithIds.put(R.id.tvBodyfitRegistrationYes, 14);
        sViewsWithIds.put(R.id.tvBodyfitRegistrationNo, 15);
        sViewsWithIds.put(R.id.groupAddMember, 16);
        sViewsWithIds.put(R.id.btnEdit, 17);
    }
    @NonNull
    private final ConstraintLayout mboundView0;

    public WtaChallengeAddMentorEditInformationBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 18 is the highest slot plus one: btnEdit sits at 17, so 17 + 1 = 18.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private WtaChallengeAddMentorEditInformationBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order, so bindings[1] (btBack)
        // comes first and bindings[17] (btnEdit) second. The 0 means no observable fields are
        // tracked, which matches onFieldChange always returning false.
        super(bindingComponent, root, 0
            , (Button) bindings[1]
            , (Button) bindings[17]
            , (CheckBox) bindings[5]
            , (EditText) bindings[6]
            , (EditText) bindings[8]
            , (EditText) bindings[3]
            , (EditText) bindings[4]
            , (EditText) bindings[2]
            , (EditText) bindings[13]
            , (EditText) bindings[7]
            , (Group) bindings[16]
            , (View) bindings[9]
            , (TextView) bindings[15]
            , (TextView) bindings[14]
            , (TextView) bindings[12]
            , (TextView) bindings[11]
            , (TextView) bindings[10]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules the first binding pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value makes hasPendingBindings report true until executeBindings
                // runs.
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
        // Stores nothing and returns true for any id.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only clears the flag and writes to no view, so afterwards hasPendingBindings returns
            // false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
