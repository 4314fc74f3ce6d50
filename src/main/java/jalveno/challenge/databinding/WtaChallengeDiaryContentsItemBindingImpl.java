/*
 * Concrete binding for wta_challenge_diary_contents_item. It gathers the row root and eight id'd
 * views into a 9-slot array through mapBindings and passes them to the abstract binding.
 * mDirtyFlags is the only mutable state: invalidateAll sets it and requests a rebind, and
 * executeBindings clears it without updating any view. hasPendingBindings reads it, with all three
 * locking on the instance.
 */
package jalveno.challenge.databinding;

import jalveno.challenge.R;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import me.relex.circleindicator.CircleIndicator2;

/**
 * Concrete binding for wta_challenge_diary_contents_item, a layout with no variables: it looks up the views once and
 * executeBindings writes nothing to them.
 */
public class WtaChallengeDiaryContentsItemBindingImpl extends WtaChallengeDiaryContentsItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No included layouts, so slots come only from sViewsWithIds.
        sIncludes = null;
        // Slot 0 is the root; ids take slots 1 to 8.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ivProfile, 1);
        sViewsWithIds.put(R.id.tvDairyItemUserName, 2);
        sViewsWithIds.put(R.id.tvPassedDay, 3);
        sViewsWithIds.put(R.id.ivIsRecent, 4);
        sViewsWithIds.put(R.id.tvDeleteButton, 5);
        sViewsWithIds.put(R.id.rvContents, 6);
        sViewsWithIds.put(R.id.ciIndicator, 7);
        sViewsWithIds.put(R.id.tvCaption, 8);
    }
    @NonNull
    private final ConstraintLayout mboundView0;

    public WtaChallengeDiaryContentsItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 = highest slot 8 (tvCaption) + 1.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private WtaChallengeDiaryContentsItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Follows superclass parameter order, not slot order. ciIndicator is read from slot 7
        // first, and ivProfile from slot 1 third. The 0 means no observed fields.
        super(bindingComponent, root, 0
            , (CircleIndicator2) bindings[7]
            , (ImageView) bindings[4]
            , (ImageView) bindings[1]
            , (RecyclerView) bindings[6]
            , (TextView) bindings[8]
            , (TextView) bindings[2]
            , (TextView) bindings[5]
            , (TextView) bindings[3]
            );
        // Throws ClassCastException if the row root is not a ConstraintLayout.
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // Clears the root's tag so setRootTag can record this binding there.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks everything dirty and schedules the first pass.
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
        // Stores nothing and reports true for any id.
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
            // Resets the flag only; no view is touched.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
