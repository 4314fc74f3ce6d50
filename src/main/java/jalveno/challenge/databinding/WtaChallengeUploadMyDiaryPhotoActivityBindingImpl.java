/*
 * Builds the photo-upload screen's binding from an inflated tree. mapBindings walks the root into
 * a nine-slot array keyed by sViewsWithIds, the private constructor casts slots 1 to 8 into the
 * parent's fields, and slot 0 is kept as the root ConstraintLayout. The constructor then tags the
 * root with this binding and marks it dirty. The lone mutable field, mDirtyFlags, is touched only
 * inside synchronized(this): invalidateAll sets it, hasPendingBindings tests it, and
 * executeBindings resets it.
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
import androidx.recyclerview.widget.RecyclerView;

/**
 * Concrete binding for wta_challenge_upload_my_diary_photo_activity, a layout with no variables: it looks up the views once and
 * executeBindings writes nothing to them.
 */
public class WtaChallengeUploadMyDiaryPhotoActivityBindingImpl extends WtaChallengeUploadMyDiaryPhotoActivityBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.btBack, 1);
        sViewsWithIds.put(R.id.btnAddCamera, 2);
        sViewsWithIds.put(R.id.tvAddCamera, 3);
        sViewsWithIds.put(R.id.btnAddLibrary, 4);
        sViewsWithIds.put(R.id.tvAddLibrary, 5);
        sViewsWithIds.put(R.id.recyclerView, 6);
        sViewsWithIds.put(R.id.etCaption, 7);
        // btUploadDiary takes the last slot, 8.
        sViewsWithIds.put(R.id.btUploadDiary, 8);
    }
    @NonNull
    private final ConstraintLayout mboundView0;

    public WtaChallengeUploadMyDiaryPhotoActivityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 is slot 8 plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private WtaChallengeUploadMyDiaryPhotoActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The View casts for slots 2 and 4 accept any view class. The Button, EditText,
        // RecyclerView and TextView casts throw ClassCastException if the view with that id in the
        // layout has another type.
        super(bindingComponent, root, 0
            , (Button) bindings[1]
            , (Button) bindings[8]
            , (View) bindings[2]
            , (View) bindings[4]
            , (EditText) bindings[7]
            , (RecyclerView) bindings[6]
            , (TextView) bindings[3]
            , (TextView) bindings[5]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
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
                // One bit suffices, because nothing finer-grained is tracked.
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
        // Reports success for any id while storing nothing.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no field change can schedule a rebind.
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
