/*
 * Declares the typed view handles for the wta_challenge_complete_act layout and the static entry
 * points that produce them. Every inflate overload ends in ViewDataBinding.inflateInternal with
 * R.layout.wta_challenge_complete_act. Both bind overloads go through the protected bind with the
 * same layout id, so callers receive a subclass instance whose fields are set once in the
 * constructor. The overloads without a component first fetch one from
 * DataBindingUtil.getDefaultComponent, then delegate to the deprecated overload that takes it.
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
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds one final field for each view with an id in wta_challenge_complete_act that the code reads.
 */
public abstract class WtaChallengeCompleteActBinding extends ViewDataBinding {
  @NonNull
  public final Button btBack;

  /**
   * Typed as plain View, as are btnAddMentor and btnRegisterMe, so the layout may use any widget
   * here; a caller that needs Button methods must cast.
   */
  @NonNull
  public final View btnAddMember;

  @NonNull
  public final View btnAddMentor;

  @NonNull
  public final View btnRegisterMe;

  /**
   * The Group fields are ConstraintLayout groups. Setting a group's visibility applies to every
   * view it references, so the add-member, add-mentor, register-me and rejected sections can each
   * be shown or hidden as a unit.
   */
  @NonNull
  public final Group groupAddMember;

  @NonNull
  public final Group groupAddMentor;

  @NonNull
  public final Group groupRegisterMe;

  @NonNull
  public final Group groupRejected;

  /**
   * Each of the three RecyclerView fields needs an adapter and a layout manager set before it
   * displays any rows.
   */
  @NonNull
  public final RecyclerView recyclerViewMentor;

  @NonNull
  public final RecyclerView recyclerViewRejected;

  @NonNull
  public final RecyclerView recyclerViewUser;

  @NonNull
  public final TextView tvAddMentorText;

  @NonNull
  public final TextView tvChallengeName;

  @NonNull
  public final TextView tvMentorText;

  @NonNull
  public final TextView tvRegisterMeText;

  @NonNull
  public final TextView tvTeamName;

  @NonNull
  public final TextView tvTextAddMember;

  /**
   * The viewBlock fields are plain Views with no widget type implied.
   */
  @NonNull
  public final View viewBlockAddMember;

  @NonNull
  public final View viewBlockAddMentor;

  @NonNull
  public final View viewBlockRegisterMe;

  @NonNull
  public final TextView wtaChallengeRegisterSuccessText;

  @NonNull
  public final ImageView wtaChallengeSuccessImage;

  @NonNull
  public final TextView wtaIndividualRegisterCompleteParticipant;

  /**
   * Stores each view exactly once, in the order the subclass passes them. _localFieldCount goes to
   * ViewDataBinding as the number of observed fields, and the subclass passes 0.
   */
  protected WtaChallengeCompleteActBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btBack,
      View btnAddMember,
      View btnAddMentor,
      View btnRegisterMe,
      Group groupAddMember,
      Group groupAddMentor,
      Group groupRegisterMe,
      Group groupRejected,
      RecyclerView recyclerViewMentor,
      RecyclerView recyclerViewRejected,
      RecyclerView recyclerViewUser,
      TextView tvAddMentorText,
      TextView tvChallengeName,
      TextView tvMentorText,
      TextView tvRegisterMeText,
      TextView tvTeamName,
      TextView tvTextAddMember,
      View viewBlockAddMember,
      View viewBlockAddMentor,
      View viewBlockRegisterMe,
      TextView wtaChallengeRegisterSuccessText,
      ImageView wtaChallengeSuccessImage,
      TextView wtaIndividualRegisterCompleteParticipant) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btBack = btBack;
    this.btnAddMember = btnAddMember;
    this.btnAddMentor = btnAddMentor;
    this.btnRegisterMe = btnRegisterMe;
    this.groupAddMember = groupAddMember;
    this.groupAddMentor = groupAddMentor;
    this.groupRegisterMe = groupRegisterMe;
    this.groupRejected = groupRejected;
    this.recyclerViewMentor = recyclerViewMentor;
    this.recyclerViewRejected = recyclerViewRejected;
    this.recyclerViewUser = recyclerViewUser;
    this.tvAddMentorText = tvAddMentorText;
    this.tvChallengeName = tvChallengeName;
    this.tvMentorText = tvMentorText;
    this.tvRegisterMeText = tvRegisterMeText;
    this.tvTeamName = tvTeamName;
    this.tvTextAddMember = tvTextAddMember;
    this.viewBlockAddMember = viewBlockAddMember;
    this.viewBlockAddMentor = viewBlockAddMentor;
    this.viewBlockRegisterMe = viewBlockRegisterMe;
    this.wtaChallengeRegisterSuccessText = wtaChallengeRegisterSuccessText;
    this.wtaChallengeSuccessImage = wtaChallengeSuccessImage;
    this.wtaIndividualRegisterCompleteParticipant = wtaIndividualRegisterCompleteParticipant;
  }

  /**
   * Uses the default component. With attachToRoot false, root only supplies layout params; with
   * true, the inflated view is also added to root.
   */
  @NonNull
  public static WtaChallengeCompleteActBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WtaChallengeCompleteActBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // This deprecated path lets the caller choose the component that inflateInternal receives.
    return ViewDataBinding.<WtaChallengeCompleteActBinding>inflateInternal(inflater, R.layout.wta_challenge_complete_act, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the root view gets no container layout params until it is added
   * somewhere.
   */
  @NonNull
  public static WtaChallengeCompleteActBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WtaChallengeCompleteActBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<WtaChallengeCompleteActBinding>inflateInternal(inflater, R.layout.wta_challenge_complete_act, null, false, component);
  }

  /**
   * Binds to a view that is already inflated, using the default component.
   */
  public static WtaChallengeCompleteActBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WtaChallengeCompleteActBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast depends on the protected bind returning the binding registered for
    // wta_challenge_complete_act; the view must come from that layout.
    return (WtaChallengeCompleteActBinding)bind(component, view, R.layout.wta_challenge_complete_act);
  }
}
