/*
 * Persists one user's login, challenge and assessment values as named items through
 * NemoPreferManager. Each value gets a static getter and setter pair that builds a fresh
 * NemoPreferManager from the given Context, reads or writes one key, and keeps no state of its
 * own. Most values are stored as Strings, and two flags are stored as booleans.
 * removeBodykeyAssessmentAccessInfo blanks a fixed subset of the String keys by calling the
 * setters in turn. Any Context works, so the helpers can be called from any component without an
 * instance of this class.
 */
package jalveno.base.common;

import android.content.Context;

public class BodykeySeaPreferManager extends NemoPreferManager {

    /**
     * Namespaces the storage keys so callers write TAG.BODYKEY_SEA.X. Only the string values reach
     * storage.
     */
    public static final class TAG{
        public static final class BODYKEY_SEA{
            /**
             * Each constant's string value is the stored key. Renaming a constant is harmless, but
             * changing its value makes anything already saved under the old value unreachable. Two
             * constants with the same value would overwrite each other.
             */
            public static final String NAME = "0x00100001";
            public static final String MOBILE = "0x00100002";
            public static final String PASSWORD = "0x00100003";
            public static final String COUNTRY = "0x00100004";
            public static final String CHALLENGE_ID = "0x00100005";
            public static final String LEADER_EMAIL = "0x00100006";
            public static final String TOTAL_MEMBER = "0x00100007";
            public static final String MINIUM_ABO = "0x00100008";
            public static final String LIFEKEY = "0x00100009";
            /**
             * Declared next to LIFEKEY but holds its own key value, so it is stored separately
             * from LIFEKEY.
             */
            public static final String LIFEKEY_FOR_IGNORE = "0x00100026";
            public static final String LIFEKEY_DIET = "0x00100010";
            public static final String LIFEKEY_ACTIVITY = "0x00100011";
            public static final String LIFEKEY_MINDSET = "0x00100012";
            public static final String LIFEKEY_STRESS = "0x00100013";
            public static final String LIFEKEY_SLEEP = "0x00100014";
            public static final String LIFEKEY_MEAL = "0x00100015";
            public static final String GROUP_ID = "0x00100016";
            public static final String ASSESSMENT_DATE = "0x00100017";
            public static final String ASSESSMENT_MOTIVATION = "0x00100018";
            /**
             * Read and written only by the ...New accessors, and separate from
             * ASSESSMENT_MOTIVATION.
             */
            public static final String ASSESSMENT_MOTIVATION_TEMP = "0x00100025";
            public static final String DDAY = "0x00100019";
            public static final String ADANO = "0x00100020";
            public static final String TARGET_WEIGHT = "0x00100021";
            public static final String FOOD_DB_COUNTRY_CODE = "0x00100022";
            public static final String SAVE_AND_UPDATE_CONFIRM = "0x00100023";
            public static final String ASSESSMENT_MAIN_POPUP = "0x00100024";
            public static final String IS_CREATED_NOTIFICATION_CHANNEL = "0x00100027";
            public static final String IS_SHOW_KEY_RESET_POPUP = "0x00100028";
        }
    }

    /**
     * Only the superclass setup runs here. Every accessor below is static and builds its own
     * NemoPreferManager, so none of them use this instance.
     */
    public BodykeySeaPreferManager(Context context) {
        super(context);
    }

    /**
     * Getter pattern shared by every String value below: build a manager from the context and
     * return getItem for one key. The value for a key that was never written comes from
     * NemoPreferManager.
     */
    public static String getName(Context context) {
        NemoPreferManager prefer = new NemoPreferManager(context);
        return prefer.getItem(TAG.BODYKEY_SEA.NAME);
    }
    /**
     * Setter pattern shared below: putItem with the value exactly as given. Nothing is trimmed or
     * validated, and writing "" is how removeBodykeyAssessmentAccessInfo blanks a value.
     */
    public static void setName(Context context, String buf) {
        NemoPreferManager prefer = new NemoPreferManager(context);
        prefer.putItem(TAG.BODYKEY_SEA.NAME, buf);
    }

    public static String getMobile(Context context) {
        NemoPreferManager prefer = new NemoPreferManager(context);
        return prefer.getItem(TAG.BODYKEY_SEA.MOBILE);
    }
    /**
     * Stored as the caller's raw string, with no formatting applied.
     */
    public static void setMobile(Context context, String buf) {
        NemoPreferManager prefer = new NemoPreferManager(context);
        prefer.putItem(TAG.BODYKEY_SEA.MOBILE, buf);
    }

    public static String getPassword(Context context) {
        NemoPreferManager prefer = new NemoPreferManager(context);
        return prefer.getItem(TAG.BODYKEY_SEA.PASSWORD);
    }
    /**
     * Kept through the same putItem path as the other values, and blanked to "" by
     * removeBodykeyAssessmentAccessInfo.
     */
    public static void setPassword(Context context, String buf) {
        NemoPreferManager prefer = new NemoPreferManager(context);
        prefer.putItem(TAG.BODYKEY_SEA.PASSWORD, buf);
    }

    public static String getCountry(Context context) {
        NemoPreferManager prefer = new NemoPreferManager(context);
        return prefer.getItem(TAG.BODYKEY_SEA.COUNTRY);
    }
    /**
     * Separate from the food DB country code key, so setting one leaves the other unchanged.
     */
    public static void setCountry(Context context, String buf) {
        NemoPreferManager prefer = new NemoPreferManager(context);
        prefer.putItem(TAG.BODYKEY_SEA.COUNTRY, buf);
    }

    public static String getChallengeID(Context context) {
        NemoPreferManager prefer = new NemoPreferManager(context);
        return prefer.getItem(TAG.BODYKEY_SEA.CHALLENGE_ID);
    }
    public static void setChallengeID(Context context, String buf) {
        NemoPreferManager prefer = new NemoPreferManager(context);
        prefer.putItem(TAG.BODYKEY_SEA.CHALLENGE_ID, buf);
    }

    public static String getLeaderEmail(Context context) {
        NemoPreferManager prefer = new NemoPreferManager(context);
        return prefer.getItem(TAG.BODYKEY_SEA.LEADER_EMAIL);
    }
    public static void setLeaderEmail(Context context, String buf) {
        NemoPreferManager prefer = new NemoPreferManager(context);
        prefer.putItem(TAG.BODYKEY_SEA.LEADER_EMAIL, buf);
    }

    /**
     * Stored as a String even though it names a count, so callers must parse it and handle ""
     * after a reset.
     */
    public static String getTotalMember(Context context) {
        NemoPreferManager prefer = new NemoPreferManager(context);
        return prefer.getItem(TAG.BODYKEY_SEA.TOTAL_MEMBER);
    }
    public static void setTotalMember(Context context, String buf) {
        NemoPreferManager prefer = new NemoPreferManager(context);
        prefer.putItem(TAG.BODYKEY_SEA.TOTAL_MEMBER, buf);
    }

    public static String getMiniumABO(Context context) {
        NemoPreferManager prefer = new NemoPreferManager(context);
        return prefer.getItem(TAG.BODYKEY_SEA.MINIUM_ABO);
    }
    /**
     * Stored as a String; callers convert it to a number if they need one.
     */
    public static void setMiniumABO(Context context, String buf) {
        NemoPreferManager prefer = new NemoPreferManager(context);
        prefer.putItem(TAG.BODYKEY_SEA.MINIUM_ABO, buf);
    }

    public static String getGroupID(Context context) {
        NemoPreferManager prefer = new NemoPreferManager(context);
        return prefer.getItem(TAG.BODYKEY_SEA.GROUP_ID);
    }
    public static void setGroupID(Context context, String buf) {
        NemoPreferManager prefer = new NemoPreferManager(context);
        prefer.putItem(TAG.BODYKEY_SEA.GROUP_ID, buf);
    }

    public static String getAssessmentDate(Context context) {
        NemoPreferManager prefer = new NemoPreferManager(context);
        return prefer.getItem(TAG.BODYKEY_SEA.ASSESSMENT_DATE);
    }
    /**
     * Stored as the caller's string, so the date format is whatever the writer chose. After a
     * reset it reads back as "".
     */
    public static void setAssessmentDate(Context context, String buf) {
        NemoPreferManager prefer = new NemoPreferManager(context);
        prefer.putItem(TAG.BODYKEY_SEA.ASSESSMENT_DATE, buf);
    }

    public static String getAssessmentMotivation(Context context) {
        NemoPreferManager prefer = new NemoPreferManager(context);
        return prefer.getItem(TAG.BODYKEY_SEA.ASSESSMENT_MOTIVATION);
    }
    public static void setAssessmentMotivation(Context context, String buf) {
        NemoPreferManager prefer = new NemoPreferManager(context);
        prefer.putItem(TAG.BODYKEY_SEA.ASSESSMENT_MOTIVATION, buf);
    }

    /**
     * Uses the ASSESSMENT_MOTIVATION_TEMP key, not ASSESSMENT_MOTIVATION, so it is independent of
     * getAssessmentMotivation.
     */
    public static String getAssessmentMotivationNew(Context context) {
        NemoPreferManager prefer = new NemoPreferManager(context);
        return prefer.getItem(TAG.BODYKEY_SEA.ASSESSMENT_MOTIVATION_TEMP);
    }
    /**
     * removeBodykeyAssessmentAccessInfo does not touch this key, so the value survives a reset.
     */
    public static void setAssessmentMotivationNew(Context context, String buf) {
        NemoPreferManager prefer = new NemoPreferManager(context);
        prefer.putItem(TAG.BODYKEY_SEA.ASSESSMENT_MOTIVATION_TEMP, buf);
    }

    public static String getLifeKey(Context context) {
        NemoPreferManager prefer = new NemoPreferManager(context);
        return prefer.getItem(TAG.BODYKEY_SEA.LIFEKEY);
    }
    public static void setLifeKey(Context context, String buf) {
        NemoPreferManager prefer = new NemoPreferManager(context);
        prefer.putItem(TAG.BODYKEY_SEA.LIFEKEY, buf);
    }

    /**
     * Not cleared by removeBodykeyAssessmentAccessInfo, unlike LIFEKEY.
     */
    public static String getLifeKeyForIgnore(Context context) {
        NemoPreferManager prefer = new NemoPreferManager(context);
        return prefer.getItem(TAG.BODYKEY_SEA.LIFEKEY_FOR_IGNORE);
    }
    public static void setLifeKeyForIgnore(Context context, String buf) {
        NemoPreferManager prefer = new NemoPreferManager(context);
        prefer.putItem(TAG.BODYKEY_SEA.LIFEKEY_FOR_IGNORE, buf);
    }

    /**
     * The six Lifekey parts below each have their own key, and all of them are blanked on reset.
     */
    public static String getLifekeyDiet(Context context) {
        NemoPreferManager prefer = new NemoPreferManager(context);
        return prefer.getItem(TAG.BODYKEY_SEA.LIFEKEY_DIET);
    }
    public static void setLifekeyDiet(Context context, String buf) {
        NemoPreferManager prefer = new NemoPreferManager(context);
        prefer.putItem(TAG.BODYKEY_SEA.LIFEKEY_DIET, buf);
    }

    public static String getLifekeyActivity(Context context) {
        NemoPreferManager prefer = new NemoPreferManager(context);
        return prefer.getItem(TAG.BODYKEY_SEA.LIFEKEY_ACTIVITY);
    }
    public static void setLifekeyActivity(Context context, String buf) {
        NemoPreferManager prefer = new NemoPreferManager(context);
        prefer.putItem(TAG.BODYKEY_SEA.LIFEKEY_ACTIVITY, buf);
    }

    public static String getLifekeyMindset(Context context) {
        NemoPreferManager prefer = new NemoPreferManager(context);
        return prefer.getItem(TAG.BODYKEY_SEA.LIFEKEY_MINDSET);
    }
    public static void setLifekeyMindset(Context context, String buf) {
        NemoPreferManager prefer = new NemoPreferManager(context);
        prefer.putItem(TAG.BODYKEY_SEA.LIFEKEY_MINDSET, buf);
    }

    public static String getLifekeyStress(Context context) {
        NemoPreferManager prefer = new NemoPreferManager(context);
        return prefer.getItem(TAG.BODYKEY_SEA.LIFEKEY_STRESS);
    }
    public static void setLifekeyStress(Context context, String buf) {
        NemoPreferManager prefer = new NemoPreferManager(context);
        prefer.putItem(TAG.BODYKEY_SEA.LIFEKEY_STRESS, buf);
    }

    public static String getLifekeySleep(Context context) {
        NemoPreferManager prefer = new NemoPreferManager(context);
        return prefer.getItem(TAG.BODYKEY_SEA.LIFEKEY_SLEEP);
    }
    public static void setLifekeySleep(Context context, String buf) {
        NemoPreferManager prefer = new NemoPreferManager(context);
        prefer.putItem(TAG.BODYKEY_SEA.LIFEKEY_SLEEP, buf);
    }

    public static String getLifekeyMeal(Context context) {
        NemoPreferManager prefer = new NemoPreferManager(context);
        return prefer.getItem(TAG.BODYKEY_SEA.LIFEKEY_MEAL);
    }
    public static void setLifekeyMeal(Context context, String buf) {
        NemoPreferManager prefer = new NemoPreferManager(context);
        prefer.putItem(TAG.BODYKEY_SEA.LIFEKEY_MEAL, buf);
    }

    public static String getDDay(Context context) {
        NemoPreferManager prefer = new NemoPreferManager(context);
        return prefer.getItem(TAG.BODYKEY_SEA.DDAY);
    }
    public static void setDDay(Context context, String buf) {
        NemoPreferManager prefer = new NemoPreferManager(context);
        prefer.putItem(TAG.BODYKEY_SEA.DDAY, buf);
    }

    /**
     * Blanked on reset along with DDay.
     */
    public static String getADANo(Context context) {
        NemoPreferManager prefer = new NemoPreferManager(context);
        return prefer.getItem(TAG.BODYKEY_SEA.ADANO);
    }
    public static void setADANo(Context context, String buf) {
        NemoPreferManager prefer = new NemoPreferManager(context);
        prefer.putItem(TAG.BODYKEY_SEA.ADANO, buf);
    }

    /**
     * Not cleared by removeBodykeyAssessmentAccessInfo.
     */
    public static String getTargetWeight(Context context) {
        NemoPreferManager prefer = new NemoPreferManager(context);
        return prefer.getItem(TAG.BODYKEY_SEA.TARGET_WEIGHT);
    }
    public static void setTargetWeight(Context context, String buf) {
        NemoPreferManager prefer = new NemoPreferManager(context);
        prefer.putItem(TAG.BODYKEY_SEA.TARGET_WEIGHT, buf);
    }

    public static String getFoodDBCountryCode(Context context) {
        NemoPreferManager prefer = new NemoPreferManager(context);
        return prefer.getItem(TAG.BODYKEY_SEA.FOOD_DB_COUNTRY_CODE);
    }
    /**
     * Not cleared on reset, so it outlives the login values.
     */
    public static void setFoodDBCountryCode(Context context, String buf) {
        NemoPreferManager prefer = new NemoPreferManager(context);
        prefer.putItem(TAG.BODYKEY_SEA.FOOD_DB_COUNTRY_CODE, buf);
    }

    public static String getSaveAndUpdateConfirm(Context context) {
        NemoPreferManager prefer = new NemoPreferManager(context);
        return prefer.getItem(TAG.BODYKEY_SEA.SAVE_AND_UPDATE_CONFIRM);
    }
    /**
     * Not part of the reset subset.
     */
    public static void setSaveAndUpdateConfirm(Context context, String buf) {
        NemoPreferManager prefer = new NemoPreferManager(context);
        prefer.putItem(TAG.BODYKEY_SEA.SAVE_AND_UPDATE_CONFIRM, buf);
    }

    public static String getAssessmentMainPopup(Context context) {
        NemoPreferManager prefer = new NemoPreferManager(context);
        return prefer.getItem(TAG.BODYKEY_SEA.ASSESSMENT_MAIN_POPUP);
    }
    public static void setAssessmentMainPopup(Context context, String buf) {
        NemoPreferManager prefer = new NemoPreferManager(context);
        prefer.putItem(TAG.BODYKEY_SEA.ASSESSMENT_MAIN_POPUP, buf);
    }

    /**
     * Boolean flag read with getBooleanItem instead of getItem. Neither flag is touched by
     * removeBodykeyAssessmentAccessInfo.
     */
    public static boolean getIsCreatedNotificationChannel(Context context) {
        NemoPreferManager prefer = new NemoPreferManager(context);
        return prefer.getBooleanItem(TAG.BODYKEY_SEA.IS_CREATED_NOTIFICATION_CHANNEL);
    }
    public static void setIsCreatedNotificationChannel(Context context, boolean is) {
        NemoPreferManager prefer = new NemoPreferManager(context);
        prefer.putBooleanItem(TAG.BODYKEY_SEA.IS_CREATED_NOTIFICATION_CHANNEL, is);
    }

    public static boolean getIsShowKeyResetPopup(Context context) {
        NemoPreferManager prefer = new NemoPreferManager(context);
        return prefer.getBooleanItem(TAG.BODYKEY_SEA.IS_SHOW_KEY_RESET_POPUP);
    }
    public static void setIsShowKeyResetPopup(Context context, boolean is) {
        NemoPreferManager prefer = new NemoPreferManager(context);
        prefer.putBooleanItem(TAG.BODYKEY_SEA.IS_SHOW_KEY_RESET_POPUP, is);
    }
    /**
     * Writes "" instead of removing entries, so each key still exists afterward.
     * LIFEKEY_FOR_IGNORE, ASSESSMENT_MOTIVATION_TEMP, TARGET_WEIGHT, FOOD_DB_COUNTRY_CODE,
     * SAVE_AND_UPDATE_CONFIRM and both boolean flags keep their values. Each setter builds its own
     * manager and writes independently, so the order of the calls does not matter.
     */
    public static void removeBodykeyAssessmentAccessInfo(Context context){
        // Clears the stored login and assessment information

        BodykeySeaPreferManager.setName(context, "");
        BodykeySeaPreferManager.setMobile(context, "");

        BodykeySeaPreferManager.setPassword(context, "");
        BodykeySeaPreferManager.setCountry(context, "");
        BodykeySeaPreferManager.setChallengeID(context, "");
        BodykeySeaPreferManager.setLeaderEmail(context, "");
        BodykeySeaPreferManager.setTotalMember(context, "");
        BodykeySeaPreferManager.setMiniumABO(context, "");
        BodykeySeaPreferManager.setLifeKey(context, "");
        BodykeySeaPreferManager.setLifekeyDiet(context, "");
        BodykeySeaPreferManager.setLifekeyActivity(context, "");
        BodykeySeaPreferManager.setLifekeyMindset(context, "");
        BodykeySeaPreferManager.setLifekeyStress(context, "");
        BodykeySeaPreferManager.setLifekeySleep(context, "");
        BodykeySeaPreferManager.setLifekeyMeal(context, "");
        BodykeySeaPreferManager.setGroupID(context, "");
        BodykeySeaPreferManager.setAssessmentDate(context, "");
        BodykeySeaPreferManager.setDDay(context, "");
        BodykeySeaPreferManager.setADANo(context, "");

        BodykeySeaPreferManager.setAssessmentMainPopup(context, "");
        BodykeySeaPreferManager.setAssessmentMotivation(context, "");
    }
}
