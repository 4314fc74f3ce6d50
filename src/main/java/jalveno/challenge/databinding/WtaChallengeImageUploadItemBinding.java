/*
 * Holds the two image views of one wta_challenge_image_upload_item and the static methods that
 * create or attach the binding. Each inflate overload ends in ViewDataBinding.inflateInternal with
 * R.layout.wta_challenge_image_upload_item, and each bind overload ends in the protected bind with
 * that id. Overloads without a component use DataBindingUtil.getDefaultComponent.
 */
package jalveno.challenge.databinding;

import jalveno.challenge.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * Holds one final field for each view with an id in wta_challenge_image_upload_item that the code reads.
 */
public abstract class WtaChallengeImageUploadItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imgDelete;

  @NonNull
  public final ImageView imgUserPhoto;

  /**
   * Stores the two views once; the subclass passes imgDelete first.
   */
  protected WtaChallengeImageUploadItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imgDelete,
      ImageView imgUserPhoto) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgDelete = imgDelete;
    this.imgUserPhoto = imgUserPhoto;
  }

  /**
   * Pass the parent with attachToRoot false for list items so layout params apply without adding
   * the view.
   */
  @NonNull
  public static WtaChallengeImageUploadItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WtaChallengeImageUploadItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // Deprecated entry that accepts an explicit component.
    return ViewDataBinding.<WtaChallengeImageUploadItemBinding>inflateInternal(inflater, R.layout.wta_challenge_image_upload_item, root, attachToRoot, component);
  }

  /**
   * Inflates with a null parent and no attachment.
   */
  @NonNull
  public static WtaChallengeImageUploadItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WtaChallengeImageUploadItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // A null parent means the root's XML layout params are not applied.
    return ViewDataBinding.<WtaChallengeImageUploadItemBinding>inflateInternal(inflater, R.layout.wta_challenge_image_upload_item, null, false, component);
  }

  /**
   * Uses the default component for an already inflated view.
   */
  public static WtaChallengeImageUploadItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WtaChallengeImageUploadItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view came from wta_challenge_image_upload_item.
    return (WtaChallengeImageUploadItemBinding)bind(component, view, R.layout.wta_challenge_image_upload_item);
  }
}
