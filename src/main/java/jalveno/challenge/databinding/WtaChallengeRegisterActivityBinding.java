/*
 * Declares the typed view references of the register activity layout and the factory methods that
 * either inflate that layout or attach to a view already inflated from it. Each factory ends in a
 * ViewDataBinding static helper given R.layout.wta_challenge_register_activity, which builds the
 * concrete subclass; the factory then casts the result to this type. The constructor only stores
 * the views it receives, and the subclass decides which view fills each parameter. The fields are
 * final and set once, so callers read them directly after inflation and cannot reassign them.
 */
package jalveno.challenge.databinding;

import jalveno.challenge.R;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Abstract because the mapping from view ids to these fields and the rebind logic belong to the
 * subclass. Callers obtain instances only through inflate or bind.
 */
public abstract class WtaChallengeRegisterActivityBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.Button btBack;
    @NonNull
    public final android.widget.Button btnRegisterChallenge;
    @NonNull
    public final android.widget.LinearLayout challengeFragmentContainer;
    @NonNull
    public final android.widget.EditText etMentorAmwayID;
    @NonNull
    public final android.widget.EditText etMentorContactableMobile;
    @NonNull
    public final android.widget.EditText etMentorName;
    @NonNull
    public final android.widget.EditText etRegisterContactableMobile;
    @NonNull
    public final android.widget.EditText etRegisterID;
    /**
     * Typed as the app's RegisterEditText rather than EditText, so callers can use that class's
     * own members without a cast. etRegisterSKU below has the same type.
     */
    @NonNull
    public final jalveno.challenge.ui.wta.register_complete_pages.view.RegisterEditText etRegisterInvoice;
    @NonNull
    public final android.widget.EditText etRegisterName;
    @NonNull
    public final jalveno.challenge.ui.wta.register_complete_pages.view.RegisterEditText etRegisterSKU;
    /**
     * This binding never reads or writes the text of plain EditText fields like this one. Callers
     * go through getText() themselves.
     */
    @NonNull
    public final android.widget.EditText etRegisterSerialInBodyWATCH;
    @NonNull
    public final android.widget.EditText etTeamName;
    /**
     * The five ConstraintLayout fields are grouping views. Changing a group's visibility shows or
     * hides every view it contains.
     */
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout layoutHeader;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout layoutMentor;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout layoutTeam;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout layoutTimeInBodyWATCT;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout layoutYoungBlood;
    /**
     * The TextView fields from here on are only referenced by code that uses this binding. Nothing
     * in this class sets their text.
     */
    @NonNull
    public final android.widget.TextView tvBodyfitRegistrationNo;
    @NonNull
    public final android.widget.TextView tvBodyfitRegistrationYes;
    @NonNull
    public final android.widget.TextView tvChallengeName;
    @NonNull
    public final android.widget.TextView tvMemberCount;
    @NonNull
    public final android.widget.TextView tvMentorAmwayID;
    @NonNull
    public final android.widget.TextView tvMentorMobile;
    @NonNull
    public final android.widget.TextView tvMentorName;
    @NonNull
    public final android.widget.TextView tvNewLeaderNo;
    @NonNull
    public final android.widget.TextView tvNewLeaderYes;
    @NonNull
    public final android.widget.TextView tvPageTitle;
    @NonNull
    public final android.widget.TextView tvRegisterAmwayID;
    @NonNull
    public final android.widget.TextView tvRegisterDay;
    @NonNull
    public final android.widget.TextView tvRegisterMonth;
    @NonNull
    public final android.widget.TextView tvRegisterSeparator1;
    @NonNull
    public final android.widget.TextView tvRegisterSeparator2;
    @NonNull
    public final android.widget.TextView tvRegisterYear;
    @NonNull
    public final android.widget.TextView tvTextBodyfitRegistration;
    @NonNull
    public final android.widget.TextView tvTextMentorOptional;
    @NonNull
    public final android.widget.TextView tvTextNewLeader;
    @NonNull
    public final android.widget.TextView tvTextRegister;
    @NonNull
    public final android.widget.TextView tvTextRegisterAmwayID;
    @NonNull
    public final android.widget.TextView tvTextRegisterContactableMobile;
    @NonNull
    public final android.widget.TextView tvTextRegisterID;
    @NonNull
    public final android.widget.TextView tvTextRegisterInvoice;
    @NonNull
    public final android.widget.TextView tvTextRegisterName;
    @NonNull
    public final android.widget.TextView tvTextRegisterSKU;
    @NonNull
    public final android.widget.TextView tvTextRegisterSerialInBodyWATCH;
    @NonNull
    public final android.widget.TextView tvTextRegisterTimeInBoydWATCH;
    @NonNull
    public final android.widget.TextView tvTextTeamLeader;
    @NonNull
    public final android.widget.TextView tvTextTeamName;
    /**
     * The only WebView among the fields. Like every other field, it is handed over already
     * inflated, and its settings and page loading are left to callers.
     */
    @NonNull
    public final android.webkit.WebView webView;

    /**
     * Parameters are positional and many share a type, so swapping two TextView arguments compiles
     * yet wires the wrong view to a field. The order here must match the argument order in the
     * subclass. _localFieldCount is the number of observable fields the base class tracks, and the
     * subclass passes 0.
     */
    protected WtaChallengeRegisterActivityBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.Button btBack
        , android.widget.Button btnRegisterChallenge
        , android.widget.LinearLayout challengeFragmentContainer
        , android.widget.EditText etMentorAmwayID
        , android.widget.EditText etMentorContactableMobile
        , android.widget.EditText etMentorName
        , android.widget.EditText etRegisterContactableMobile
        , android.widget.EditText etRegisterID
        , jalveno.challenge.ui.wta.register_complete_pages.view.RegisterEditText etRegisterInvoice
        , android.widget.EditText etRegisterName
        , jalveno.challenge.ui.wta.register_complete_pages.view.RegisterEditText etRegisterSKU
        , android.widget.EditText etRegisterSerialInBodyWATCH
        , android.widget.EditText etTeamName
        , androidx.constraintlayout.widget.ConstraintLayout layoutHeader
        , androidx.constraintlayout.widget.ConstraintLayout layoutMentor
        , androidx.constraintlayout.widget.ConstraintLayout layoutTeam
        , androidx.constraintlayout.widget.ConstraintLayout layoutTimeInBodyWATCT
        , androidx.constraintlayout.widget.ConstraintLayout layoutYoungBlood
        , android.widget.TextView tvBodyfitRegistrationNo
        , android.widget.TextView tvBodyfitRegistrationYes
        , android.widget.TextView tvChallengeName
        , android.widget.TextView tvMemberCount
        , android.widget.TextView tvMentorAmwayID
        , android.widget.TextView tvMentorMobile
        , android.widget.TextView tvMentorName
        , android.widget.TextView tvNewLeaderNo
        , android.widget.TextView tvNewLeaderYes
        , android.widget.TextView tvPageTitle
        , android.widget.TextView tvRegisterAmwayID
        , android.widget.TextView tvRegisterDay
        , android.widget.TextView tvRegisterMonth
        , android.widget.TextView tvRegisterSeparator1
        , android.widget.TextView tvRegisterSeparator2
        , android.widget.TextView tvRegisterYear
        , android.widget.TextView tvTextBodyfitRegistration
        , android.widget.TextView tvTextMentorOptional
        , android.widget.TextView tvTextNewLeader
        , android.widget.TextView tvTextRegister
        , android.widget.TextView tvTextRegisterAmwayID
        , android.widget.TextView tvTextRegisterContactableMobile
        , android.widget.TextView tvTextRegisterID
        , android.widget.TextView tvTextRegisterInvoice
        , android.widget.TextView tvTextRegisterName
        , android.widget.TextView tvTextRegisterSKU
        , android.widget.TextView tvTextRegisterSerialInBodyWATCH
        , android.widget.TextView tvTextRegisterTimeInBoydWATCH
        , android.widget.TextView tvTextTeamLeader
        , android.widget.TextView tvTextTeamName
        , android.webkit.WebView webView
        ) {
        // ViewDataBinding receives the component, root and observable count first. The assignments
        // that follow only copy view references.
        super(_bindingComponent, _root, _localFieldCount);
        this.btBack = btBack;
        this.btnRegisterChallenge = btnRegisterChallenge;
        this.challengeFragmentContainer = challengeFragmentContainer;
        this.etMentorAmwayID = etMentorAmwayID;
        this.etMentorContactableMobile = etMentorContactableMobile;
        this.etMentorName = etMentorName;
        this.etRegisterContactableMobile = etRegisterContactableMobile;
        this.etRegisterID = etRegisterID;
        this.etRegisterInvoice = etRegisterInvoice;
        this.etRegisterName = etRegisterName;
        this.etRegisterSKU = etRegisterSKU;
        this.etRegisterSerialInBodyWATCH = etRegisterSerialInBodyWATCH;
        this.etTeamName = etTeamName;
        this.layoutHeader = layoutHeader;
        this.layoutMentor = layoutMentor;
        this.layoutTeam = layoutTeam;
        this.layoutTimeInBodyWATCT = layoutTimeInBodyWATCT;
        this.layoutYoungBlood = layoutYoungBlood;
        this.tvBodyfitRegistrationNo = tvBodyfitRegistrationNo;
        this.tvBodyfitRegistrationYes = tvBodyfitRegistrationYes;
        this.tvChallengeName = tvChallengeName;
        this.tvMemberCount = tvMemberCount;
        this.tvMentorAmwayID = tvMentorAmwayID;
        this.tvMentorMobile = tvMentorMobile;
        this.tvMentorName = tvMentorName;
        this.tvNewLeaderNo = tvNewLeaderNo;
        this.tvNewLeaderYes = tvNewLeaderYes;
        this.tvPageTitle = tvPageTitle;
        this.tvRegisterAmwayID = tvRegisterAmwayID;
        this.tvRegisterDay = tvRegisterDay;
        this.tvRegisterMonth = tvRegisterMonth;
        this.tvRegisterSeparator1 = tvRegisterSeparator1;
        this.tvRegisterSeparator2 = tvRegisterSeparator2;
        this.tvRegisterYear = tvRegisterYear;
        this.tvTextBodyfitRegistration = tvTextBodyfitRegistration;
        this.tvTextMentorOptional = tvTextMentorOptional;
        this.tvTextNewLeader = tvTextNewLeader;
        this.tvTextRegister = tvTextRegister;
        this.tvTextRegisterAmwayID = tvTextRegisterAmwayID;
        this.tvTextRegisterContactableMobile = tvTextRegisterContactableMobile;
        this.tvTextRegisterID = tvTextRegisterID;
        this.tvTextRegisterInvoice = tvTextRegisterInvoice;
        this.tvTextRegisterName = tvTextRegisterName;
        this.tvTextRegisterSKU = tvTextRegisterSKU;
        this.tvTextRegisterSerialInBodyWATCH = tvTextRegisterSerialInBodyWATCH;
        this.tvTextRegisterTimeInBoydWATCH = tvTextRegisterTimeInBoydWATCH;
        this.tvTextTeamLeader = tvTextTeamLeader;
        this.tvTextTeamName = tvTextTeamName;
        this.webView = webView;
    }

    /**
     * Uses the default DataBindingComponent from DataBindingUtil. root supplies layout params, and
     * attachToRoot decides whether the inflated view is added to root, as in LayoutInflater.
     */
    @NonNull
    public static WtaChallengeRegisterActivityBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Deprecated overload that takes the component explicitly. inflateInternal inflates the layout
     * and returns its binding, which this cast narrows to the declared type.
     */
    @NonNull
    @Deprecated
    public static WtaChallengeRegisterActivityBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (WtaChallengeRegisterActivityBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.wta_challenge_register_activity, root, attachToRoot, component);
    }
    /**
     * For inflating with no parent, for example as an activity content view. It passes through the
     * deprecated overload below with the default component.
     */
    @NonNull
    public static WtaChallengeRegisterActivityBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Passes a null parent and false for attachToRoot. The returned root view therefore gets no
     * layout params from a container and is not added to one.
     */
    @NonNull
    @Deprecated
    public static WtaChallengeRegisterActivityBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        return (WtaChallengeRegisterActivityBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.wta_challenge_register_activity, null, false, component);
    }
    /**
     * Attaches to a view already inflated from this layout instead of inflating a new one, using
     * the default component.
     */
    public static WtaChallengeRegisterActivityBinding bind(@NonNull android.view.View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Delegates to ViewDataBinding.bind with this layout's id, which picks the binding class for
     * that layout. The cast assumes the view was inflated from it.
     */
    @Deprecated
    public static WtaChallengeRegisterActivityBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        return (WtaChallengeRegisterActivityBinding)bind(component, view, R.layout.wta_challenge_register_activity);
    }
}
