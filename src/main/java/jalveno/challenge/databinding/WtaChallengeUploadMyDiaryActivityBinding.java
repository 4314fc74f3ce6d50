/*
 * Exposes the five buttons of wta_challenge_upload_my_diary_activity (btBack, btCamera,
 * btPhotoLibrary, btFile and btVideoURL) so a screen can attach click listeners without looking
 * views up. Every inflate overload ends in ViewDataBinding.inflateInternal with this layout id,
 * and bind wraps a tree that already exists. Overloads without a component pass
 * DataBindingUtil.getDefaultComponent() on to their deprecated forms. The fields are final and are
 * assigned once in the protected constructor.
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
 * Holds one final field for each view with an id in wta_challenge_upload_my_diary_activity that the code reads.
 */
public abstract class WtaChallengeUploadMyDiaryActivityBinding extends ViewDataBinding {
  @NonNull
  public final Button btBack;

  @NonNull
  public final Button btCamera;

  @NonNull
  public final Button btFile;

  @NonNull
  public final Button btPhotoLibrary;

  @NonNull
  public final Button btVideoURL;

  /**
   * All five parameters are Buttons, so the compiler cannot catch a swapped argument. To match
   * this order, the subclass passes slot 4 (btFile) third and slot 3 (btPhotoLibrary) fourth.
   */
  protected WtaChallengeUploadMyDiaryActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btBack,
      Button btCamera,
      Button btFile,
      Button btPhotoLibrary,
      Button btVideoURL) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btBack = btBack;
    this.btCamera = btCamera;
    this.btFile = btFile;
    this.btPhotoLibrary = btPhotoLibrary;
    this.btVideoURL = btVideoURL;
  }

  @NonNull
  public static WtaChallengeUploadMyDiaryActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Supplies the default component, so the caller gives only the inflater, parent and attach
    // choice.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WtaChallengeUploadMyDiaryActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the tree is added to root; with false, root only provides layout
    // params.
    return ViewDataBinding.<WtaChallengeUploadMyDiaryActivityBinding>inflateInternal(inflater, R.layout.wta_challenge_upload_my_diary_activity, root, attachToRoot, component);
  }

  @NonNull
  public static WtaChallengeUploadMyDiaryActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WtaChallengeUploadMyDiaryActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates detached, with no parent and no parent layout params.
    return ViewDataBinding.<WtaChallengeUploadMyDiaryActivityBinding>inflateInternal(inflater, R.layout.wta_challenge_upload_my_diary_activity, null, false, component);
  }

  public static WtaChallengeUploadMyDiaryActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WtaChallengeUploadMyDiaryActivityBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes that the binding built for this layout id is of this type.
    return (WtaChallengeUploadMyDiaryActivityBinding)bind(component, view, R.layout.wta_challenge_upload_my_diary_activity);
  }
}
