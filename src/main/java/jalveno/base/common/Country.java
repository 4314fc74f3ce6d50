/*
 * Maps between country codes, their localized display names and per-country support email
 * addresses. getName and getCode are inverse lookups through string resources, so a name matches
 * only when it equals the text for the current locale. getEmail accepts either form: it treats the
 * input first as a name, then as a code, and falls back to a general address when neither lookup
 * yields a non-empty one. Every lookup returns an empty string rather than null for unknown input.
 */
package jalveno.base.common;

import jalveno.base.R;

import android.app.Activity;

public class Country {

    /**
     * Two-letter codes identify a country. The three MY: codes add a language suffix to Malaysia,
     * are handled by getName and getCode, and have no email branch of their own.
     */
    public static final String CODE_Australia = "AU";
    public static final String CODE_Brunei = "BN";
    public static final String CODE_Indonesia = "ID";
    public static final String CODE_Malaysia = "MY";
    public static final String CODE_NewZealand = "NZ";
    public static final String CODE_Philippines = "PH";
    public static final String CODE_Singapore = "SG";
    public static final String CODE_Thailand = "TH";
    public static final String CODE_Vietnam = "VN";
    public static final String CODE_Taiwan = "TW";
    public static final String CODE_Malaysia_Malaysia = "MY:ms";
    public static final String CODE_Malaysia_English = "MY:en";
    public static final String CODE_Malaysia_Chinese = "MY:cn";

    /**
     * Lists every code that getName can translate, in declaration order, with the Malaysia
     * language variants last.
     */
    public static final String[] countryCodes = {
            CODE_Australia,
            CODE_Brunei,
            CODE_Indonesia,
            CODE_Malaysia,
            CODE_NewZealand,
            CODE_Philippines,
            CODE_Singapore,
            CODE_Thailand,
            CODE_Vietnam,
            CODE_Taiwan,
            CODE_Malaysia_Malaysia,
            CODE_Malaysia_English,
            CODE_Malaysia_Chinese
    };

    /**
     * Returns the display name for a code from the Activity's resources, so the result follows the
     * app's current language. Null, empty and unknown codes all give an empty string. Example:
     * "TH" gives R.string.countryThailand, "MY:en" gives the English Malaysia variant name, and
     * "th" gives an empty string because matching is case-sensitive.
     */
    public static String getName(Activity context, String code) {

        String countryName = "";

        if (code == null || "".equals(code)) {
            return countryName;
        }

        if (CODE_Australia.equals(code)) {
            countryName = context.getString(R.string.countryAustralia);
        } else if (CODE_Brunei.equals(code)) {
            countryName = context.getString(R.string.countryBrunei);
        } else if (CODE_Indonesia.equals(code)) {
            countryName = context.getString(R.string.countryIndonesia);
        } else if (CODE_Malaysia.equals(code)) {
            countryName = context.getString(R.string.countryMalaysia);
        } else if (CODE_Malaysia_Malaysia.equals(code)) {
            countryName = context.getString(R.string.bodykeychallengeapp_challenge_ui_setting_food_countryMalaysia_Malaysia);
        } else if (CODE_Malaysia_English.equals(code)) {
            countryName = context.getString(R.string.bodykeychallengeapp_challenge_ui_setting_food_countryMalaysia_English);
        } else if (CODE_Malaysia_Chinese.equals(code)) {
            countryName = context.getString(R.string.bodykeychallengeapp_challenge_ui_setting_food_countryMalaysia_Chinese);
        } else if (CODE_NewZealand.equals(code)) {
            countryName = context.getString(R.string.countryNewZealand);
        } else if (CODE_Philippines.equals(code)) {
            countryName = context.getString(R.string.countryPhilippines);
        } else if (CODE_Singapore.equals(code)) {
            countryName = context.getString(R.string.countrySingapore);
        } else if (CODE_Thailand.equals(code)) {
            countryName = context.getString(R.string.countryThailand);
        } else if (CODE_Vietnam.equals(code)) {
            countryName = context.getString(R.string.countryVietnam);
        } else if (CODE_Taiwan.equals(code)) {
            countryName = context.getString(R.string.countryTaiwan);
        }

        return countryName;
    }

    /**
     * Reverse of getName: it compares the given text with each localized name in turn and returns
     * the code of the first equal name. The comparison is exact and case-sensitive, so a name
     * produced under another locale does not match and yields an empty string. If two resources
     * resolve to the same text, the earlier branch wins, which puts plain Malaysia ahead of its
     * language variants.
     */
    public static String getCode(Activity context, String name) {

        String countryCode = "";

        if (name == null || "".equals(name)) {
            return countryCode;
        }

        if (name.equals(context.getString(R.string.countryAustralia))) {
            countryCode = CODE_Australia;
        } else if (name.equals(context.getString(R.string.countryBrunei))) {
            countryCode = CODE_Brunei;
        } else if (name.equals(context.getString(R.string.countryIndonesia))) {
            countryCode = CODE_Indonesia;
        } else if (name.equals(context.getString(R.string.countryMalaysia))) {
            countryCode = CODE_Malaysia;
        } else if (name.equals(context.getString(R.string.bodykeychallengeapp_challenge_ui_setting_food_countryMalaysia_Malaysia))) {
            countryCode = CODE_Malaysia_Malaysia;
        } else if (name.equals(context.getString(R.string.bodykeychallengeapp_challenge_ui_setting_food_countryMalaysia_English))) {
            countryCode = CODE_Malaysia_English;
        } else if (name.equals(context.getString(R.string.bodykeychallengeapp_challenge_ui_setting_food_countryMalaysia_Chinese))) {
            countryCode = CODE_Malaysia_Chinese;
        } else if (name.equals(context.getString(R.string.countryNewZealand))) {
            countryCode = CODE_NewZealand;
        } else if (name.equals(context.getString(R.string.countryPhilippines))) {
            countryCode = CODE_Philippines;
        } else if (name.equals(context.getString(R.string.countrySingapore))) {
            countryCode = CODE_Singapore;
        } else if (name.equals(context.getString(R.string.countryThailand))) {
            countryCode = CODE_Thailand;
        } else if (name.equals(context.getString(R.string.countryVietnam))) {
            countryCode = CODE_Vietnam;
        } else if (name.equals(context.getString(R.string.countryTaiwan))) {
            countryCode = CODE_Taiwan;
        }

        return countryCode;
    }

    public final static String EMAIL_Australia = "contact-au@support.example";
    public final static String EMAIL_Brunei = "contact-bn@support.example";
    public final static String EMAIL_Indonesia = "contact-id@support.example";
    public final static String EMAIL_Malaysia = "contact-my@support.example";
    public final static String EMAIL_NewZealand = "contact-nz@support.example";
    public final static String EMAIL_Philippines = "contact-ph@support.example";
    public final static String EMAIL_Singapore = "contact-sg@support.example";
    public final static String EMAIL_Thailand = "contact-th@support.example";
    public final static String EMAIL_Vietnam = "contact-vn@support.example";
    public final static String EMAIL_Taiwan = "";

    /**
     * The input may be a display name or a code. Example: "SG" is tried first as a name, which
     * normally finds nothing; it is then tried as a code, where getName turns it into the
     * Singapore name and the Singapore address is returned. Input that gives an empty address in
     * both lookups, including null or unknown text, gets the general address below.
     */
    public static String getEmail(Activity context, String countryNameOrCode) {

        String email = "contact@support.example";

        String emailFromName = getEmailByName(context, countryNameOrCode);

        // A non-empty match by name ends the search, so the code lookup runs only when the input
        // was not a recognised name.
        if(emailFromName != null && !"".equals(emailFromName)) {
            return emailFromName;
        }

        String emailFromCode = getEmailByCode(context, countryNameOrCode);

        if(emailFromCode != null && !"".equals(emailFromCode)) {
            return emailFromCode;
        }

        return email;
    }

    /**
     * Resolves the name to a code with getCode and picks that country's address. Malaysia
     * language-variant codes and unrecognised names fall through every branch and give an empty
     * string, so getEmail can try the next lookup.
     */
    public static String getEmailByName(Activity context, String countryName) {

        String email = "";
        String countryCode = Country.getCode(context, countryName);

        if(countryCode == null) {
            return email;
        }

        if(CODE_Australia.equals(countryCode)) {
            email = Country.EMAIL_Australia;
        } else if(CODE_Brunei.equals(countryCode)) {
            email = Country.EMAIL_Brunei;
        } else if(CODE_Indonesia.equals(countryCode)) {
            email = Country.EMAIL_Indonesia;
        } else if(CODE_Malaysia.equals(countryCode)) {
            email = Country.EMAIL_Malaysia;
        } else if(CODE_NewZealand.equals(countryCode)) {
            email = Country.EMAIL_NewZealand;
        } else if(CODE_Philippines.equals(countryCode)) {
            email = Country.EMAIL_Philippines;
        } else if(CODE_Singapore.equals(countryCode)) {
            email = Country.EMAIL_Singapore;
        } else if(CODE_Thailand.equals(countryCode)) {
            email = Country.EMAIL_Thailand;
        } else if(CODE_Vietnam.equals(countryCode)) {
            email = Country.EMAIL_Vietnam;
        } else if(CODE_Taiwan.equals(countryCode)) {
            email = Country.EMAIL_Taiwan;
        }

        return email;
    }

    /**
     * Resolves the code to its localized name with getName, then compares that name with each
     * country's string resource, so the result relies on both methods reading the same resources.
     * A variant code such as "MY:cn" resolves to a variant name that matches no branch here unless
     * its text equals one of the listed names, so the result is then empty.
     */
    public static String getEmailByCode(Activity context, String countryCode) {

        String email = "";
        String countryName = Country.getName(context, countryCode);

        if(countryName == null) {
            return email;
        }

        if(countryName.equals(context.getString(R.string.countryAustralia))) {
            email = Country.EMAIL_Australia;
        } else if(countryName.equals(context.getString(R.string.countryBrunei))) {
            email = Country.EMAIL_Brunei;
        } else if(countryName.equals(context.getString(R.string.countryIndonesia))) {
            email = Country.EMAIL_Indonesia;
        } else if(countryName.equals(context.getString(R.string.countryMalaysia))) {
            email = Country.EMAIL_Malaysia;
        } else if(countryName.equals(context.getString(R.string.countryNewZealand))) {
            email = Country.EMAIL_NewZealand;
        } else if(countryName.equals(context.getString(R.string.countryPhilippines))) {
            email = Country.EMAIL_Philippines;
        } else if(countryName.equals(context.getString(R.string.countrySingapore))) {
            email = Country.EMAIL_Singapore;
        } else if(countryName.equals(context.getString(R.string.countryThailand))) {
            email = Country.EMAIL_Thailand;
        } else if(countryName.equals(context.getString(R.string.countryVietnam))) {
            email = Country.EMAIL_Vietnam;
        } else if(countryName.equals(context.getString(R.string.countryTaiwan))) {
            email = Country.EMAIL_Taiwan;
        }

        return email;
    }

}
