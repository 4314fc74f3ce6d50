/*
 * Looks up the layout's views once, in the constructor, through mapBindings, and hands them to the
 * abstract binding's final fields. mDirtyFlags is the only state: invalidateAll sets it and
 * requests a rebind, executeBindings clears it, and hasPendingBindings reports whether it is
 * nonzero. All reads and writes of it happen under the instance lock. Because the layout has no
 * variables or observed fields, setVariable and onFieldChange change nothing.
 */
package jalveno.inbody2014.inbody.databinding;

import jalveno.challenge.ui.graph.GraphPerson;
import jalveno.inbody2014.inbody.R;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Concrete binding for item_young_blood_user, a layout with no variables: it looks up the views once and
 * executeBindings writes nothing to them.
 */
public class ItemYoungBloodUserBindingImpl extends ItemYoungBloodUserBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each id to its slot in the array that mapBindings returns; slot 0 is the root, so
        // three slots are needed.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.graphPerson, 1);
        sViewsWithIds.put(R.id.viewSelected, 2);
    }
    @NonNull
    private final FrameLayout mboundView0;

    public ItemYoungBloodUserBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root and returns an Object[3] holding the FrameLayout root at 0,
        // graphPerson at 1 and viewSelected at 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ItemYoungBloodUserBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (GraphPerson) bindings[1]
            , (View) bindings[2]
            );
        this.mboundView0 = (FrameLayout) bindings[0];
        // Clears the root's plain tag, then setRootTag records this binding on the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty so that executeBindings runs once for the first frame.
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
        boolean variableSet = true;
            // Accepts any variable id and stores nothing, since the layout declares no variables.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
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
