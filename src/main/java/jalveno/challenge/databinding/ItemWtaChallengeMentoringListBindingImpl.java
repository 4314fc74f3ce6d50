/*
 * Fills ItemWtaChallengeMentoringListBinding from one inflated item_wta_challenge_mentoring_list
 * tree: ids get slots, mapBindings collects views into them, and the constructor reorders them for
 * the superclass. A single dirty bit marks a pending rebind, set by invalidateAll and cleared by
 * executeBindings, which writes nothing to the views.
 */
package jalveno.challenge.databinding;

import jalveno.challenge.R;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Concrete binding for item_wta_challenge_mentoring_list, a layout with no variables: it looks up the views once and
 * executeBindings writes nothing to them.
 */
public class ItemWtaChallengeMentoringListBindingImpl extends ItemWtaChallengeMentoringListBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is the root FrameLayout and the three ids take slots 1 to 3, hence the array size
        // 4.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.clContainer, 1);
        sViewsWithIds.put(R.id.tvTeamName, 2);
        sViewsWithIds.put(R.id.tvLeaderName, 3);
    }
    @NonNull
    private final FrameLayout mboundView0;

    public ItemWtaChallengeMentoringListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemWtaChallengeMentoringListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // tvLeaderName is passed before tvTeamName to match the superclass order, so it reads slot
        // 3 and tvTeamName reads slot 2.
        super(bindingComponent, root, 0
            , (ConstraintLayout) bindings[1]
            , (TextView) bindings[3]
            , (TextView) bindings[2]
            );
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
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
        // Reports any variable as set and drops its value, as the layout declares none.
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
            // Only the flag is cleared; no view is written.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
