/*
 * Exposes the three views of the wta_challenge_weight_in_result_item layout as public final
 * fields: a plain View named line and two TextViews. An instance comes from an inflate overload
 * that inflates the layout, or from bind wrapping an existing view. Overloads without a component
 * pass DataBindingUtil.getDefaultComponent() along, so all of them end in
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with this layout id.
 */
package jalveno.challenge.databinding;

import jalveno.challenge.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class WtaChallengeWeightInResultItemBinding extends ViewDataBinding {
  /**
   * Typed only as View, so code using it can call only View methods without a cast.
   */
  @NonNull
  public final View line;

  @NonNull
  public final TextView tvResultComponent;

  @NonNull
  public final TextView tvResultValue;

  /**
   * Stores the views the subclass located; _localFieldCount sets how many observable fields
   * ViewDataBinding tracks, and the subclass passes 0.
   */
  protected WtaChallengeWeightInResultItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, View line, TextView tvResultComponent, TextView tvResultValue) {
    super(_bindingComponent, _root, _localFieldCount);
    this.line = line;
    this.tvResultComponent = tvResultComponent;
    this.tvResultValue = tvResultValue;
  }

  /**
   * Passing a parent with attachToRoot false gives the new view that parent's layout parameters
   * without adding it, following LayoutInflater rules.
   */
  @NonNull
  public static WtaChallengeWeightInResultItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WtaChallengeWeightInResultItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<WtaChallengeWeightInResultItemBinding>inflateInternal(inflater, R.layout.wta_challenge_weight_in_result_item, root, attachToRoot, component);
  }

  /**
   * No parent is given, so the inflated view has no container layout parameters and is not
   * attached.
   */
  @NonNull
  public static WtaChallengeWeightInResultItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WtaChallengeWeightInResultItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<WtaChallengeWeightInResultItemBinding>inflateInternal(inflater, R.layout.wta_challenge_weight_in_result_item, null, false, component);
  }

  /**
   * Wraps a view already inflated from this layout rather than inflating another.
   */
  public static WtaChallengeWeightInResultItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WtaChallengeWeightInResultItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (WtaChallengeWeightInResultItemBinding)bind(component, view, R.layout.wta_challenge_weight_in_result_item);
  }
}
