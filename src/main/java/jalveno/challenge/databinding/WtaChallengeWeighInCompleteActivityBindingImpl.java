/*
 * Locates the fourteen weigh-in views plus the root and passes them to the abstract binding,
 * keeping only a dirty flag, since executeBindings updates no view. mapBindings fills a 15-slot
 * array whose indices come from sViewsWithIds, and the private constructor casts each slot.
 * invalidateAll sets the flag and requests a rebind, hasPendingBindings reads it, and
 * executeBindings clears it, all under this object's lock.
 */
package jalveno.challenge.databinding;

import jalveno.challenge.R;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public class WtaChallengeWeighInCompleteActivityBindingImpl extends WtaChallengeWeighInCompleteActivityBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No included layouts, so mapBindings builds no nested bindings.
        sIncludes = null;
        // Maps each view id to a slot, with slot 0 kept for the root; R.id.groupOnlyResult maps to
        // 4, so bindings[4] becomes groupOnlyResult.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layoutHeader, 1);
        sViewsWithIds.put(R.id.btBack, 2);
        sViewsWithIds.put(R.id.tvPageTitle, 3);
        sViewsWithIds.put(R.id.groupOnlyResult, 4);
        sViewsWithIds.put(R.id.imgTitle, 5);
        sViewsWithIds.put(R.id.tvTextDescription, 6);
        sViewsWithIds.put(R.id.layoutStart, 7);
        sViewsWithIds.put(R.id.groupLeaderOnly, 8);
        sViewsWithIds.put(R.id.btnStartChallenge, 9);
        sViewsWithIds.put(R.id.tvStartDate, 10);
        sViewsWithIds.put(R.id.tvTextStartSoon, 11);
        sViewsWithIds.put(R.id.recyclerView, 12);
        sViewsWithIds.put(R.id.tvTextChallengeDescription, 13);
        sViewsWithIds.put(R.id.webView, 14);
    }
    @NonNull
    private final ConstraintLayout mboundView0;

    public WtaChallengeWeighInCompleteActivityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // There are 15 slots because webView takes the highest index, 14, and the root takes slot
        // 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    @SuppressWarnings("unchecked")
    private WtaChallengeWeighInCompleteActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the superclass parameter order: btnStartChallenge is slot 9 and
        // groupLeaderOnly slot 8, while recyclerView comes from slot 12.
        super(bindingComponent, root, 0
            , (Button) bindings[2]
            , (Button) bindings[9]
            , (Group) bindings[8]
            , (Group) bindings[4]
            , (ImageView) bindings[5]
            , (ConstraintLayout) bindings[1]
            , (ConstraintLayout) bindings[7]
            , (RecyclerView) bindings[12]
            , (TextView) bindings[3]
            , (TextView) bindings[10]
            , (TextView) bindings[13]
            , (TextView) bindings[6]
            , (TextView) bindings[11]
            , (WebView) bindings[14]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // Removes the tag mapBindings used to find the root; setRootTag then stores this binding
        // on root for later DataBindingUtil lookups.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Replaces the initial all-ones flag with 1 and schedules the first rebind.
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
        // Reads under the same lock that invalidateAll and executeBindings use to write, so it
        // sees the latest flag value.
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
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clears the pending state; hasPendingBindings returns false afterwards until
        // invalidateAll runs again.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
