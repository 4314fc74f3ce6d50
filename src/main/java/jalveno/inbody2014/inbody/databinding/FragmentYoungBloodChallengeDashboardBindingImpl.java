/*
 * Fills the dashboard fragment's binding from its inflated tree. mapBindings walks the root into a
 * 20-slot array using sViewsWithIds, and the private constructor casts slots 1 to 19 into the
 * parent's typed fields, including the GraphMainDashSingleTeam and ImageViewWithTarget views. The
 * layout and ids resolve against jalveno.inbody2014.inbody.R, not the challenge package's R, even
 * though the graph class lives in jalveno.challenge. The only mutable state is mDirtyFlags,
 * guarded by synchronized(this): invalidateAll sets it and requests a rebind, hasPendingBindings
 * reads it, and executeBindings clears it.
 */
package jalveno.inbody2014.inbody.databinding;

import jalveno.base.common.ImageViewWithTarget;
import jalveno.challenge.ui.graph.GraphMainDashSingleTeam;
import jalveno.inbody2014.inbody.R;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Concrete binding for fragment_young_blood_challenge_dashboard, a layout with no variables: it looks up the views once and
 * executeBindings writes nothing to them.
 */
public class FragmentYoungBloodChallengeDashboardBindingImpl extends FragmentYoungBloodChallengeDashboardBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Each id maps to its slot in the bindings array. Slot 0 is left for the root, so
        // numbering starts at 1.
        sViewsWithIds.put(R.id.tvTitle, 1);
        sViewsWithIds.put(R.id.ivComplete, 2);
        sViewsWithIds.put(R.id.tvDday, 3);
        sViewsWithIds.put(R.id.ivProfile, 4);
        sViewsWithIds.put(R.id.tvNickName, 5);
        sViewsWithIds.put(R.id.ivStar, 6);
        sViewsWithIds.put(R.id.tvStarPoint, 7);
        sViewsWithIds.put(R.id.btn_star_point, 8);
        sViewsWithIds.put(R.id.ivRank, 9);
        sViewsWithIds.put(R.id.llMyRank, 10);
        sViewsWithIds.put(R.id.tvMyRank, 11);
        sViewsWithIds.put(R.id.tvTotalRank, 12);
        sViewsWithIds.put(R.id.tvBodyFat, 13);
        sViewsWithIds.put(R.id.tvSteps, 14);
        sViewsWithIds.put(R.id.graph, 15);
        sViewsWithIds.put(R.id.recyclerView, 16);
        sViewsWithIds.put(R.id.layoutAdvice, 17);
        sViewsWithIds.put(R.id.tvAdvice, 18);
        sViewsWithIds.put(R.id.ivArrow, 19);
    }
    @NonNull
    private final LinearLayout mboundView0;

    public FragmentYoungBloodChallengeDashboardBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 20 slots hold the root plus slots 1 to 19; the highest, 19, is ivArrow.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private FragmentYoungBloodChallengeDashboardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the parent's parameter order, not slot order: first comes slot 8
        // (btn_star_point), then slot 15 (graph), then slot 19 (ivArrow). Nine arguments are
        // TextViews and four are ImageViews, so a misplaced index still compiles and shows data in
        // the wrong view. The GraphMainDashSingleTeam and ImageViewWithTarget casts throw
        // ClassCastException if the layout uses another class for those ids.
        super(bindingComponent, root, 0
            , (Button) bindings[8]
            , (GraphMainDashSingleTeam) bindings[15]
            , (ImageView) bindings[19]
            , (ImageView) bindings[2]
            , (ImageViewWithTarget) bindings[4]
            , (ImageView) bindings[9]
            , (ImageView) bindings[6]
            , (LinearLayout) bindings[17]
            , (LinearLayout) bindings[10]
            , (RecyclerView) bindings[16]
            , (TextView) bindings[18]
            , (TextView) bindings[13]
            , (TextView) bindings[3]
            , (TextView) bindings[11]
            , (TextView) bindings[5]
            , (TextView) bindings[7]
            , (TextView) bindings[14]
            , (TextView) bindings[1]
            , (TextView) bindings[12]
            );
        // The root is kept here as a LinearLayout; the cast fails at construction if the layout's
        // root type changes.
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the root's tag before setRootTag records this binding on it for
        // DataBindingUtil.getBinding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Leaves the binding dirty, so the first scheduled pass runs executeBindings once.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the only flag, because there are no variables or observed fields to
                // track separately.
                mDirtyFlags = 0x1L;
        }
        // requestRebind schedules the pass rather than running executeBindings here.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Read under the lock so that it sees a flag set by invalidateAll on another thread.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for every id without storing anything.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With 0 observed fields registered, this is never asked to mark the binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only the flag is reset; after this, hasPendingBindings reports false until the next
            // invalidateAll.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
