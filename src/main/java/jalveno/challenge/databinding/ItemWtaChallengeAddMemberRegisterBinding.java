/*
 * Exposes the views of item_wta_challenge_add_member_register as public final fields and offers
 * static ways to get an instance. The inflate overloads create a new view tree and bind it; the
 * bind overloads wrap a view that was already inflated from this layout. Both routes end in
 * ViewDataBinding, which builds the concrete subclass that fills the fields through the protected
 * constructor.
 */
package jalveno.challenge.databinding;

import jalveno.challenge.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * Holds one final field for each view with an id in item_wta_challenge_add_member_register that the code reads.
 */
public abstract class ItemWtaChallengeAddMemberRegisterBinding extends ViewDataBinding {
  @NonNull
  public final EditText etAmwayID;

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
  public final EditText etMobile;

  @NonNull
  public final EditText etName;

  @NonNull
  public final EditText etRegisterSerialInBodyWATCH;

  @NonNull
  public final EditText etSKU;

  /**
   * A ConstraintLayout Group: setting its visibility shows or hides every view it references at
   * once.
   */
  @NonNull
  public final Group groupBodyfit;

  @NonNull
  public final Group groupYoungBlood;

  /**
   * Typed only as View, so anything beyond View methods needs a cast or a lookup inside it.
   */
  @NonNull
  public final View layoutTimeInBodyWATCT;

  @NonNull
  public final TextView tvBodyfitRegistrationNo;

  @NonNull
  public final TextView tvBodyfitRegistrationYes;

  @NonNull
  public final TextView tvMemberCount;

  @NonNull
  public final TextView tvRegisterDay;

  @NonNull
  public final TextView tvRegisterMonth;

  @NonNull
  public final TextView tvRegisterYear;

  /**
   * Takes each view already cast by the subclass and stores it unchanged; _localFieldCount is how
   * many observable fields the superclass tracks.
   */
  protected ItemWtaChallengeAddMemberRegisterBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText etAmwayID,
      EditText etID,
      EditText etInvoice,
      EditText etMentorAmwayID,
      EditText etMentorMobile,
      EditText etMentorName,
      EditText etMobile,
      EditText etName,
      EditText etRegisterSerialInBodyWATCH,
      EditText etSKU,
      Group groupBodyfit,
      Group groupYoungBlood,
      View layoutTimeInBodyWATCT,
      TextView tvBodyfitRegistrationNo,
      TextView tvBodyfitRegistrationYes,
      TextView tvMemberCount,
      TextView tvRegisterDay,
      TextView tvRegisterMonth,
      TextView tvRegisterYear) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etAmwayID = etAmwayID;
    this.etID = etID;
    this.etInvoice = etInvoice;
    this.etMentorAmwayID = etMentorAmwayID;
    this.etMentorMobile = etMentorMobile;
    this.etMentorName = etMentorName;
    this.etMobile = etMobile;
    this.etName = etName;
    this.etRegisterSerialInBodyWATCH = etRegisterSerialInBodyWATCH;
    this.etSKU = etSKU;
    this.groupBodyfit = groupBodyfit;
    this.groupYoungBlood = groupYoungBlood;
    this.layoutTimeInBodyWATCT = layoutTimeInBodyWATCT;
    this.tvBodyfitRegistrationNo = tvBodyfitRegistrationNo;
    this.tvBodyfitRegistrationYes = tvBodyfitRegistrationYes;
    this.tvMemberCount = tvMemberCount;
    this.tvRegisterDay = tvRegisterDay;
    this.tvRegisterMonth = tvRegisterMonth;
    this.tvRegisterYear = tvRegisterYear;
  }

  /**
   * Uses the default binding component; root supplies layout parameters, and attachToRoot decides
   * whether the new view is added to root.
   */
  @NonNull
  public static ItemWtaChallengeAddMemberRegisterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemWtaChallengeAddMemberRegisterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates this layout id and binds the resulting view tree to this type.
    return ViewDataBinding.<ItemWtaChallengeAddMemberRegisterBinding>inflateInternal(inflater, R.layout.item_wta_challenge_add_member_register, root, attachToRoot, component);
  }

  @NonNull
  public static ItemWtaChallengeAddMemberRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the view is inflated detached and the caller adds getRoot() to a
    // container itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemWtaChallengeAddMemberRegisterBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ItemWtaChallengeAddMemberRegisterBinding>inflateInternal(inflater, R.layout.item_wta_challenge_add_member_register, null, false, component);
  }

  /**
   * Wraps an existing view instead of inflating; it is expected to come from this layout, since
   * the layout id decides which binding is built.
   */
  public static ItemWtaChallengeAddMemberRegisterBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemWtaChallengeAddMemberRegisterBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id selects the binding class to build, and the result is cast back to this type.
    return (ItemWtaChallengeAddMemberRegisterBinding)bind(component, view, R.layout.item_wta_challenge_add_member_register);
  }
}
