/*
 * Exposes the ten views of wta_challenge_profile_item that code reads, so callers can set its
 * texts and images and attach click listeners to btnEditProfile and btnRemoveProfile without
 * looking views up. The inflate overloads create the tree through ViewDataBinding.inflateInternal
 * with this layout id, and bind wraps a tree that already exists. Overloads without a component
 * argument pass DataBindingUtil.getDefaultComponent() to their deprecated twins. All fields are
 * final and are assigned once in the protected constructor, so each one keeps pointing at the same
 * view for the life of the binding.
 */
package jalveno.challenge.databinding;

import jalveno.challenge.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * Holds one final field for each view with an id in wta_challenge_profile_item that the code reads.
 */
public abstract class WtaChallengeProfileItemBinding extends ViewDataBinding {
  @NonNull
  public final Button btnEditProfile;

  @NonNull
  public final Button btnRemoveProfile;

  @NonNull
  public final ImageView imgCrown;

  @NonNull
  public final ImageView imgProfilePicture;

  @NonNull
  public final TextView tvIsMentorProfile;

  @NonNull
  public final TextView tvProfileAge;

  @NonNull
  public final TextView tvProfileGender;

  @NonNull
  public final TextView tvProfileName;

  @NonNull
  public final TextView tvProfilePhone;

  /**
   * Typed as plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View viewRejected;

  /**
   * The parameter order is fixed by this signature, not by the layout's order. Several parameters
   * share a type: five TextViews, two Buttons and two ImageViews. A subclass that swaps two of
   * them still compiles but fills the wrong field, for example putting the phone text into
   * tvProfileName.
   */
  protected WtaChallengeProfileItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnEditProfile,
      Button btnRemoveProfile,
      ImageView imgCrown,
      ImageView imgProfilePicture,
      TextView tvIsMentorProfile,
      TextView tvProfileAge,
      TextView tvProfileGender,
      TextView tvProfileName,
      TextView tvProfilePhone,
      View viewRejected) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnEditProfile = btnEditProfile;
    this.btnRemoveProfile = btnRemoveProfile;
    this.imgCrown = imgCrown;
    this.imgProfilePicture = imgProfilePicture;
    this.tvIsMentorProfile = tvIsMentorProfile;
    this.tvProfileAge = tvProfileAge;
    this.tvProfileGender = tvProfileGender;
    this.tvProfileName = tvProfileName;
    this.tvProfilePhone = tvProfilePhone;
    this.viewRejected = viewRejected;
  }

  @NonNull
  public static WtaChallengeProfileItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Forwards with the default component, so callers never have to supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WtaChallengeProfileItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root only contributes layout params; when it is true, the row is
    // added to root as well.
    return ViewDataBinding.<WtaChallengeProfileItemBinding>inflateInternal(inflater, R.layout.wta_challenge_profile_item, root, attachToRoot, component);
  }

  @NonNull
  public static WtaChallengeProfileItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WtaChallengeProfileItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // A null root means no parent layout params are applied to the row's root view.
    return ViewDataBinding.<WtaChallengeProfileItemBinding>inflateInternal(inflater, R.layout.wta_challenge_profile_item, null, false, component);
  }

  public static WtaChallengeProfileItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WtaChallengeProfileItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (WtaChallengeProfileItemBinding)bind(component, view, R.layout.wta_challenge_profile_item);
  }
}
