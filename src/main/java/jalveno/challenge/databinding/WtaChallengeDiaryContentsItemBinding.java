/*
 * Exposes the views of one wta_challenge_diary_contents_item row as final fields and provides the
 * static ways to obtain them. inflate overloads delegate to ViewDataBinding.inflateInternal with
 * R.layout.wta_challenge_diary_contents_item. bind overloads delegate to the protected bind with
 * the same id. Overloads without a component supply DataBindingUtil.getDefaultComponent, so both
 * paths end in the same deprecated call.
 */
package jalveno.challenge.databinding;

import jalveno.challenge.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import me.relex.circleindicator.CircleIndicator2;

/**
 * Holds one final field for each view with an id in wta_challenge_diary_contents_item that the code reads.
 */
public abstract class WtaChallengeDiaryContentsItemBinding extends ViewDataBinding {
  /**
   * Indicator view from the me.relex.circleindicator library; this binding sets nothing on it.
   */
  @NonNull
  public final CircleIndicator2 ciIndicator;

  @NonNull
  public final ImageView ivIsRecent;

  @NonNull
  public final ImageView ivProfile;

  /**
   * Nested list inside the row, which shows nothing until it has an adapter and a layout manager.
   */
  @NonNull
  public final RecyclerView rvContents;

  @NonNull
  public final TextView tvCaption;

  @NonNull
  public final TextView tvDairyItemUserName;

  @NonNull
  public final TextView tvDeleteButton;

  @NonNull
  public final TextView tvPassedDay;

  /**
   * Assigns each view once, in the subclass's argument order.
   */
  protected WtaChallengeDiaryContentsItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CircleIndicator2 ciIndicator,
      ImageView ivIsRecent,
      ImageView ivProfile,
      RecyclerView rvContents,
      TextView tvCaption,
      TextView tvDairyItemUserName,
      TextView tvDeleteButton,
      TextView tvPassedDay) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ciIndicator = ciIndicator;
    this.ivIsRecent = ivIsRecent;
    this.ivProfile = ivProfile;
    this.rvContents = rvContents;
    this.tvCaption = tvCaption;
    this.tvDairyItemUserName = tvDairyItemUserName;
    this.tvDeleteButton = tvDeleteButton;
    this.tvPassedDay = tvPassedDay;
  }

  /**
   * For list rows, pass the parent with attachToRoot false so the row receives the parent's layout
   * params without being added to it.
   */
  @NonNull
  public static WtaChallengeDiaryContentsItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WtaChallengeDiaryContentsItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // Lets the caller choose the component handed to inflateInternal.
    return ViewDataBinding.<WtaChallengeDiaryContentsItemBinding>inflateInternal(inflater, R.layout.wta_challenge_diary_contents_item, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent, so the row's root layout params from the XML are not applied until
   * it joins a container.
   */
  @NonNull
  public static WtaChallengeDiaryContentsItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WtaChallengeDiaryContentsItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<WtaChallengeDiaryContentsItemBinding>inflateInternal(inflater, R.layout.wta_challenge_diary_contents_item, null, false, component);
  }

  /**
   * Binds to an already inflated view using the default component.
   */
  public static WtaChallengeDiaryContentsItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WtaChallengeDiaryContentsItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must belong to wta_challenge_diary_contents_item for the cast to succeed.
    return (WtaChallengeDiaryContentsItemBinding)bind(component, view, R.layout.wta_challenge_diary_contents_item);
  }
}
