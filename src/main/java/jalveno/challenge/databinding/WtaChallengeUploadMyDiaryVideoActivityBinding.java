/*
 * Exposes the eight views of the wta_challenge_upload_my_diary_video_activity layout as public
 * final fields: two buttons, two text inputs, a header ConstraintLayout and three labels. A caller
 * gets an instance in one of two ways: an inflate overload inflates the layout, or bind wraps a
 * view that is already inflated. The overloads without a component fetch
 * DataBindingUtil.getDefaultComponent() and pass it on, so every path ends in
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with the same layout id. The class holds
 * only the view references; a subclass locates them and supplies them through the protected
 * constructor.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class WtaChallengeUploadMyDiaryVideoActivityBinding extends ViewDataBinding {
  @NonNull
  public final Button btBack;

  @NonNull
  public final Button btUploadDiary;

  @NonNull
  public final EditText etCaption;

  @NonNull
  public final EditText etVideoURL;

  @NonNull
  public final ConstraintLayout layoutHeader;

  @NonNull
  public final TextView tvPageTitle;

  @NonNull
  public final TextView tvTextDescription;

  @NonNull
  public final TextView tvTextUploadMyDiary;

  /**
   * Stores each view the subclass has already located; _localFieldCount is handed to
   * ViewDataBinding as the number of observable fields it tracks, and the subclass passes 0.
   */
  protected WtaChallengeUploadMyDiaryVideoActivityBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button btBack, Button btUploadDiary, EditText etCaption,
      EditText etVideoURL, ConstraintLayout layoutHeader, TextView tvPageTitle,
      TextView tvTextDescription, TextView tvTextUploadMyDiary) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btBack = btBack;
    this.btUploadDiary = btUploadDiary;
    this.etCaption = etCaption;
    this.etVideoURL = etVideoURL;
    this.layoutHeader = layoutHeader;
    this.tvPageTitle = tvPageTitle;
    this.tvTextDescription = tvTextDescription;
    this.tvTextUploadMyDiary = tvTextUploadMyDiary;
  }

  /**
   * Follows LayoutInflater rules: root only lends layout parameters unless attachToRoot is true,
   * in which case the inflated view is also added to root.
   */
  @NonNull
  public static WtaChallengeUploadMyDiaryVideoActivityBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WtaChallengeUploadMyDiaryVideoActivityBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<WtaChallengeUploadMyDiaryVideoActivityBinding>inflateInternal(inflater, R.layout.wta_challenge_upload_my_diary_video_activity, root, attachToRoot, component);
  }

  @NonNull
  public static WtaChallengeUploadMyDiaryVideoActivityBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent and attachToRoot false, so the root view gets no layout parameters
   * from a container and must be added to the screen by the caller.
   */
  @NonNull
  @Deprecated
  public static WtaChallengeUploadMyDiaryVideoActivityBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<WtaChallengeUploadMyDiaryVideoActivityBinding>inflateInternal(inflater, R.layout.wta_challenge_upload_my_diary_video_activity, null, false, component);
  }

  /**
   * Wraps a view already inflated from this layout instead of inflating a new one; the default
   * component is used.
   */
  public static WtaChallengeUploadMyDiaryVideoActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WtaChallengeUploadMyDiaryVideoActivityBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (WtaChallengeUploadMyDiaryVideoActivityBinding)bind(component, view, R.layout.wta_challenge_upload_my_diary_video_activity);
  }
}
