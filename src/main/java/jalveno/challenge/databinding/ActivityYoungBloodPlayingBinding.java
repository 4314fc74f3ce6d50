/*
 * Gives typed access to the views of the activity_young_blood_playing layout. Each public final
 * field holds one view from that layout and is set once in the constructor. The static inflate and
 * bind methods create an instance, either by inflating the layout or by wrapping a view already
 * inflated from it. The shown subclass maps views to fields by position, not by name, so the
 * layout, its view ids and this class must stay in step.
 */
package jalveno.challenge.databinding;

import jalveno.challenge.R;
import jalveno.challenge.base.utils.NonScrollViewPager;
import jalveno.challenge.ui.graph.GraphDday;
import jalveno.challenge.ui.graph.NoGraphPerson;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * Abstract because view lookup and rebinding are supplied by the shown subclass
 * ActivityYoungBloodPlayingBindingImpl.
 */
public abstract class ActivityYoungBloodPlayingBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton btnDesc;

  @NonNull
  public final NoGraphPerson graphMainUiChallengeinfoCreatorIcon;

  @NonNull
  public final GraphDday graphMainUiMaindashAdapterDday;

  @NonNull
  public final ImageView ivBanner;

  @NonNull
  public final ImageView ivTabLineA;

  @NonNull
  public final ImageView ivTabLineB;

  @NonNull
  public final ImageView ivTabLineDiary;

  @NonNull
  public final LinearLayout layoutTitle;

  @NonNull
  public final LinearLayout liDesc;

  @NonNull
  public final LinearLayout llTabA;

  @NonNull
  public final LinearLayout llTabB;

  @NonNull
  public final LinearLayout llTabDiary;

  @NonNull
  public final TextView tvMainUiChallengeinfoName;

  @NonNull
  public final TextView tvMainUiChallengeinfoSlogan;

  @NonNull
  public final TextView tvMainUiChallengeinfoSubtitle;

  @NonNull
  public final TextView tvMainUiChallengeinfoTitle;

  @NonNull
  public final TextView tvTabA;

  @NonNull
  public final TextView tvTabB;

  @NonNull
  public final TextView tvTabDiary;

  @NonNull
  public final TextView tvWeighInResult;

  @NonNull
  public final TextView tvWeighOutResult;

  @NonNull
  public final NonScrollViewPager viewPager;

  /**
   * Receives views already located by the subclass, and the argument order must match that
   * subclass's call exactly. A swap between two views of the same type, say two TextViews, would
   * compile and quietly point a field at the wrong view.
   */
  protected ActivityYoungBloodPlayingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton btnDesc, NoGraphPerson graphMainUiChallengeinfoCreatorIcon,
      GraphDday graphMainUiMaindashAdapterDday, ImageView ivBanner, ImageView ivTabLineA,
      ImageView ivTabLineB, ImageView ivTabLineDiary, LinearLayout layoutTitle,
      LinearLayout liDesc, LinearLayout llTabA, LinearLayout llTabB, LinearLayout llTabDiary,
      TextView tvMainUiChallengeinfoName, TextView tvMainUiChallengeinfoSlogan,
      TextView tvMainUiChallengeinfoSubtitle, TextView tvMainUiChallengeinfoTitle, TextView tvTabA,
      TextView tvTabB, TextView tvTabDiary, TextView tvWeighInResult, TextView tvWeighOutResult,
      NonScrollViewPager viewPager) {
    // _localFieldCount tells the base class how many observable fields it tracks; the subclass
    // passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnDesc = btnDesc;
    this.graphMainUiChallengeinfoCreatorIcon = graphMainUiChallengeinfoCreatorIcon;
    this.graphMainUiMaindashAdapterDday = graphMainUiMaindashAdapterDday;
    this.ivBanner = ivBanner;
    this.ivTabLineA = ivTabLineA;
    this.ivTabLineB = ivTabLineB;
    this.ivTabLineDiary = ivTabLineDiary;
    this.layoutTitle = layoutTitle;
    this.liDesc = liDesc;
    this.llTabA = llTabA;
    this.llTabB = llTabB;
    this.llTabDiary = llTabDiary;
    this.tvMainUiChallengeinfoName = tvMainUiChallengeinfoName;
    this.tvMainUiChallengeinfoSlogan = tvMainUiChallengeinfoSlogan;
    this.tvMainUiChallengeinfoSubtitle = tvMainUiChallengeinfoSubtitle;
    this.tvMainUiChallengeinfoTitle = tvMainUiChallengeinfoTitle;
    this.tvTabA = tvTabA;
    this.tvTabB = tvTabB;
    this.tvTabDiary = tvTabDiary;
    this.tvWeighInResult = tvWeighInResult;
    this.tvWeighOutResult = tvWeighOutResult;
    this.viewPager = viewPager;
  }

  @NonNull
  public static ActivityYoungBloodPlayingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component, which is null unless one was registered with
    // DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityYoungBloodPlayingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout params and the new view is not added to
    // it; with true, the view becomes a child of root.
    return ViewDataBinding.<ActivityYoungBloodPlayingBinding>inflateInternal(inflater, R.layout.activity_young_blood_playing, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityYoungBloodPlayingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityYoungBloodPlayingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the layout's root layout_ attributes are not turned into layout params, and
    // the view stays detached until the caller adds it.
    return ViewDataBinding.<ActivityYoungBloodPlayingBinding>inflateInternal(inflater, R.layout.activity_young_blood_playing, null, false, component);
  }

  public static ActivityYoungBloodPlayingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityYoungBloodPlayingBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Works only on a view that is the root of this layout; the cast relies on the lookup by this
    // layout id returning this binding type.
    return (ActivityYoungBloodPlayingBinding)bind(component, view, R.layout.activity_young_blood_playing);
  }
}
