/*
 * Exposes the views of the fragment_main_dashboard_wta layout as typed final fields, and gives
 * static factories that inflate or bind that layout. FragmentMainDashboardWtaBindingImpl finds
 * each view and hands it to the protected constructor, which only stores the references. Callers
 * either inflate, which builds a new view tree, or bind, which wraps an existing one. The
 * overloads without a component argument use DataBindingUtil.getDefaultComponent(). Every path
 * ends in ViewDataBinding.inflateInternal or ViewDataBinding.bind with the same layout id.
 */
package jalveno.inbody2014.inbody.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class FragmentMainDashboardWtaBinding extends ViewDataBinding {
  /**
   * Each field below is final and set once in the constructor, so a binding's view references
   * never change after construction.
   */
  @NonNull
  public final Button btViewMentorList;

  @NonNull
  public final ConstraintLayout clTeamContainer;

  @NonNull
  public final ConstraintLayout clYoungContainer;

  @NonNull
  public final ImageView ibGroup1;

  @NonNull
  public final ImageView ibGroup2;

  @NonNull
  public final ImageView ibIndividual;

  @NonNull
  public final ImageView ivCommunity;

  @NonNull
  public final ImageView ivGroupToGroup;

  @NonNull
  public final ImageView ivOneToOne;

  @NonNull
  public final ImageView ivSingle;

  @NonNull
  public final ImageView ivTeam;

  @NonNull
  public final LinearLayout layoutStarChallenge;

  @NonNull
  public final ConstraintLayout layoutWTA;

  @NonNull
  public final LinearLayout llWTATileContainer;

  /**
   * The layout id of this view is tile_title_text_view. The Impl maps that id to index 1 and
   * passes bindings[1] into this field's constructor parameter.
   */
  @NonNull
  public final TextView tileTitleTextView;

  @NonNull
  public final TextView tvCommunity;

  @NonNull
  public final TextView tvCommunityRank;

  @NonNull
  public final TextView tvGroup1Status;

  @NonNull
  public final TextView tvGroup2Status;

  @NonNull
  public final TextView tvGroupStatus;

  @NonNull
  public final TextView tvGroupToGroup;

  @NonNull
  public final TextView tvIndividualStatus;

  @NonNull
  public final TextView tvOneStatus;

  @NonNull
  public final TextView tvOneToOne;

  @NonNull
  public final TextView tvSingle;

  @NonNull
  public final TextView tvStarRankBodyFat;

  @NonNull
  public final TextView tvStarRankMuscle;

  @NonNull
  public final TextView tvTeam;

  @NonNull
  public final TextView tvTeamRankBodyFat;

  @NonNull
  public final TextView tvTeamRankMuscle;

  /**
   * The parameter order is fixed: the Impl passes its bindings array entries in exactly this
   * order, for example bindings[21] as btViewMentorList and bindings[1] as tileTitleTextView.
   * Reordering the parameters without matching the Impl call would put views in the wrong fields
   * or fail on the casts there. The Impl passes 0 for _localFieldCount.
   */
  protected FragmentMainDashboardWtaBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btViewMentorList, ConstraintLayout clTeamContainer,
      ConstraintLayout clYoungContainer, ImageView ibGroup1, ImageView ibGroup2,
      ImageView ibIndividual, ImageView ivCommunity, ImageView ivGroupToGroup,
      ImageView ivOneToOne, ImageView ivSingle, ImageView ivTeam, LinearLayout layoutStarChallenge,
      ConstraintLayout layoutWTA, LinearLayout llWTATileContainer, TextView tileTitleTextView,
      TextView tvCommunity, TextView tvCommunityRank, TextView tvGroup1Status,
      TextView tvGroup2Status, TextView tvGroupStatus, TextView tvGroupToGroup,
      TextView tvIndividualStatus, TextView tvOneStatus, TextView tvOneToOne, TextView tvSingle,
      TextView tvStarRankBodyFat, TextView tvStarRankMuscle, TextView tvTeam,
      TextView tvTeamRankBodyFat, TextView tvTeamRankMuscle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btViewMentorList = btViewMentorList;
    this.clTeamContainer = clTeamContainer;
    this.clYoungContainer = clYoungContainer;
    this.ibGroup1 = ibGroup1;
    this.ibGroup2 = ibGroup2;
    this.ibIndividual = ibIndividual;
    this.ivCommunity = ivCommunity;
    this.ivGroupToGroup = ivGroupToGroup;
    this.ivOneToOne = ivOneToOne;
    this.ivSingle = ivSingle;
    this.ivTeam = ivTeam;
    this.layoutStarChallenge = layoutStarChallenge;
    this.layoutWTA = layoutWTA;
    this.llWTATileContainer = llWTATileContainer;
    this.tileTitleTextView = tileTitleTextView;
    this.tvCommunity = tvCommunity;
    this.tvCommunityRank = tvCommunityRank;
    this.tvGroup1Status = tvGroup1Status;
    this.tvGroup2Status = tvGroup2Status;
    this.tvGroupStatus = tvGroupStatus;
    this.tvGroupToGroup = tvGroupToGroup;
    this.tvIndividualStatus = tvIndividualStatus;
    this.tvOneStatus = tvOneStatus;
    this.tvOneToOne = tvOneToOne;
    this.tvSingle = tvSingle;
    this.tvStarRankBodyFat = tvStarRankBodyFat;
    this.tvStarRankMuscle = tvStarRankMuscle;
    this.tvTeam = tvTeam;
    this.tvTeamRankBodyFat = tvTeamRankBodyFat;
    this.tvTeamRankMuscle = tvTeamRankMuscle;
  }

  /**
   * With attachToRoot true, the inflated tree is added to root. With false, root only supplies
   * layout params and the caller attaches the view later.
   */
  @NonNull
  public static FragmentMainDashboardWtaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @Deprecated
  @NonNull
  public static FragmentMainDashboardWtaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The explicit type argument on inflateInternal fixes the return type, so no cast is needed on
    // this path.
    return ViewDataBinding.<FragmentMainDashboardWtaBinding>inflateInternal(inflater, jalveno.inbody2014.inbody.R.layout.fragment_main_dashboard_wta, root, attachToRoot, component);
  }

  /**
   * No parent is given, so the root element's layout params are not resolved against a container,
   * and the caller must attach the returned root view.
   */
  @NonNull
  public static FragmentMainDashboardWtaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @Deprecated
  @NonNull
  public static FragmentMainDashboardWtaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as passing a null root with attachToRoot false to the four-argument overload.
    return ViewDataBinding.<FragmentMainDashboardWtaBinding>inflateInternal(inflater, jalveno.inbody2014.inbody.R.layout.fragment_main_dashboard_wta, null, false, component);
  }

  /**
   * Wraps a view tree that already exists instead of inflating one. The view is expected to be the
   * root of fragment_main_dashboard_wta.
   */
  public static FragmentMainDashboardWtaBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @Deprecated
  public static FragmentMainDashboardWtaBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id lets the library choose the binding class for this layout. The cast relies on
    // that choice being a FragmentMainDashboardWtaBinding.
    return (FragmentMainDashboardWtaBinding)bind(component, view, jalveno.inbody2014.inbody.R.layout.fragment_main_dashboard_wta);
  }
}
