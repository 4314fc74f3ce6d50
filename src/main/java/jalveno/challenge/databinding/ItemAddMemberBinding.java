/*
 * Gives typed access to the views of the item_add_member layout. Each public final field is one
 * view with an id and is assigned once in the constructor. The static inflate and bind overloads
 * create the binding, either by inflating that layout or by wrapping a view already inflated from
 * it.
 */
package jalveno.challenge.databinding;

import jalveno.base.common.ImageViewWithTarget;
import jalveno.challenge.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class ItemAddMemberBinding extends ViewDataBinding {
  @NonNull
  public final CheckBox cbCheck;

  /**
   * A ConstraintLayout Group, which applies the visibility and elevation set on it to every view
   * it references.
   */
  @NonNull
  public final Group groupRegistered;

  @NonNull
  public final ImageView ivChallengeUiJoincreateStartteamAdapterLevel;

  @NonNull
  public final ImageView ivCountry;

  @NonNull
  public final ImageViewWithTarget ivProfile;

  @NonNull
  public final LinearLayout llItem;

  @NonNull
  public final TextView tvNickName;

  @NonNull
  public final TextView tvPin;

  @NonNull
  public final TextView tvTextRegistered;

  @NonNull
  public final TextView tvVic;

  /**
   * A plain View, so only base View properties such as visibility, background and click handling
   * can be reached through this field.
   */
  @NonNull
  public final View viewBlock;

  /**
   * Arguments are matched by position to the views the subclass pulls from its bindings array, so
   * this order must stay in step with that subclass.
   */
  protected ItemAddMemberBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CheckBox cbCheck, Group groupRegistered, ImageView ivChallengeUiJoincreateStartteamAdapterLevel,
      ImageView ivCountry, ImageViewWithTarget ivProfile, LinearLayout llItem, TextView tvNickName,
      TextView tvPin, TextView tvTextRegistered, TextView tvVic, View viewBlock) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cbCheck = cbCheck;
    this.groupRegistered = groupRegistered;
    this.ivChallengeUiJoincreateStartteamAdapterLevel = ivChallengeUiJoincreateStartteamAdapterLevel;
    this.ivCountry = ivCountry;
    this.ivProfile = ivProfile;
    this.llItem = llItem;
    this.tvNickName = tvNickName;
    this.tvPin = tvPin;
    this.tvTextRegistered = tvTextRegistered;
    this.tvVic = tvVic;
    this.viewBlock = viewBlock;
  }

  @NonNull
  public static ItemAddMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemAddMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout params and the new row is not added to
    // it, which leaves that step to the caller.
    return ViewDataBinding.<ItemAddMemberBinding>inflateInternal(inflater, R.layout.item_add_member, root, attachToRoot, component);
  }

  @NonNull
  public static ItemAddMemberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemAddMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent, the layout's root layout_ attributes give no params and the view stays
    // detached.
    return ViewDataBinding.<ItemAddMemberBinding>inflateInternal(inflater, R.layout.item_add_member, null, false, component);
  }

  public static ItemAddMemberBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemAddMemberBinding bind(@NonNull View view, @Nullable Object component) {
    // Returns the binding for a view inflated from item_add_member; the cast relies on that layout
    // id.
    return (ItemAddMemberBinding)bind(component, view, R.layout.item_add_member);
  }
}
