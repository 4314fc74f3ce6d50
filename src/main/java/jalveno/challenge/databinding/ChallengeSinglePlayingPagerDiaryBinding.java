/*
 * Gives typed access to the views of the challenge_single_playing_pager_diary layout, with one
 * public final field per view that has an id, each assigned once in the constructor. The static
 * inflate overloads build a new view tree from that layout, and the bind overloads wrap a tree
 * already inflated from it. The shorter forms use the default binding component, while the
 * deprecated forms accept an explicit one.
 */
package jalveno.challenge.databinding;

import jalveno.challenge.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * ChallengeSinglePlayingPagerDiaryBindingImpl fills these fields from the view tree.
 */
public abstract class ChallengeSinglePlayingPagerDiaryBinding extends ViewDataBinding {
  @NonNull
  public final Button btnUploadDiary;

  @NonNull
  public final ConstraintLayout layoutBottom;

  @NonNull
  public final ConstraintLayout layoutDashboard;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TextView tvCountDoc;

  @NonNull
  public final TextView tvCountPhotos;

  @NonNull
  public final TextView tvCountVideo;

  @NonNull
  public final TextView tvNotOpen;

  @NonNull
  public final TextView tvTextDoc;

  @NonNull
  public final TextView tvTextPhotos;

  @NonNull
  public final TextView tvTextUpload;

  @NonNull
  public final TextView tvTextUploaded;

  @NonNull
  public final TextView tvTextVideo;

  /**
   * Parameters are matched by position, and the subclass casts each slot to the type declared
   * here. Reordering parameters, or changing a view's type in the layout without updating both
   * sides, gives a ClassCastException or a field that points at the wrong view.
   */
  protected ChallengeSinglePlayingPagerDiaryBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button btnUploadDiary, ConstraintLayout layoutBottom,
      ConstraintLayout layoutDashboard, RecyclerView recyclerView, NestedScrollView scrollView,
      TextView tvCountDoc, TextView tvCountPhotos, TextView tvCountVideo, TextView tvNotOpen,
      TextView tvTextDoc, TextView tvTextPhotos, TextView tvTextUpload, TextView tvTextUploaded,
      TextView tvTextVideo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnUploadDiary = btnUploadDiary;
    this.layoutBottom = layoutBottom;
    this.layoutDashboard = layoutDashboard;
    this.recyclerView = recyclerView;
    this.scrollView = scrollView;
    this.tvCountDoc = tvCountDoc;
    this.tvCountPhotos = tvCountPhotos;
    this.tvCountVideo = tvCountVideo;
    this.tvNotOpen = tvNotOpen;
    this.tvTextDoc = tvTextDoc;
    this.tvTextPhotos = tvTextPhotos;
    this.tvTextUpload = tvTextUpload;
    this.tvTextUploaded = tvTextUploaded;
    this.tvTextVideo = tvTextVideo;
  }

  @NonNull
  public static ChallengeSinglePlayingPagerDiaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ChallengeSinglePlayingPagerDiaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.challenge_single_playing_pager_diary; with attachToRoot true the new tree
    // is added to root, otherwise root only supplies layout params.
    return ViewDataBinding.<ChallengeSinglePlayingPagerDiaryBinding>inflateInternal(inflater, R.layout.challenge_single_playing_pager_diary, root, attachToRoot, component);
  }

  @NonNull
  public static ChallengeSinglePlayingPagerDiaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ChallengeSinglePlayingPagerDiaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the view comes back detached and the layout's root
    // layout_ attributes give no params.
    return ViewDataBinding.<ChallengeSinglePlayingPagerDiaryBinding>inflateInternal(inflater, R.layout.challenge_single_playing_pager_diary, null, false, component);
  }

  public static ChallengeSinglePlayingPagerDiaryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ChallengeSinglePlayingPagerDiaryBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Looks up the binding by this layout id; the cast holds only when the view is the root of a
    // tree inflated from that layout.
    return (ChallengeSinglePlayingPagerDiaryBinding)bind(component, view, R.layout.challenge_single_playing_pager_diary);
  }
}
