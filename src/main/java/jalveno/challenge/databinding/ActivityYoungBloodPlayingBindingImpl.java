/*
 * Concrete binding for activity_young_blood_playing. A static table gives each view id a slot, and
 * the constructor has the base class walk the view tree into an array of that size. It then hands
 * the slots to the parent in field order, tags the root and schedules a first rebind. The layout
 * declares no variables, so a binding pass does no view work and only the dirty-flag bookkeeping
 * runs.
 */
package jalveno.challenge.databinding;

import jalveno.challenge.R;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ActivityYoungBloodPlayingBindingImpl extends ActivityYoungBloodPlayingBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots run from 1 to 22 in the order listed, and slot 0 is kept for the root
        // LinearLayout, which has no entry. A new view id needs a new slot, a larger array size in
        // the constructor and a matching argument in the super call.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.iv_banner, 1);
        sViewsWithIds.put(R.id.li_desc, 2);
        sViewsWithIds.put(R.id.layoutTitle, 3);
        sViewsWithIds.put(R.id.btn_desc, 4);
        sViewsWithIds.put(R.id.tv_main_ui_challengeinfo_title, 5);
        sViewsWithIds.put(R.id.tv_main_ui_challengeinfo_subtitle, 6);
        sViewsWithIds.put(R.id.graph_main_ui_challengeinfo_creator_icon, 7);
        sViewsWithIds.put(R.id.tv_main_ui_challengeinfo_name, 8);
        sViewsWithIds.put(R.id.tv_main_ui_challengeinfo_slogan, 9);
        sViewsWithIds.put(R.id.tvWeighInResult, 10);
        sViewsWithIds.put(R.id.tvWeighOutResult, 11);
        sViewsWithIds.put(R.id.graph_main_ui_maindash_adapter_dday, 12);
        sViewsWithIds.put(R.id.ll_tab_a, 13);
        sViewsWithIds.put(R.id.tv_tab_a, 14);
        sViewsWithIds.put(R.id.iv_tab_line_a, 15);
        sViewsWithIds.put(R.id.ll_tab_diary, 16);
        sViewsWithIds.put(R.id.tv_tab_diary, 17);
        sViewsWithIds.put(R.id.iv_tab_line_diary, 18);
        sViewsWithIds.put(R.id.ll_tab_b, 19);
        sViewsWithIds.put(R.id.tv_tab_b, 20);
        sViewsWithIds.put(R.id.iv_tab_line_b, 21);
        sViewsWithIds.put(R.id.viewPager, 22);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityYoungBloodPlayingBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 23 is the array size: the root in slot 0 plus the 22 mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }
    private ActivityYoungBloodPlayingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the parent's parameter order, not in slot order; for example,
        // btnDesc comes from slot 4, matching R.id.btn_desc in the table.
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[4]
            , (jalveno.challenge.ui.graph.NoGraphPerson) bindings[7]
            , (jalveno.challenge.ui.graph.GraphDday) bindings[12]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (jalveno.challenge.base.utils.NonScrollViewPager) bindings[22]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root's plain tag; setRootTag then stores this binding on the root so it can
        // be found from that view later.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the only flag; setting it marks everything for a rebind before
                // requestRebind schedules one.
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
        // Accepts every variableId, stores nothing and reports true for any id.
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
            // Only clears the dirty flags, and this is what returns hasPendingBindings to false;
            // nothing is written to views.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
