/*
 * Builds the diary-upload screen's binding from an inflated tree. mapBindings walks the root into
 * a six-slot array keyed by sViewsWithIds, and the private constructor hands slots 1 to 5 to the
 * parent's Button fields. It keeps slot 0 as the root LinearLayout, then tags the root with this
 * binding and marks it dirty. The one mutable field, mDirtyFlags, is read and written only inside
 * synchronized(this): invalidateAll sets it, hasPendingBindings tests it, and executeBindings
 * resets it to zero.
 */
package jalveno.challenge.databinding;

import jalveno.challenge.R;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Concrete binding for wta_challenge_upload_my_diary_activity, a layout with no variables: it looks up the views once and
 * executeBindings writes nothing to them.
 */
public class WtaChallengeUploadMyDiaryActivityBindingImpl extends WtaChallengeUploadMyDiaryActivityBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.btBack, 1);
        sViewsWithIds.put(R.id.btCamera, 2);
        sViewsWithIds.put(R.id.btPhotoLibrary, 3);
        sViewsWithIds.put(R.id.btFile, 4);
        // Slot numbers need not follow the parent's parameter order: btPhotoLibrary is slot 3 and
        // btFile is slot 4, yet btFile is the third parameter.
        sViewsWithIds.put(R.id.btVideoURL, 5);
    }
    @NonNull
    private final LinearLayout mboundView0;

    public WtaChallengeUploadMyDiaryActivityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Size 6 covers the root at slot 0 plus slots 1 to 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private WtaChallengeUploadMyDiaryActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observed fields go up to ViewDataBinding, which matches onFieldChange ignoring every
        // change.
        super(bindingComponent, root, 0
            , (Button) bindings[1]
            , (Button) bindings[2]
            , (Button) bindings[4]
            , (Button) bindings[3]
            , (Button) bindings[5]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the root's tag so that setRootTag can store this binding there for
        // DataBindingUtil.getBinding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Leaves the binding dirty, so the first scheduled pass clears it.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit is enough, because there is nothing finer-grained to track.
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
            // Reports success for any id while storing nothing.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false for every change, so an observed field could never trigger a rebind.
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
