/*
 * Concrete binding for wta_challenge_image_upload_item. It maps the root and two image views into
 * a 3-slot array and passes the images to the abstract binding. mDirtyFlags tracks whether a pass
 * is owed: invalidateAll sets it and requests a rebind, and executeBindings clears it without
 * writing to any view. hasPendingBindings reads it, all under the instance lock.
 */
package jalveno.challenge.databinding;

import jalveno.challenge.R;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Concrete binding for wta_challenge_image_upload_item, a layout with no variables: it looks up the views once and
 * executeBindings writes nothing to them.
 */
public class WtaChallengeImageUploadItemBindingImpl extends WtaChallengeImageUploadItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No included layouts are passed to mapBindings.
        sIncludes = null;
        // Slot 0 is the root, imgUserPhoto is slot 1 and imgDelete is slot 2.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.imgUserPhoto, 1);
        sViewsWithIds.put(R.id.imgDelete, 2);
    }
    @NonNull
    private final ConstraintLayout mboundView0;

    public WtaChallengeImageUploadItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 = highest slot 2 (imgDelete) + 1.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private WtaChallengeImageUploadItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Superclass order puts imgDelete first, so slot 2 is passed before slot 1. The two views
        // share a type, so swapping them would still compile.
        super(bindingComponent, root, 0
            , (ImageView) bindings[2]
            , (ImageView) bindings[1]
            );
        // Throws ClassCastException if the item root is not a ConstraintLayout.
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // Clears the root's tag before setRootTag stores this binding on it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the flag and schedules the first pass.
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
                // Nonzero means a pass is pending.
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts any id without storing anything.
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
            // Clears the flag only; no view is updated.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
