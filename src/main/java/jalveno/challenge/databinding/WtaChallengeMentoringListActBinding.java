/*
 * Declares the back button, two lists and their two headings for wta_challenge_mentoring_list_act,
 * plus the static methods that create or attach the binding. Every inflate overload reaches
 * ViewDataBinding.inflateInternal with R.layout.wta_challenge_mentoring_list_act. Both bind
 * overloads reach the protected bind with the same id. Overloads lacking a component take it from
 * DataBindingUtil.getDefaultComponent, then call the deprecated overload that accepts it.
 */
package jalveno.challenge.databinding;

import jalveno.challenge.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds one final field for each view with an id in wta_challenge_mentoring_list_act that the code reads.
 */
public abstract class WtaChallengeMentoringListActBinding extends ViewDataBinding {
  @NonNull
  public final Button btnBack;

  /**
   * Each list shows nothing until an adapter and a layout manager are set on it.
   */
  @NonNull
  public final RecyclerView recyclerViewGroupChallenge;

  @NonNull
  public final RecyclerView recyclerViewStarChallenge;

  @NonNull
  public final TextView tvTextGroupChallenge;

  @NonNull
  public final TextView tvTextStarChallenge;

  /**
   * Assigns each view once; _localFieldCount goes to ViewDataBinding, and the subclass passes 0.
   */
  protected WtaChallengeMentoringListActBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnBack,
      RecyclerView recyclerViewGroupChallenge,
      RecyclerView recyclerViewStarChallenge,
      TextView tvTextGroupChallenge,
      TextView tvTextStarChallenge) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBack = btnBack;
    this.recyclerViewGroupChallenge = recyclerViewGroupChallenge;
    this.recyclerViewStarChallenge = recyclerViewStarChallenge;
    this.tvTextGroupChallenge = tvTextGroupChallenge;
    this.tvTextStarChallenge = tvTextStarChallenge;
  }

  /**
   * With attachToRoot false, root only supplies layout params; with true, the view is also added
   * to root.
   */
  @NonNull
  public static WtaChallengeMentoringListActBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WtaChallengeMentoringListActBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // Lets the caller pick the component handed to inflateInternal.
    return ViewDataBinding.<WtaChallengeMentoringListActBinding>inflateInternal(inflater, R.layout.wta_challenge_mentoring_list_act, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and no attachment.
   */
  @NonNull
  public static WtaChallengeMentoringListActBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WtaChallengeMentoringListActBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // A null parent means container layout params are not applied to the root.
    return ViewDataBinding.<WtaChallengeMentoringListActBinding>inflateInternal(inflater, R.layout.wta_challenge_mentoring_list_act, null, false, component);
  }

  /**
   * Binds an already inflated view using the default component.
   */
  public static WtaChallengeMentoringListActBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WtaChallengeMentoringListActBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if the view came from wta_challenge_mentoring_list_act.
    return (WtaChallengeMentoringListActBinding)bind(component, view, R.layout.wta_challenge_mentoring_list_act);
  }
}
