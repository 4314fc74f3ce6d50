/*
 * Finds the upload-diary views and hands them to the abstract binding, then keeps only a dirty
 * flag, since executeBindings writes nothing to any view. The public constructor asks mapBindings
 * for 9 slots, and the private one casts each slot to its view type. invalidateAll,
 * hasPendingBindings and executeBindings share mDirtyFlags under this object's lock: invalidateAll
 * sets it and schedules a rebind, and executeBindings clears it.
 */
package jalveno.challenge.databinding;

import jalveno.challenge.R;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class WtaChallengeUploadMyDiaryVideoActivityBindingImpl extends WtaChallengeUploadMyDiaryVideoActivityBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No included layouts, so mapBindings has no nested bindings to build.
        sIncludes = null;
        // Maps each view id to its slot in the array mapBindings returns, with slot 0 kept for the
        // root; for example R.id.btBack maps to 2, so bindings[2] becomes btBack.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layoutHeader, 1);
        sViewsWithIds.put(R.id.btBack, 2);
        sViewsWithIds.put(R.id.tvPageTitle, 3);
        sViewsWithIds.put(R.id.tvTextUploadMyDiary, 4);
        sViewsWithIds.put(R.id.tvTextDescription, 5);
        sViewsWithIds.put(R.id.etVideoURL, 6);
        sViewsWithIds.put(R.id.etCaption, 7);
        sViewsWithIds.put(R.id.btUploadDiary, 8);
    }
    @NonNull
    private final ConstraintLayout mboundView0;

    public WtaChallengeUploadMyDiaryVideoActivityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 9 slots are the root at 0 plus the eight ids at 1 to 8; the count must cover the
        // highest index in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    @SuppressWarnings("unchecked")
    private WtaChallengeUploadMyDiaryVideoActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the superclass parameter order, not slot order: btBack is slot 2,
        // btUploadDiary slot 8 and etCaption slot 7.
        super(bindingComponent, root, 0
            , (Button) bindings[2]
            , (Button) bindings[8]
            , (EditText) bindings[7]
            , (EditText) bindings[6]
            , (ConstraintLayout) bindings[1]
            , (TextView) bindings[3]
            , (TextView) bindings[5]
            , (TextView) bindings[4]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // Clears the tag that marked the root for mapBindings; setRootTag then records this
        // binding on root so DataBindingUtil lookups find it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Overwrites the field initializer's all-ones value with 1 and schedules the first rebind.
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
            // True from construction or any invalidateAll call until executeBindings clears the
            // flag.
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
        // Only clears the flag under the lock; no view is updated here.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
