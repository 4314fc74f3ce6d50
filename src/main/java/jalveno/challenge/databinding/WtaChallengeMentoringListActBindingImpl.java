/*
 * Concrete binding for wta_challenge_mentoring_list_act. It maps the root and five id'd views into
 * a 6-slot array and passes them to the abstract binding in parameter order. mDirtyFlags is the
 * only state: invalidateAll sets it and schedules a pass, and executeBindings clears it without
 * writing to any view. hasPendingBindings checks it, and all three synchronize on the instance.
 */
package jalveno.challenge.databinding;

import jalveno.challenge.R;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Concrete binding for wta_challenge_mentoring_list_act, a layout with no variables: it looks up the views once and
 * executeBindings writes nothing to them.
 */
public class WtaChallengeMentoringListActBindingImpl extends WtaChallengeMentoringListActBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No included layouts, so only sViewsWithIds fills slots.
        sIncludes = null;
        // Slot 0 is the root; btnBack takes 1 and recyclerViewGroupChallenge takes 5.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.btnBack, 1);
        sViewsWithIds.put(R.id.tvTextStarChallenge, 2);
        sViewsWithIds.put(R.id.recyclerViewStarChallenge, 3);
        sViewsWithIds.put(R.id.tvTextGroupChallenge, 4);
        sViewsWithIds.put(R.id.recyclerViewGroupChallenge, 5);
    }
    @NonNull
    private final ConstraintLayout mboundView0;

    public WtaChallengeMentoringListActBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 = highest slot 5 (recyclerViewGroupChallenge) + 1.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private WtaChallengeMentoringListActBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Parameter order differs from slot order. recyclerViewGroupChallenge (slot 5) is passed
        // before recyclerViewStarChallenge (slot 3), and each heading follows its list. A
        // same-typed swap would compile but bind the wrong view.
        super(bindingComponent, root, 0
            , (Button) bindings[1]
            , (RecyclerView) bindings[5]
            , (RecyclerView) bindings[3]
            , (TextView) bindings[4]
            , (TextView) bindings[2]
            );
        // Throws ClassCastException if the root is not a ConstraintLayout.
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // Clears the root's tag so setRootTag can record this binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Requests the first pass with the flag set.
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
            // Nonzero means a pass is still owed.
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
            // Only resets the flag; no view changes.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
