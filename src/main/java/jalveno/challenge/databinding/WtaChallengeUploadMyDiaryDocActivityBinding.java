/*
 * Exposes the views of wta_challenge_upload_my_diary_doc_activity that code reads: the btBack and
 * btUploadDiary buttons, the etCaption field, the ivBrowseFile image, and the tvFileName and
 * tvFileSize texts. The inflate overloads build the tree through ViewDataBinding.inflateInternal
 * with this layout id, and bind wraps a tree that already exists. Overloads lacking a component
 * pass DataBindingUtil.getDefaultComponent() to the deprecated forms. The fields are final and are
 * assigned once in the protected constructor, so each keeps the same view for the life of the
 * binding.
 */
package jalveno.challenge.databinding;

import jalveno.challenge.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * Holds one final field for each view with an id in wta_challenge_upload_my_diary_doc_activity that the code reads.
 */
public abstract class WtaChallengeUploadMyDiaryDocActivityBinding extends ViewDataBinding {
  @NonNull
  public final Button btBack;

  @NonNull
  public final Button btUploadDiary;

  @NonNull
  public final EditText etCaption;

  @NonNull
  public final ImageView ivBrowseFile;

  @NonNull
  public final TextView tvFileName;

  @NonNull
  public final TextView tvFileSize;

  /**
   * Parameter order is part of the contract with the subclass. The two Buttons, and likewise the
   * two TextViews, could be swapped without a compile error, which would for example put the size
   * text into tvFileName.
   */
  protected WtaChallengeUploadMyDiaryDocActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btBack,
      Button btUploadDiary,
      EditText etCaption,
      ImageView ivBrowseFile,
      TextView tvFileName,
      TextView tvFileSize) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btBack = btBack;
    this.btUploadDiary = btUploadDiary;
    this.etCaption = etCaption;
    this.ivBrowseFile = ivBrowseFile;
    this.tvFileName = tvFileName;
    this.tvFileSize = tvFileSize;
  }

  @NonNull
  public static WtaChallengeUploadMyDiaryDocActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Supplies the default component, so the caller gives only the inflater, parent and attach
    // choice.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WtaChallengeUploadMyDiaryDocActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the tree is added to root; with false, root only provides layout
    // params.
    return ViewDataBinding.<WtaChallengeUploadMyDiaryDocActivityBinding>inflateInternal(inflater, R.layout.wta_challenge_upload_my_diary_doc_activity, root, attachToRoot, component);
  }

  @NonNull
  public static WtaChallengeUploadMyDiaryDocActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WtaChallengeUploadMyDiaryDocActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates detached, with no parent and no parent layout params.
    return ViewDataBinding.<WtaChallengeUploadMyDiaryDocActivityBinding>inflateInternal(inflater, R.layout.wta_challenge_upload_my_diary_doc_activity, null, false, component);
  }

  public static WtaChallengeUploadMyDiaryDocActivityBinding bind(@NonNull View view) {
    // Uses the default component, so callers pass only the view.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WtaChallengeUploadMyDiaryDocActivityBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes that the binding built for this layout id is of this type.
    return (WtaChallengeUploadMyDiaryDocActivityBinding)bind(component, view, R.layout.wta_challenge_upload_my_diary_doc_activity);
  }
}
