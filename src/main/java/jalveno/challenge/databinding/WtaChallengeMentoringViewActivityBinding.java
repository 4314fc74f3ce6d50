/*
 * Gives callers typed access to the wta_challenge_mentoring_view_activity layout, whose only
 * exposed view is btBack. The inflate overloads build a new view tree through
 * ViewDataBinding.inflateInternal, and bind wraps a tree that already exists. Each non-deprecated
 * overload supplies DataBindingUtil.getDefaultComponent() and forwards to its deprecated twin, so
 * all the real work passes through two calls. A concrete subclass fills the final field once, in
 * the constructor, so the binding never switches to a different view later.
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

/**
 * Holds one final field for each view with an id in wta_challenge_mentoring_view_activity that the code reads.
 */
public abstract class WtaChallengeMentoringViewActivityBinding extends ViewDataBinding {
  @NonNull
  public final Button btBack;

  /**
   * Protected, so only a subclass that has already looked up the views can create it;
   * _localFieldCount goes straight to ViewDataBinding.
   */
  protected WtaChallengeMentoringViewActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btBack) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btBack = btBack;
  }

  @NonNull
  public static WtaChallengeMentoringViewActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WtaChallengeMentoringViewActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the new tree is added to root; with false, root only supplies layout
    // params for the new root view.
    return ViewDataBinding.<WtaChallengeMentoringViewActivityBinding>inflateInternal(inflater, R.layout.wta_challenge_mentoring_view_activity, root, attachToRoot, component);
  }

  @NonNull
  public static WtaChallengeMentoringViewActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WtaChallengeMentoringViewActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // A null root and false give a detached tree with no parent layout params.
    return ViewDataBinding.<WtaChallengeMentoringViewActivityBinding>inflateInternal(inflater, R.layout.wta_challenge_mentoring_view_activity, null, false, component);
  }

  public static WtaChallengeMentoringViewActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WtaChallengeMentoringViewActivityBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes that the binding the runtime builds for this layout id is of this type.
    return (WtaChallengeMentoringViewActivityBinding)bind(component, view, R.layout.wta_challenge_mentoring_view_activity);
  }
}
