/*
 * Exposes the back button, add-member button and RecyclerView of
 * wta_challenge_add_member_register_activity as public final fields. Instances come from the
 * inflate overloads, which create the view tree, or from the bind overloads, which wrap one
 * already inflated; ViewDataBinding builds the concrete subclass in both cases.
 */
package jalveno.challenge.databinding;

import jalveno.challenge.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds one final field for each view with an id in wta_challenge_add_member_register_activity that the code reads.
 */
public abstract class WtaChallengeAddMemberRegisterActivityBinding extends ViewDataBinding {
  @NonNull
  public final Button btBack;

  @NonNull
  public final Button btnAddMember;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Stores the views the subclass has already cast; _localFieldCount goes to the superclass for
   * observable-field tracking.
   */
  protected WtaChallengeAddMemberRegisterActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btBack,
      Button btnAddMember,
      RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btBack = btBack;
    this.btnAddMember = btnAddMember;
    this.recyclerView = recyclerView;
  }

  @NonNull
  public static WtaChallengeAddMemberRegisterActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Uses the default binding component; root supplies layout parameters and attachToRoot decides
    // whether the view joins it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WtaChallengeAddMemberRegisterActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates this layout id and binds the new tree to this type.
    return ViewDataBinding.<WtaChallengeAddMemberRegisterActivityBinding>inflateInternal(inflater, R.layout.wta_challenge_add_member_register_activity, root, attachToRoot, component);
  }

  @NonNull
  public static WtaChallengeAddMemberRegisterActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the tree is inflated detached and the caller places getRoot() itself,
    // for example with setContentView.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WtaChallengeAddMemberRegisterActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<WtaChallengeAddMemberRegisterActivityBinding>inflateInternal(inflater, R.layout.wta_challenge_add_member_register_activity, null, false, component);
  }

  public static WtaChallengeAddMemberRegisterActivityBinding bind(@NonNull View view) {
    // Wraps a view already inflated from this layout instead of creating one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WtaChallengeAddMemberRegisterActivityBinding bind(@NonNull View view, @Nullable Object component) {
    return (WtaChallengeAddMemberRegisterActivityBinding)bind(component, view, R.layout.wta_challenge_add_member_register_activity);
  }
}
