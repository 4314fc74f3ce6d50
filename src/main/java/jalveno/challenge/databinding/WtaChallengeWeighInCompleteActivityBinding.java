/*
 * Exposes the fourteen views of the wta_challenge_weigh_in_complete_activity layout as public
 * final fields: two buttons, two ConstraintLayout Groups, an image, two ConstraintLayout
 * containers, a RecyclerView, five TextViews and a WebView. An instance comes either from an
 * inflate overload that inflates the layout, or from bind wrapping a view that is already
 * inflated. Overloads without a component pass DataBindingUtil.getDefaultComponent() to the
 * overload that takes one, so all of them reach ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind with the same layout id. A subclass finds the views and passes them in
 * through the protected constructor; this class only holds the references.
 */
package jalveno.challenge.databinding;

import jalveno.challenge.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class WtaChallengeWeighInCompleteActivityBinding extends ViewDataBinding {
  @NonNull
  public final Button btBack;

  @NonNull
  public final Button btnStartChallenge;

  /**
   * A ConstraintLayout Group, so setting its visibility applies to every view it references in the
   * layout; groupOnlyResult works the same way.
   */
  @NonNull
  public final Group groupLeaderOnly;

  @NonNull
  public final Group groupOnlyResult;

  @NonNull
  public final ImageView imgTitle;

  @NonNull
  public final ConstraintLayout layoutHeader;

  @NonNull
  public final ConstraintLayout layoutStart;

  /**
   * The list gets no adapter or layout manager here; both are left to the caller.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvPageTitle;

  @NonNull
  public final TextView tvStartDate;

  @NonNull
  public final TextView tvTextChallengeDescription;

  @NonNull
  public final TextView tvTextDescription;

  @NonNull
  public final TextView tvTextStartSoon;

  @NonNull
  public final WebView webView;

  /**
   * Stores the views the subclass has already located, in parameter order; _localFieldCount goes
   * to ViewDataBinding as the number of observable fields, and the subclass passes 0.
   */
  protected WtaChallengeWeighInCompleteActivityBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button btBack, Button btnStartChallenge, Group groupLeaderOnly,
      Group groupOnlyResult, ImageView imgTitle, ConstraintLayout layoutHeader,
      ConstraintLayout layoutStart, RecyclerView recyclerView, TextView tvPageTitle,
      TextView tvStartDate, TextView tvTextChallengeDescription, TextView tvTextDescription,
      TextView tvTextStartSoon, WebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btBack = btBack;
    this.btnStartChallenge = btnStartChallenge;
    this.groupLeaderOnly = groupLeaderOnly;
    this.groupOnlyResult = groupOnlyResult;
    this.imgTitle = imgTitle;
    this.layoutHeader = layoutHeader;
    this.layoutStart = layoutStart;
    this.recyclerView = recyclerView;
    this.tvPageTitle = tvPageTitle;
    this.tvStartDate = tvStartDate;
    this.tvTextChallengeDescription = tvTextChallengeDescription;
    this.tvTextDescription = tvTextDescription;
    this.tvTextStartSoon = tvTextStartSoon;
    this.webView = webView;
  }

  /**
   * Follows LayoutInflater rules: root supplies layout parameters, and the inflated view is added
   * to it only when attachToRoot is true.
   */
  @NonNull
  public static WtaChallengeWeighInCompleteActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WtaChallengeWeighInCompleteActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<WtaChallengeWeighInCompleteActivityBinding>inflateInternal(inflater, R.layout.wta_challenge_weigh_in_complete_activity, root, attachToRoot, component);
  }

  /**
   * Uses the default component and no parent, so the result is not attached anywhere and has no
   * container layout parameters.
   */
  @NonNull
  public static WtaChallengeWeighInCompleteActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WtaChallengeWeighInCompleteActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<WtaChallengeWeighInCompleteActivityBinding>inflateInternal(inflater, R.layout.wta_challenge_weigh_in_complete_activity, null, false, component);
  }

  /**
   * Wraps an already inflated view of this layout instead of inflating a new one.
   */
  public static WtaChallengeWeighInCompleteActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WtaChallengeWeighInCompleteActivityBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (WtaChallengeWeighInCompleteActivityBinding)bind(component, view, R.layout.wta_challenge_weigh_in_complete_activity);
  }
}
