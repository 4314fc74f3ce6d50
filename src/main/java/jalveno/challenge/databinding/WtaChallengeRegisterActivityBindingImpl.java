/*
 * Concrete binding for the register activity layout. A static table assigns each of 49 view ids a
 * slot, and the public constructor walks the inflated tree into a 50-element array. The private
 * constructor casts each slot to its field type and passes it to the base class. The dirty-flag
 * methods then track rebind state, and because the layout binds no variables, a rebind only clears
 * the flag.
 */
package jalveno.challenge.databinding;

import jalveno.challenge.R;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class WtaChallengeRegisterActivityBindingImpl extends WtaChallengeRegisterActivityBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Slots run from 1 to 49 with no gaps, leaving slot 0 for the root. Adding a view with an
        // id means three changes: a new slot number here, a larger array size below, and a new
        // argument in the matching position of the super call.
        sViewsWithIds.put(R.id.layoutHeader, 1);
        sViewsWithIds.put(R.id.btBack, 2);
        sViewsWithIds.put(R.id.tvPageTitle, 3);
        sViewsWithIds.put(R.id.challengeFragmentContainer, 4);
        sViewsWithIds.put(R.id.tvTextRegister, 5);
        sViewsWithIds.put(R.id.tvChallengeName, 6);
        sViewsWithIds.put(R.id.layoutYoungBlood, 7);
        sViewsWithIds.put(R.id.tvTextTeamName, 8);
        sViewsWithIds.put(R.id.etTeamName, 9);
        sViewsWithIds.put(R.id.tvTextTeamLeader, 10);
        sViewsWithIds.put(R.id.tvTextRegisterName, 11);
        sViewsWithIds.put(R.id.etRegisterName, 12);
        sViewsWithIds.put(R.id.tvTextRegisterAmwayID, 13);
        sViewsWithIds.put(R.id.tvRegisterAmwayID, 14);
        sViewsWithIds.put(R.id.tvTextRegisterID, 15);
        sViewsWithIds.put(R.id.etRegisterID, 16);
        sViewsWithIds.put(R.id.tvTextRegisterSKU, 17);
        sViewsWithIds.put(R.id.etRegisterSKU, 18);
        sViewsWithIds.put(R.id.tvTextRegisterInvoice, 19);
        sViewsWithIds.put(R.id.etRegisterInvoice, 20);
        sViewsWithIds.put(R.id.tvTextRegisterContactableMobile, 21);
        sViewsWithIds.put(R.id.etRegisterContactableMobile, 22);
        sViewsWithIds.put(R.id.tvTextRegisterTimeInBoydWATCH, 23);
        sViewsWithIds.put(R.id.layoutTimeInBodyWATCT, 24);
        sViewsWithIds.put(R.id.tvRegisterDay, 25);
        sViewsWithIds.put(R.id.tvRegisterSeparator1, 26);
        sViewsWithIds.put(R.id.tvRegisterMonth, 27);
        sViewsWithIds.put(R.id.tvRegisterSeparator2, 28);
        sViewsWithIds.put(R.id.tvRegisterYear, 29);
        sViewsWithIds.put(R.id.tvTextRegisterSerialInBodyWATCH, 30);
        sViewsWithIds.put(R.id.etRegisterSerialInBodyWATCH, 31);
        sViewsWithIds.put(R.id.layoutMentor, 32);
        sViewsWithIds.put(R.id.tvMemberCount, 33);
        sViewsWithIds.put(R.id.tvTextMentorOptional, 34);
        sViewsWithIds.put(R.id.tvMentorName, 35);
        sViewsWithIds.put(R.id.etMentorName, 36);
        sViewsWithIds.put(R.id.tvMentorAmwayID, 37);
        sViewsWithIds.put(R.id.etMentorAmwayID, 38);
        sViewsWithIds.put(R.id.tvMentorMobile, 39);
        sViewsWithIds.put(R.id.etMentorContactableMobile, 40);
        sViewsWithIds.put(R.id.layoutTeam, 41);
        sViewsWithIds.put(R.id.tvTextNewLeader, 42);
        sViewsWithIds.put(R.id.tvNewLeaderYes, 43);
        sViewsWithIds.put(R.id.tvNewLeaderNo, 44);
        sViewsWithIds.put(R.id.tvTextBodyfitRegistration, 45);
        sViewsWithIds.put(R.id.tvBodyfitRegistrationYes, 46);
        sViewsWithIds.put(R.id.tvBodyfitRegistrationNo, 47);
        sViewsWithIds.put(R.id.btnRegisterChallenge, 48);
        sViewsWithIds.put(R.id.webView, 49);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public WtaChallengeRegisterActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 50 is the 49 mapped ids plus the root slot. sIncludes is null because no included
        // layouts are listed.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 50, sIncludes, sViewsWithIds));
    }
    private WtaChallengeRegisterActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's parameter order. The first is slot 2 (btBack)
        // and the second is slot 48 (btnRegisterChallenge). Each cast throws ClassCastException at
        // construction if the view at that id has another type, for example if slot 20 is not a
        // RegisterEditText.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[2]
            , (android.widget.Button) bindings[48]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.EditText) bindings[38]
            , (android.widget.EditText) bindings[40]
            , (android.widget.EditText) bindings[36]
            , (android.widget.EditText) bindings[22]
            , (android.widget.EditText) bindings[16]
            , (jalveno.challenge.ui.wta.register_complete_pages.view.RegisterEditText) bindings[20]
            , (android.widget.EditText) bindings[12]
            , (jalveno.challenge.ui.wta.register_complete_pages.view.RegisterEditText) bindings[18]
            , (android.widget.EditText) bindings[31]
            , (android.widget.EditText) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[32]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[41]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[24]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (android.widget.TextView) bindings[47]
            , (android.widget.TextView) bindings[46]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[33]
            , (android.widget.TextView) bindings[37]
            , (android.widget.TextView) bindings[39]
            , (android.widget.TextView) bindings[35]
            , (android.widget.TextView) bindings[44]
            , (android.widget.TextView) bindings[43]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[45]
            , (android.widget.TextView) bindings[34]
            , (android.widget.TextView) bindings[42]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[8]
            , (android.webkit.WebView) bindings[49]
            );
        // The root is the ConstraintLayout at slot 0. Its tag is cleared after mapping, and
        // setRootTag then ties the root view to this binding.
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Sets the dirty flag and requests a rebind, so hasPendingBindings stays true until
        // executeBindings runs.
        invalidateAll();
    }

    /**
     * Writes the flag under this binding's lock. requestRebind then schedules executeBindings
     * rather than running it here.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * True while any dirty bit is set. The flag is read under the same lock that executeBindings
     * uses to clear it.
     */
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
            return true;
    }

    /**
     * Always false. With a local field count of 0, there are no observed objects whose change
     * could require a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }



    /**
     * No variables or expressions are bound, so the only work is clearing the flags under the
     * lock. After that, hasPendingBindings returns false.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
