/*
 * Exposes the views of wta_challenge_add_mentor_edit_information, two buttons, a checkbox, seven
 * text inputs, a Group and several text views, as public final fields. The inflate overloads build
 * a new view tree and bind it; the bind overloads wrap a view already inflated from this layout.
 * In both cases ViewDataBinding builds the concrete subclass, which passes the views through the
 * protected constructor.
 */
package jalveno.challenge.databinding;

import jalveno.challenge.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * Holds one final field for each view with an id in wta_challenge_add_mentor_edit_information that the code reads.
 */
public abstract class WtaChallengeAddMentorEditInformationBinding extends ViewDataBinding {
  @NonNull
  public final Button btBack;

  @NonNull
  public final Button btnEdit;

  @NonNull
  public final CheckBox chkTeamMember;

  @NonNull
  public final EditText etID;

  @NonNull
  public final EditText etInvoice;

  @NonNull
  public final EditText etMentorAmwayID;

  @NonNull
  public final EditText etMentorMobile;

  @NonNull
  public final EditText etMentorName;

  @NonNull
  public final EditText etRegisterSerialInBodyWATCH;

  @NonNull
  public final EditText etSKU;

  /**
   * A ConstraintLayout Group: its visibility applies to every view it references.
   */
  @NonNull
  public final Group groupAddMember;

  /**
   * Held only as View, so its children need a lookup or a cast to reach.
   */
  @NonNull
  public final View layoutTimeInBodyWATCT;

  @NonNull
  public final TextView tvBodyfitRegistrationNo;

  @NonNull
  public final TextView tvBodyfitRegistrationYes;

  @NonNull
  public final TextView tvRegisterDay;

  @NonNull
  public final TextView tvRegisterMonth;

  @NonNull
  public final TextView tvRegisterYear;

  /**
   * Each argument is stored unchanged, and _localFieldCount goes to the superclass, which tracks
   * that many observable fields.
   */
  protected WtaChallengeAddMentorEditInformationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btBack,
      Button btnEdit,
      CheckBox chkTeamMember,
      EditText etID,
      EditText etInvoice,
      EditText etMentorAmwayID,
      EditText etMentorMobile,
      EditText etMentorName,
      EditText etRegisterSerialInBodyWATCH,
      EditText etSKU,
      Group groupAddMember,
      View layoutTimeInBodyWATCT,
      TextView tvBodyfitRegistrationNo,
      TextView tvBodyfitRegistrationYes,
      TextView tvRegisterDay,
      TextView tvRegisterMonth,
      TextView tvRegisterYear) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btBack = btBack;
    this.btnEdit = btnEdit;
    this.chkTeamMember = chkTeamMember;
    this.etID = etID;
    this.etInvoice = etInvoice;
    this.etMentorAmwayID = etMentorAmwayID;
    this.etMentorMobile = etMentorMobile;
    this.etMentorName = etMentorName;
    this.etRegisterSerialInBodyWATCH = etRegisterSerialInBodyWATCH;
    this.etSKU = etSKU;
    this.groupAddMember = groupAddMember;
    this.layoutTimeInBodyWATCT = layoutTimeInBodyWATCT;
    this.tvBodyfitRegistrationNo = tvBodyfitRegistrationNo;
    this.tvBodyfitRegistrationYes = tvBodyfitRegistrationYes;
    this.tvRegisterDay = tvRegisterDay;
    this.tvRegisterMonth = tvRegisterMonth;
    this.tvRegisterYear = tvRegisterYear;
  }

  @NonNull
  public static WtaChallengeAddMentorEditInformationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Uses the default binding component; root supplies layout parameters and attachToRoot decides
    // whether the view is added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WtaChallengeAddMentorEditInformationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates this layout id and binds the resulting tree to this type.
    return ViewDataBinding.<WtaChallengeAddMentorEditInformationBinding>inflateInternal(inflater, R.layout.wta_challenge_add_mentor_edit_information, root, attachToRoot, component);
  }

  @NonNull
  public static WtaChallengeAddMentorEditInformationBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the view is inflated detached and the caller places getRoot() itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WtaChallengeAddMentorEditInformationBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<WtaChallengeAddMentorEditInformationBinding>inflateInternal(inflater, R.layout.wta_challenge_add_mentor_edit_information, null, false, component);
  }

  /**
   * Wraps an existing view instead of inflating; it is expected to come from this layout, since
   * the layout id below decides which binding is built.
   */
  public static WtaChallengeAddMentorEditInformationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WtaChallengeAddMentorEditInformationBinding bind(@NonNull View view, @Nullable Object component) {
    // The result is cast back to this abstract type, hiding the concrete subclass.
    return (WtaChallengeAddMentorEditInformationBinding)bind(component, view, R.layout.wta_challenge_add_mentor_edit_information);
  }
}
