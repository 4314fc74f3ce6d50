/*
 * Binds the profile item layout's views to typed fields. A static table gives each view id a slot,
 * and the two-step constructor walks the view tree into an array of those slots and hands each
 * slot to the base class. The dirty-flag methods track whether a rebind is pending. The layout
 * binds no variables, so a rebind only clears the flag.
 */
package jalveno.challenge.databinding;

import jalveno.challenge.R;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class WtaChallengeProfileItemBindingImpl extends WtaChallengeProfileItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Slot numbers start at 1 because slot 0 holds the root layout. The array size 11 passed
        // to mapBindings below is these ten slots plus the root.
        sViewsWithIds.put(R.id.imgProfilePicture, 1);
        sViewsWithIds.put(R.id.tvProfileName, 2);
        sViewsWithIds.put(R.id.tvProfilePhone, 3);
        sViewsWithIds.put(R.id.tvProfileGender, 4);
        sViewsWithIds.put(R.id.tvProfileAge, 5);
        sViewsWithIds.put(R.id.btnRemoveProfile, 6);
        sViewsWithIds.put(R.id.btnEditProfile, 7);
        sViewsWithIds.put(R.id.tvIsMentorProfile, 8);
        sViewsWithIds.put(R.id.imgCrown, 9);
        sViewsWithIds.put(R.id.viewRejected, 10);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public WtaChallengeProfileItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings must fill the array before the private constructor runs, because the super
        // call needs the views as arguments.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private WtaChallengeProfileItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots go in the order of the base constructor's parameters, not in slot order. For
        // example, btnEditProfile is slot 7, so bindings[7] comes first as a Button.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[7]
            , (android.widget.Button) bindings[6]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.view.View) bindings[10]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // The root view's tag is set to point back at this binding, so the binding can be found
        // again from that view.
        setRootTag(root);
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
            return true;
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
