/*
 * Builds the concrete binding for fragment_main_dashboard_wta. The static table maps each layout
 * view id to a slot index. mapBindings walks the root view into an Object array of 31 slots, and
 * the private constructor casts each slot into the abstract class's view fields. The layout has no
 * variables or observable fields, so the binding methods below only track a dirty flag.
 * invalidateAll sets that flag, executeBindings clears it, and hasPendingBindings reports whether
 * it is set.
 */
package jalveno.inbody2014.inbody.databinding;

import jalveno.inbody2014.inbody.R;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FragmentMainDashboardWtaBindingImpl extends FragmentMainDashboardWtaBinding  {

    /**
     * Null means the layout embeds no included layouts that need their own bindings.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps a view id to its slot in the array that mapBindings returns. Slot 0 is the root, so ids
     * start at 1.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Example: R.id.ivSingle goes to slot 3, and the constructor casts bindings[3] to
        // ImageView and passes it as ivSingle. A new id here needs a matching cast below and a
        // larger slot count.
        sViewsWithIds.put(R.id.tile_title_text_view, 1);
        sViewsWithIds.put(R.id.layoutStarChallenge, 2);
        sViewsWithIds.put(R.id.ivSingle, 3);
        sViewsWithIds.put(R.id.tvSingle, 4);
        sViewsWithIds.put(R.id.tvStarRankMuscle, 5);
        sViewsWithIds.put(R.id.tvStarRankBodyFat, 6);
        sViewsWithIds.put(R.id.ivTeam, 7);
        sViewsWithIds.put(R.id.tvTeam, 8);
        sViewsWithIds.put(R.id.tvTeamRankMuscle, 9);
        sViewsWithIds.put(R.id.tvTeamRankBodyFat, 10);
        sViewsWithIds.put(R.id.layoutWTA, 11);
        sViewsWithIds.put(R.id.llWTATileContainer, 12);
        sViewsWithIds.put(R.id.clYoungContainer, 13);
        sViewsWithIds.put(R.id.ibGroup1, 14);
        sViewsWithIds.put(R.id.tvGroup1Status, 15);
        sViewsWithIds.put(R.id.clTeamContainer, 16);
        sViewsWithIds.put(R.id.ibGroup2, 17);
        sViewsWithIds.put(R.id.tvGroup2Status, 18);
        sViewsWithIds.put(R.id.ibIndividual, 19);
        sViewsWithIds.put(R.id.tvIndividualStatus, 20);
        sViewsWithIds.put(R.id.btViewMentorList, 21);
        sViewsWithIds.put(R.id.ivCommunity, 22);
        sViewsWithIds.put(R.id.tvCommunity, 23);
        sViewsWithIds.put(R.id.tvCommunityRank, 24);
        sViewsWithIds.put(R.id.ivOneToOne, 25);
        sViewsWithIds.put(R.id.tvOneToOne, 26);
        sViewsWithIds.put(R.id.tvOneStatus, 27);
        sViewsWithIds.put(R.id.ivGroupToGroup, 28);
        sViewsWithIds.put(R.id.tvGroupToGroup, 29);
        sViewsWithIds.put(R.id.tvGroupStatus, 30);
    }
    /**
     * The root ScrollView sits in slot 0. It has no entry in the id table and is kept only here,
     * not as a public field.
     */
    @NonNull
    private final android.widget.ScrollView mboundView0;

    public FragmentMainDashboardWtaBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 31 is the 30 id-mapped views plus the root in slot 0. It must cover the highest index in
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 31, sIncludes, sViewsWithIds));
    }
    private FragmentMainDashboardWtaBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts must match the view types in the layout, or construction throws
        // ClassCastException. The third argument 0 tells the base class there are no observable
        // local fields.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[21]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[16]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.ImageView) bindings[22]
            , (android.widget.ImageView) bindings[28]
            , (android.widget.ImageView) bindings[25]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.LinearLayout) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[9]
            );
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        // Clears the tag the layout set on the root once mapping has used it, then setRootTag
        // records this binding on the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting bit 0 replaces the all-ones initial value of the field initializer,
                // which runs before this constructor body, and requestRebind then schedules
                // executeBindings.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero flag means a rebind has been requested and executeBindings has not yet
            // cleared it. The read is taken under the same lock as the writes.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout declares no variables, so every id is reported as handled and the value is
        // discarded.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero local fields there is nothing to observe, so no change ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No expressions write to views, so a rebind only resets the flag, after which
            // hasPendingBindings returns false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
