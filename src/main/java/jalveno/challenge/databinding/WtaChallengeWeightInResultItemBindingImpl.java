/*
 * Finds the three result-item views plus the root and passes them to the abstract binding; what
 * remains is a dirty flag, because executeBindings updates no view. mapBindings fills 4 slots
 * (root at 0, ids at 1 to 3), and the private constructor casts each one. The flag is set by
 * invalidateAll, read by hasPendingBindings and cleared by executeBindings, each under this
 * object's lock.
 */
package jalveno.challenge.databinding;

import jalveno.challenge.R;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class WtaChallengeWeightInResultItemBindingImpl extends WtaChallengeWeightInResultItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // tvResultComponent goes to slot 1, tvResultValue to 2 and line to 3; slot 0 is the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tvResultComponent, 1);
        sViewsWithIds.put(R.id.tvResultValue, 2);
        sViewsWithIds.put(R.id.line, 3);
    }
    @NonNull
    private final ConstraintLayout mboundView0;

    public WtaChallengeWeightInResultItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 4 covers the root plus the highest mapped index, 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    @SuppressWarnings("unchecked")
    private WtaChallengeWeightInResultItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // line is passed first although it sits in slot 3, because the casts follow the superclass
        // parameter order rather than slot order.
        super(bindingComponent, root, 0
            , (View) bindings[3]
            , (TextView) bindings[1]
            , (TextView) bindings[2]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // Clears the root's lookup tag; setRootTag then attaches this binding to root so
        // DataBindingUtil can return it later.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Overwrites the initial all-ones flag with 1 and requests the first rebind.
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
            // Stays true until executeBindings has run after construction or invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Resets the flag; no view is written.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
