/*
 * Concrete binding for wta_challenge_complete_act. It maps 23 id'd views plus the root into a
 * 24-slot array and passes them to the abstract binding's final fields. The layout has no
 * variables or observables, so the only state is mDirtyFlags. invalidateAll sets it and schedules
 * a pass, executeBindings clears it without touching any view, and hasPendingBindings reports
 * whether it is nonzero. All three access it under the instance lock.
 */
package jalveno.challenge.databinding;

import jalveno.challenge.R;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Concrete binding for wta_challenge_complete_act, a layout with no variables: it looks up the views once and
 * executeBindings writes nothing to them.
 */
public class WtaChallengeCompleteActBindingImpl extends WtaChallengeCompleteActBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No included layouts, so null goes to mapBindings.
        sIncludes = null;
        // Slot 0 is the root, so the 23 ids use slots 1 through 23. A new id needs the next free
        // slot and a matching increase of the count in the public constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.btBack, 1);
        sViewsWithIds.put(R.id.wtaChallengeSuccessImage, 2);
        sViewsWithIds.put(R.id.wtaChallengeRegisterSuccessText, 3);
        sViewsWithIds.put(R.id.tvChallengeName, 4);
        sViewsWithIds.put(R.id.tvTeamName, 5);
        sViewsWithIds.put(R.id.wtaIndividualRegisterCompleteParticipant, 6);
        sViewsWithIds.put(R.id.recyclerViewUser, 7);
        sViewsWithIds.put(R.id.btnAddMember, 8);
        sViewsWithIds.put(R.id.tvTextAddMember, 9);
        sViewsWithIds.put(R.id.viewBlockAddMember, 10);
        sViewsWithIds.put(R.id.groupAddMember, 11);
        sViewsWithIds.put(R.id.tvMentorText, 12);
        sViewsWithIds.put(R.id.recyclerViewMentor, 13);
        sViewsWithIds.put(R.id.btnAddMentor, 14);
        sViewsWithIds.put(R.id.tvAddMentorText, 15);
        sViewsWithIds.put(R.id.viewBlockAddMentor, 16);
        sViewsWithIds.put(R.id.groupAddMentor, 17);
        sViewsWithIds.put(R.id.btnRegisterMe, 18);
        sViewsWithIds.put(R.id.tvRegisterMeText, 19);
        sViewsWithIds.put(R.id.viewBlockRegisterMe, 20);
        sViewsWithIds.put(R.id.groupRegisterMe, 21);
        sViewsWithIds.put(R.id.recyclerViewRejected, 22);
        sViewsWithIds.put(R.id.groupRejected, 23);
    }
    @NonNull
    private final ConstraintLayout mboundView0;

    public WtaChallengeCompleteActBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 24 = 23 (groupRejected, the highest slot) + 1.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }
    private WtaChallengeCompleteActBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, so slots are read out of order. For
        // example, btnAddMember is bindings[8], btnAddMentor is bindings[14] and btnRegisterMe is
        // bindings[18], each cast only to View. Swapping two entries of the same type would
        // compile but bind the wrong view.
        super(bindingComponent, root, 0
            , (Button) bindings[1]
            , (View) bindings[8]
            , (View) bindings[14]
            , (View) bindings[18]
            , (Group) bindings[11]
            , (Group) bindings[17]
            , (Group) bindings[21]
            , (Group) bindings[23]
            , (RecyclerView) bindings[13]
            , (RecyclerView) bindings[22]
            , (RecyclerView) bindings[7]
            , (TextView) bindings[15]
            , (TextView) bindings[4]
            , (TextView) bindings[12]
            , (TextView) bindings[19]
            , (TextView) bindings[5]
            , (TextView) bindings[9]
            , (View) bindings[10]
            , (View) bindings[16]
            , (View) bindings[20]
            , (TextView) bindings[3]
            , (ImageView) bindings[2]
            , (TextView) bindings[6]
            );
        // The cast throws ClassCastException if the layout's root is not a ConstraintLayout.
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // Clears the root's tag before setRootTag stores this binding on the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Leaves the binding dirty and requests the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value counts as pending.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reads the flag under the same lock that executeBindings and invalidateAll use.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts any id, stores nothing and returns true.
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
            // Only resets the flag; no view is written.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
