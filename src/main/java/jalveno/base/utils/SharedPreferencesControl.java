/*
 * Keeps app settings as a singleton over one private SharedPreferences file, and stores every
 * value in it as an encrypted string. The typed getters read the string, decrypt it and parse it
 * into the wanted type. The savers turn the value into text, encrypt it and commit. Encryption
 * uses PBEWithMD5AndDES with a fixed password, a salt taken from the device's ANDROID_ID and 20
 * iterations, and the result is Base64 text. Call init on shared() before use: the getters fall
 * back when no context is set, but the savers and removers use _context directly.
 */
package jalveno.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

public class SharedPreferencesControl {
    public final static String SHARED_PREFERENCES =  "YOUNGBODYKEY_SHARED";
    protected static final String UTF8 = "utf-8";
    /**
     * This is the password for key derivation, and changing it stops every stored value from
     * decrypting.
     */
    private static final char[] SEKRIT = "SEKRIT_PLACEHOLDER".toCharArray();
    static SharedPreferencesControl _shared = null;
    private Context _context = null;

    public Context getContext() {
        return _context;
    }

    /**
     * Creates the instance lazily under the class lock, so concurrent first calls share one
     * object.
     */
    public static SharedPreferencesControl shared() {
        synchronized(SharedPreferencesControl.class) {
            if (_shared == null) _shared = new SharedPreferencesControl();
        }
        return _shared;
    }

    /**
     * Returns the singleton so calls can be chained, as in shared().init(ctx).getPreferences(key).
     */
    public SharedPreferencesControl init(Context context) {
        _context = context;
        return _shared;
    }

    public String getPreferences(String preferencesKey) {
        // Both a missing key and a missing context give an empty string.
        if (_context == null) return "";
        SharedPreferences pref = _context.getSharedPreferences(SHARED_PREFERENCES, Activity.MODE_PRIVATE);
        String rtnString = pref.getString(preferencesKey, null);
        if (rtnString != null) rtnString = decrypt(rtnString);
        return (rtnString != null) ? rtnString : "";
    }

    public String getPreferences(String preferencesKey, String defaultValue) {
        if (_context == null) return defaultValue;
        if (_context.getSharedPreferences(SHARED_PREFERENCES, Activity.MODE_PRIVATE) == null) return defaultValue;
        SharedPreferences pref = _context.getSharedPreferences(SHARED_PREFERENCES, Activity.MODE_PRIVATE);
        String rtnString = pref.getString(preferencesKey, null);
        if (rtnString != null) rtnString = decrypt(rtnString);
        return (rtnString != null) ? rtnString : defaultValue;
    }

    public int getPreferencesWithInteger(String preferencesKey, int defaultValue) {
        if (_context == null) return defaultValue;
        SharedPreferences pref = _context.getSharedPreferences(SHARED_PREFERENCES, Activity.MODE_PRIVATE);
        String rtnString = pref.getString(preferencesKey, null);
        if (rtnString != null) rtnString = decrypt(rtnString);
        // Throws NumberFormatException when the stored text is not an integer; for example, a
        // value saved with the float 1.5f is stored as "1.5" and fails here.
        return (rtnString != null) ? Integer.parseInt(rtnString) : defaultValue;
    }

    public float getPreferencesWithFloat(String preferencesKey, float defaultValue) {
        if (_context == null) return defaultValue;
        SharedPreferences pref = _context.getSharedPreferences(SHARED_PREFERENCES, Activity.MODE_PRIVATE);
        String rtnString = pref.getString(preferencesKey, null);
        if (rtnString != null) rtnString = decrypt(rtnString);
        // Accepts integer text as well, so a value saved as 3 reads back as 3.0.
        return (rtnString != null) ? Float.parseFloat(rtnString) : defaultValue;
    }

    public boolean getPreferences(String preferencesKey, boolean defaultValue) {
        // With no context this returns false whatever defaultValue is, while a missing key returns
        // defaultValue.
        if (_context == null) return false;
        if (_context.getSharedPreferences(SHARED_PREFERENCES, Activity.MODE_PRIVATE) == null) return false;
        SharedPreferences pref = _context.getSharedPreferences(SHARED_PREFERENCES, Activity.MODE_PRIVATE);
        String rtnString = pref.getString(preferencesKey, null);
        if (rtnString != null) rtnString = decrypt(rtnString);
        // parseBoolean gives true only for "true" in any letter case; any other stored text reads
        // as false.
        return (rtnString != null) ? Boolean.parseBoolean(rtnString) : defaultValue;
    }

    public void savePreferences(String preferencesKey, String value) {
        SharedPreferences pref = _context.getSharedPreferences(SHARED_PREFERENCES, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(preferencesKey, encrypt(value));
        // commit writes synchronously, so the value is on disk before the method returns.
        editor.commit();
    }

    public void savePreferences(String preferencesKey, int value) {
        SharedPreferences pref = _context.getSharedPreferences(SHARED_PREFERENCES, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(preferencesKey, encrypt(value + ""));
        editor.commit();
    }

    public void savePreferences(String preferencesKey, boolean value) {
        SharedPreferences pref = _context.getSharedPreferences(SHARED_PREFERENCES, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(preferencesKey, encrypt(value + ""));
        editor.commit();
    }

    public void savePreferences(String preferencesKey, float value) {
        SharedPreferences pref = _context.getSharedPreferences(SHARED_PREFERENCES, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(preferencesKey, encrypt(value + ""));
        editor.commit();
    }

    public void savePreferences(String preferencesKey, double value) {
        SharedPreferences pref = _context.getSharedPreferences(SHARED_PREFERENCES, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // The double is stored as text; getPreferencesWithFloat can read it back, but only at
        // float precision.
        editor.putString(preferencesKey, encrypt(value + ""));
        editor.commit();
    }

    public void removePreferences(String preferencesKey) {
        SharedPreferences pref = _context.getSharedPreferences(SHARED_PREFERENCES, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.remove(preferencesKey);
        editor.commit();
    }

    public void removeAllPreferences() {
        SharedPreferences pref = _context.getSharedPreferences(SHARED_PREFERENCES, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Removes every key in this preferences file, not only the keys written through this
        // class.
        editor.clear();
        editor.commit();
    }

    protected String encrypt(String value) {
        try {
            // A null value encrypts empty input, so it reads back as an empty string rather than
            // as a missing key.
            byte[] input = value == null ? new byte[0] : value.getBytes(UTF8);


            SecretKey key = SecretKeyFactory.getInstance("PBEWithMD5AndDES").generateSecret(new PBEKeySpec(SEKRIT));
            // The salt comes from ANDROID_ID, so stored values decrypt only while the device keeps
            // the same ID.
            PBEParameterSpec pbeParamSpec = new PBEParameterSpec(Settings.Secure.getString(_context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID).getBytes(UTF8), 20);

            Cipher cipher = Cipher.getInstance("PBEWithMD5AndDES");
            cipher.init(Cipher.ENCRYPT_MODE, key, pbeParamSpec);

            input = cipher.doFinal(input);
            // Result
            String resultString  = new String(Base64.encode(input, Base64.NO_WRAP), UTF8);
            return resultString;
        } catch (Exception e) {
            // Any failure becomes unchecked, so a value that cannot be decrypted makes the getters
            // throw instead of returning their default.
            throw new RuntimeException(e);
        }
    }

    protected String decrypt(String value) {
        try {
            byte[] input = value == null ? new byte[0] : Base64.decode(value, Base64.DEFAULT);

            SecretKey key = SecretKeyFactory.getInstance("PBEWithMD5AndDES").generateSecret(new PBEKeySpec(SEKRIT));
            PBEParameterSpec pbeParamSpec = new PBEParameterSpec(Settings.Secure.getString(_context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID).getBytes(UTF8), 20);

            Cipher cipher = Cipher.getInstance("PBEWithMD5AndDES");
            cipher.init(Cipher.DECRYPT_MODE, key, pbeParamSpec);
            String resultString  = new String(cipher.doFinal(input), UTF8);
            return resultString;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

}
