/*
 * Exposes the container and the two text views of item_wta_challenge_mentoring_list as public
 * final fields. Callers get an instance either by inflating the layout or by binding a view
 * already inflated from it; either way ViewDataBinding builds the concrete subclass, which fills
 * the fields through the protected constructor.
 */
package jalveno.challenge.databinding;

import jalveno.challenge.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * Holds one final field for each view with an id in item_wta_challenge_mentoring_list that the code reads.
 */
public abstract class ItemWtaChallengeMentoringListBinding extends ViewDataBinding {
  /**
   * A child of the root, not the root itself; the root view is held by the subclass.
   */
  @NonNull
  public final ConstraintLayout clContainer;

  @NonNull
  public final TextView tvLeaderName;

  @NonNull
  public final TextView tvTeamName;

  /**
   * Views arrive already cast by the subclass and are stored unchanged.
   */
  protected ItemWtaChallengeMentoringListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clContainer,
      TextView tvLeaderName,
      TextView tvTeamName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clContainer = clContainer;
    this.tvLeaderName = tvLeaderName;
    this.tvTeamName = tvTeamName;
  }

  @NonNull
  public static ItemWtaChallengeMentoringListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Uses the default binding component; root gives layout parameters and attachToRoot decides
    // whether the view is added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemWtaChallengeMentoringListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemWtaChallengeMentoringListBinding>inflateInternal(inflater, R.layout.item_wta_challenge_mentoring_list, root, attachToRoot, component);
  }

  @NonNull
  public static ItemWtaChallengeMentoringListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent, so the caller adds getRoot() to a container itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemWtaChallengeMentoringListBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ItemWtaChallengeMentoringListBinding>inflateInternal(inflater, R.layout.item_wta_challenge_mentoring_list, null, false, component);
  }

  /**
   * Wraps an existing view; the layout id passed below decides which binding class is built.
   */
  public static ItemWtaChallengeMentoringListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemWtaChallengeMentoringListBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemWtaChallengeMentoringListBinding)bind(component, view, R.layout.item_wta_challenge_mentoring_list);
  }
}
