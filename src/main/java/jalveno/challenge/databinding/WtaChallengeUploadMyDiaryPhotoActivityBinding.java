/*
 * Exposes the views of wta_challenge_upload_my_diary_photo_activity that code reads: back and
 * upload buttons, btnAddCamera and btnAddLibrary with their tvAddCamera and tvAddLibrary labels, a
 * caption EditText and a RecyclerView. The inflate overloads create the tree through
 * ViewDataBinding.inflateInternal with this layout id, and bind wraps a tree that already exists.
 * Overloads lacking a component forward DataBindingUtil.getDefaultComponent() to their deprecated
 * twins. All fields are final and are assigned once in the protected constructor.
 */
package jalveno.challenge.databinding;

import jalveno.challenge.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds one final field for each view with an id in wta_challenge_upload_my_diary_photo_activity that the code reads.
 */
public abstract class WtaChallengeUploadMyDiaryPhotoActivityBinding extends ViewDataBinding {
  @NonNull
  public final Button btBack;

  @NonNull
  public final Button btUploadDiary;

  /**
   * Typed as plain View rather than Button, so only View methods such as setOnClickListener are
   * available without a cast.
   */
  @NonNull
  public final View btnAddCamera;

  /**
   * Also a plain View, like btnAddCamera.
   */
  @NonNull
  public final View btnAddLibrary;

  @NonNull
  public final EditText etCaption;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvAddCamera;

  @NonNull
  public final TextView tvAddLibrary;

  /**
   * Types repeat here: two Buttons, two Views and two TextViews. The subclass must follow this
   * order exactly; for example, it passes slot 8 second because btUploadDiary is the second
   * parameter.
   */
  protected WtaChallengeUploadMyDiaryPhotoActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btBack,
      Button btUploadDiary,
      View btnAddCamera,
      View btnAddLibrary,
      EditText etCaption,
      RecyclerView recyclerView,
      TextView tvAddCamera,
      TextView tvAddLibrary) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btBack = btBack;
    this.btUploadDiary = btUploadDiary;
    this.btnAddCamera = btnAddCamera;
    this.btnAddLibrary = btnAddLibrary;
    this.etCaption = etCaption;
    this.recyclerView = recyclerView;
    this.tvAddCamera = tvAddCamera;
    this.tvAddLibrary = tvAddLibrary;
  }

  @NonNull
  public static WtaChallengeUploadMyDiaryPhotoActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Supplies the default component, so the caller gives only the inflater, parent and attach
    // choice.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WtaChallengeUploadMyDiaryPhotoActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the tree is added to root; with false, root only provides layout
    // params.
    return ViewDataBinding.<WtaChallengeUploadMyDiaryPhotoActivityBinding>inflateInternal(inflater, R.layout.wta_challenge_upload_my_diary_photo_activity, root, attachToRoot, component);
  }

  @NonNull
  public static WtaChallengeUploadMyDiaryPhotoActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WtaChallengeUploadMyDiaryPhotoActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates detached, with no parent and no parent layout params.
    return ViewDataBinding.<WtaChallengeUploadMyDiaryPhotoActivityBinding>inflateInternal(inflater, R.layout.wta_challenge_upload_my_diary_photo_activity, null, false, component);
  }

  public static WtaChallengeUploadMyDiaryPhotoActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WtaChallengeUploadMyDiaryPhotoActivityBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes that the binding built for this layout id is of this type.
    return (WtaChallengeUploadMyDiaryPhotoActivityBinding)bind(component, view, R.layout.wta_challenge_upload_my_diary_photo_activity);
  }
}
