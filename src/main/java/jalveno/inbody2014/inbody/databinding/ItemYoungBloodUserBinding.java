/*
 * Exposes the two id views of item_young_blood_user and the static ways to get a binding for that
 * layout: inflate creates the views, while bind attaches to views that were already inflated.
 * Every overload ends in ViewDataBinding.inflateInternal or bind with
 * R.layout.item_young_blood_user, and the result is cast to this type. The overloads without a
 * component pass DataBindingUtil.getDefaultComponent().
 */
package jalveno.inbody2014.inbody.databinding;

import jalveno.challenge.ui.graph.GraphPerson;
import jalveno.inbody2014.inbody.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * Holds one final field for each view with an id in item_young_blood_user that the code reads.
 */
public abstract class ItemYoungBloodUserBinding extends ViewDataBinding {
  @NonNull
  public final GraphPerson graphPerson;

  @NonNull
  public final View viewSelected;

  /**
   * Called by the concrete binding with the views it found by id; _localFieldCount is the number
   * of observed fields, which ItemYoungBloodUserBindingImpl passes as 0.
   */
  protected ItemYoungBloodUserBinding(Object _bindingComponent, View _root, int _localFieldCount,
      GraphPerson graphPerson,
      View viewSelected) {
    super(_bindingComponent, _root, _localFieldCount);
    this.graphPerson = graphPerson;
    this.viewSelected = viewSelected;
  }

  @NonNull
  public static ItemYoungBloodUserBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // With attachToRoot true the inflated view is added to root; with false, root only supplies
    // layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemYoungBloodUserBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemYoungBloodUserBinding>inflateInternal(inflater, R.layout.item_young_blood_user, root, attachToRoot, component);
  }

  @NonNull
  public static ItemYoungBloodUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemYoungBloodUserBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With no parent, the layout params declared on the XML root are not applied.
    return ViewDataBinding.<ItemYoungBloodUserBinding>inflateInternal(inflater, R.layout.item_young_blood_user, null, false, component);
  }

  public static ItemYoungBloodUserBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemYoungBloodUserBinding bind(@NonNull View view, @Nullable Object component) {
    // view must be the root of an inflated item_young_blood_user, or the cast has nothing of this
    // type to return.
    return (ItemYoungBloodUserBinding)bind(component, view, R.layout.item_young_blood_user);
  }
}
