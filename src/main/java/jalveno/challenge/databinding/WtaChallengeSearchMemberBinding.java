/*
 * Holds typed references to the views of the search member layout. It also offers factories that
 * inflate R.layout.wta_challenge_search_member or bind to a view already inflated from it. Every
 * factory ends in a ViewDataBinding helper that returns the concrete subclass, which is cast here
 * to this abstract type. The constructor stores each view it is given in a final field.
 */
package jalveno.challenge.databinding;

import jalveno.challenge.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class WtaChallengeSearchMemberBinding extends ViewDataBinding {
    @NonNull
    public final Button btBack;
    @NonNull
    public final Button btnNext;
    @NonNull
    public final Button btnSearch;
    @NonNull
    public final EditText etInput;
    @NonNull
    public final ConstraintLayout layoutHeader;
    @NonNull
    public final HorizontalScrollView layoutList;
    @NonNull
    public final LinearLayout layoutSearch;
    @NonNull
    public final LinearLayout lyInvitation;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final TextView tvNoData;
    @NonNull
    public final TextView tvPageTitle;
    @NonNull
    public final TextView tvTextSearch;

    /**
     * Arguments are matched by position, and several share a type, so the subclass must pass them
     * in exactly this order. _localFieldCount is the count of observed fields handed to
     * ViewDataBinding.
     */
    protected WtaChallengeSearchMemberBinding(Object _bindingComponent, View _root, int _localFieldCount
        , Button btBack
        , Button btnNext
        , Button btnSearch
        , EditText etInput
        , ConstraintLayout layoutHeader
        , HorizontalScrollView layoutList
        , LinearLayout layoutSearch
        , LinearLayout lyInvitation
        , RecyclerView recyclerView
        , TextView tvNoData
        , TextView tvPageTitle
        , TextView tvTextSearch
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btBack = btBack;
        this.btnNext = btnNext;
        this.btnSearch = btnSearch;
        this.etInput = etInput;
        this.layoutHeader = layoutHeader;
        this.layoutList = layoutList;
        this.layoutSearch = layoutSearch;
        this.lyInvitation = lyInvitation;
        this.recyclerView = recyclerView;
        this.tvNoData = tvNoData;
        this.tvPageTitle = tvPageTitle;
        this.tvTextSearch = tvTextSearch;
    }

    /**
     * Inflates with the default component from DataBindingUtil. Whether the result is added to
     * root follows attachToRoot.
     */
    @NonNull
    public static WtaChallengeSearchMemberBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static WtaChallengeSearchMemberBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (WtaChallengeSearchMemberBinding)ViewDataBinding.inflateInternal(inflater, R.layout.wta_challenge_search_member, root, attachToRoot, component);
    }
    /**
     * Inflates with no parent container, so the root view is not attached anywhere and gets no
     * parent layout params.
     */
    @NonNull
    public static WtaChallengeSearchMemberBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Deprecated form taking an explicit component. It passes null and false to inflateInternal.
     */
    @NonNull
    @Deprecated
    public static WtaChallengeSearchMemberBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (WtaChallengeSearchMemberBinding)ViewDataBinding.inflateInternal(inflater, R.layout.wta_challenge_search_member, null, false, component);
    }
    /**
     * Wraps a view already inflated from this layout instead of inflating it again, using the
     * default component.
     */
    public static WtaChallengeSearchMemberBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Looks up the binding through ViewDataBinding.bind with this layout's id. The cast assumes
     * the view was inflated from that layout.
     */
    @Deprecated
    public static WtaChallengeSearchMemberBinding bind(@NonNull View view, @Nullable Object component) {
        return (WtaChallengeSearchMemberBinding)bind(component, view, R.layout.wta_challenge_search_member);
    }
}
