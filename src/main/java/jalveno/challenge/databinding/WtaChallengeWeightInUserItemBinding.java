/*
 * Exposes the three views of the wta_challenge_weight_in_user_item layout as public final fields:
 * a nested RecyclerView and two TextViews. A caller either inflates the layout with an inflate
 * overload or wraps an existing view with bind. Overloads without a component supply
 * DataBindingUtil.getDefaultComponent(), so every path reaches ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind with this layout id.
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
import androidx.recyclerview.widget.RecyclerView;

public abstract class WtaChallengeWeightInUserItemBinding extends ViewDataBinding {
  /**
   * A nested list that gets no adapter or layout manager here; both are left to the caller.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvTextResult;

  @NonNull
  public final TextView tvUserName;

  /**
   * Keeps the views the subclass located, in parameter order; _localFieldCount goes to
   * ViewDataBinding, and the subclass passes 0.
   */
  protected WtaChallengeWeightInUserItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView recyclerView, TextView tvTextResult, TextView tvUserName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
    this.tvTextResult = tvTextResult;
    this.tvUserName = tvUserName;
  }

  /**
   * Following LayoutInflater rules, root only lends layout parameters unless attachToRoot is true,
   * in which case the new view is also added to it.
   */
  @NonNull
  public static WtaChallengeWeightInUserItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WtaChallengeWeightInUserItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<WtaChallengeWeightInUserItemBinding>inflateInternal(inflater, R.layout.wta_challenge_weight_in_user_item, root, attachToRoot, component);
  }

  /**
   * No parent is given, so the result is unattached and has no container layout parameters.
   */
  @NonNull
  public static WtaChallengeWeightInUserItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WtaChallengeWeightInUserItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<WtaChallengeWeightInUserItemBinding>inflateInternal(inflater, R.layout.wta_challenge_weight_in_user_item, null, false, component);
  }

  /**
   * Wraps an existing view of this layout instead of inflating a new one.
   */
  public static WtaChallengeWeightInUserItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WtaChallengeWeightInUserItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (WtaChallengeWeightInUserItemBinding)bind(component, view, R.layout.wta_challenge_weight_in_user_item);
  }
}
