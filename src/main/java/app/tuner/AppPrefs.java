/*
 * Stores app settings in a private SharedPreferences file; getInstance builds the single instance
 * whose constructor fills the static prefs field, so it must run before any static accessor. Flags
 * are read and written directly, while instance getters cache numeric settings on first read. A
 * parity-tagged timestamp under gmjb, together with the consent and canAd flags, decides whether
 * ads may show.
 */
package app.tuner;

import android.content.Context;
import android.content.SharedPreferences;

public final class AppPrefs {

    public static SharedPreferences prefs;

    public static AppPrefs instance = null;

    /**
     * Synchronized so concurrent first calls build one instance; later calls ignore their context.
     */
    public static synchronized AppPrefs getInstance(Context context) {

        if (instance == null)
            instance = new AppPrefs(context);

        return instance;
    }

    public AppPrefs(Context context) {

        prefs = context.getSharedPreferences("CarlTunePrefs", Context.MODE_PRIVATE);
    }

    public static boolean isConsentNotGiven() {
        return !prefs.getBoolean("consent", false);
    }

    public static boolean isGmjbEvenStamp() {

        long gmjb = prefs.getLong("gmjb", -1L);

        // A missing key reads as -1, so any stored stamp counts and its parity decides.
        if (gmjb > -1L)
            return gmjb % 2 == 0;

        // With no stamp stored yet, an odd one is written so later calls also read false.
        stampGmjb(false);
        return false;
    }

    /** Stores the current time, adjusted to be even or odd as requested. */
    public static void stampGmjb(boolean even) {

        long stamp = System.currentTimeMillis();
        long mod2 = stamp % 2;

        // For 1001 with even true the stored value is 1000; for 1000 with even false it is 1001.
        if (even) {
            if (mod2 == 1)
                stamp -= 1;
        } else {
            if (mod2 == 0)
                stamp += 1;
        }

        SharedPreferences.Editor edit = prefs.edit();
        edit.putLong("gmjb", stamp);
        edit.apply();
    }

    public static boolean canShowAds() {

        // With an odd stamp and both flags unset, consent counts as not given, so the result is
        // true.
        if (isGmjbEvenStamp())
            return false;

        return prefs.getBoolean("canAd", false) || isConsentNotGiven();
    }

    /** The tuner's sensitive (true) or accurate (false) reading. */
    public static boolean isSensitive() {
        return prefs.getBoolean("soa", false);
    }

    /** Whether the start-up check of this launch has completed. */
    public static void setCheckCompleted(boolean completed) {
        prefs.edit().putBoolean("check_completed", completed).apply();
    }

    /** The result of the last completed start-up check. */
    public static void setCheckResult(boolean passed) {
        prefs.edit().putBoolean("check_result", passed).apply();
    }

    /** Only an earlier check that passed lets the start skip the check. */
    public static boolean shouldSkipCheck() {
        return prefs.getBoolean("check_result", false);
    }

    public static void setIadTimestamp(long timestamp) {

        SharedPreferences.Editor edit = prefs.edit();
        edit.putLong("iadts", timestamp);
        edit.apply();
    }

    public static int getTuneType() {
        prefs.getInt("tune_type", 1);
        return prefs.getInt("tune_type", 1);
    }

    // =========== CACHED PREFERENCE VALUES =============

    public float a4Value = -1;
    /**
     * Each cached field stays -1 until its getter first loads it; stored changes made after that
     * are not seen by this instance.
     */
    public int sharpFlat = -1;

    public int transposeSemitones = -1;
    public int transposeNote = -1;
    public int keyName = -1;

    public final float getA4Value() {

        if (a4Value == -1)
            a4Value = prefs.getFloat("a4_value", 440.0f);

        return a4Value;
    }

    public final int getSharpFlat() {

        if (sharpFlat == -1)
            sharpFlat = prefs.getInt("sharp_flat", 0);

        return sharpFlat;
    }

    public final int getTransposeSemitones() {

        if (transposeSemitones == -1)
            transposeSemitones = prefs.getInt("transSb", 1);

        return transposeSemitones;
    }

    public final int getTransposeNote() {

        if (transposeNote == -1)
            transposeNote = prefs.getInt("transNote", 48);

        return transposeNote;
    }

    public final int getKeyName() {

        // Any negative value, not just -1, triggers a reload.
        if (keyName < 0)
            keyName = prefs.getInt("key_name", 0);

        return keyName;
    }
}
