/*
 * Exposes the views of the fragment_young_blood_challenge_dashboard layout as typed final fields,
 * including project view classes such as GraphMainDashSingleTeam and ImageViewWithTarget next to
 * standard widgets. The static factories inflate a new view tree or wrap an existing one.
 * Overloads without a component use DataBindingUtil.getDefaultComponent(), and all of them pass
 * this layout's id to ViewDataBinding. A subclass finds the views and hands them to the protected
 * constructor, which only stores them.
 */
package jalveno.inbody2014.inbody.databinding;

import jalveno.base.common.ImageViewWithTarget;
import jalveno.challenge.ui.graph.GraphMainDashSingleTeam;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class FragmentYoungBloodChallengeDashboardBinding extends ViewDataBinding {
  /**
   * Each field is final and assigned once in the constructor, so its view reference stays the same
   * for the life of the binding.
   */
  @NonNull
  public final Button btnStarPoint;

  @NonNull
  public final GraphMainDashSingleTeam graph;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final ImageView ivComplete;

  @NonNull
  public final ImageViewWithTarget ivProfile;

  @NonNull
  public final ImageView ivRank;

  @NonNull
  public final ImageView ivStar;

  @NonNull
  public final LinearLayout layoutAdvice;

  @NonNull
  public final LinearLayout llMyRank;

  /**
   * The binding only stores this RecyclerView reference. Nothing here sets an adapter or layout
   * manager, so the caller has to do that before items appear.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvAdvice;

  @NonNull
  public final TextView tvBodyFat;

  @NonNull
  public final TextView tvDday;

  @NonNull
  public final TextView tvMyRank;

  @NonNull
  public final TextView tvNickName;

  @NonNull
  public final TextView tvStarPoint;

  @NonNull
  public final TextView tvSteps;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTotalRank;

  /**
   * The subclass must pass the views in this exact parameter order. Swapping two views of the same
   * type, such as tvSteps and tvTitle, would compile but put each view in the other's field.
   */
  protected FragmentYoungBloodChallengeDashboardBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button btnStarPoint, GraphMainDashSingleTeam graph, ImageView ivArrow,
      ImageView ivComplete, ImageViewWithTarget ivProfile, ImageView ivRank, ImageView ivStar,
      LinearLayout layoutAdvice, LinearLayout llMyRank, RecyclerView recyclerView,
      TextView tvAdvice, TextView tvBodyFat, TextView tvDday, TextView tvMyRank,
      TextView tvNickName, TextView tvStarPoint, TextView tvSteps, TextView tvTitle,
      TextView tvTotalRank) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnStarPoint = btnStarPoint;
    this.graph = graph;
    this.ivArrow = ivArrow;
    this.ivComplete = ivComplete;
    this.ivProfile = ivProfile;
    this.ivRank = ivRank;
    this.ivStar = ivStar;
    this.layoutAdvice = layoutAdvice;
    this.llMyRank = llMyRank;
    this.recyclerView = recyclerView;
    this.tvAdvice = tvAdvice;
    this.tvBodyFat = tvBodyFat;
    this.tvDday = tvDday;
    this.tvMyRank = tvMyRank;
    this.tvNickName = tvNickName;
    this.tvStarPoint = tvStarPoint;
    this.tvSteps = tvSteps;
    this.tvTitle = tvTitle;
    this.tvTotalRank = tvTotalRank;
  }

  /**
   * With attachToRoot true, the new tree is added to root. With false, root only supplies layout
   * params.
   */
  @NonNull
  public static FragmentYoungBloodChallengeDashboardBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @Deprecated
  @NonNull
  public static FragmentYoungBloodChallengeDashboardBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // The explicit type argument on inflateInternal gives the result type directly, so no cast is
    // needed here.
    return ViewDataBinding.<FragmentYoungBloodChallengeDashboardBinding>inflateInternal(inflater, jalveno.inbody2014.inbody.R.layout.fragment_young_blood_challenge_dashboard, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentYoungBloodChallengeDashboardBinding inflate(
      @NonNull LayoutInflater inflater) {
    // No parent is given, which equals calling with a null root and attachToRoot false. The caller
    // must attach the returned root view.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @Deprecated
  @NonNull
  public static FragmentYoungBloodChallengeDashboardBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentYoungBloodChallengeDashboardBinding>inflateInternal(inflater, jalveno.inbody2014.inbody.R.layout.fragment_young_blood_challenge_dashboard, null, false, component);
  }

  /**
   * Wraps a view tree already inflated from this layout instead of inflating a new one.
   */
  public static FragmentYoungBloodChallengeDashboardBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @Deprecated
  public static FragmentYoungBloodChallengeDashboardBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id selects which binding the library builds. The cast relies on it being a
    // FragmentYoungBloodChallengeDashboardBinding.
    return (FragmentYoungBloodChallengeDashboardBinding)bind(component, view, jalveno.inbody2014.inbody.R.layout.fragment_young_blood_challenge_dashboard);
  }
}
