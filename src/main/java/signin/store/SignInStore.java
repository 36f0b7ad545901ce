/*
 * A single shared SignInStore reads saved sign-in data from the private preferences file
 * "com.google.android.gms.signin". getInstance creates it once under instanceLock, using the
 * application context. Each preference read happens under prefsLock.
 */
package signin.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import common.Checks;

import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;

public final class SignInStore {
    public static final ReentrantLock instanceLock = new ReentrantLock();
    public static SignInStore instance;
    public final ReentrantLock prefsLock = new ReentrantLock();
    public final SharedPreferences prefs;

    public final String getPref(String str) {
        this.prefsLock.lock();
        try {
            // Returns null when the key is absent.
            str = this.prefs.getString(str, null);
            return str;
        } finally {
            this.prefsLock.unlock();
        }
    }

    public final GoogleSignInAccount getSignInAccount() {
        // Two-step lookup: the default entry holds an id, and the account is stored under
        // "googleSignInAccount:" plus that id. For example, "abc" gives the key
        // "googleSignInAccount:abc".
        String pref = getPref("defaultGoogleSignInAccount");
        if (!TextUtils.isEmpty(pref)) {
            int length = String.valueOf(pref).length();
            pref = getPref(new StringBuilder(length + 20).append("googleSignInAccount").append(":").append(pref).toString());
            // Null is returned when the default id is empty or missing, when the keyed entry is
            // absent, or when GoogleSignInAccount.e throws JSONException.
            if (pref != null) {
                try {
                    return GoogleSignInAccount.e(pref);
                } catch (JSONException e) {
                }
            }
        }
        return null;
    }

    public SignInStore(Context context) {
        this.prefs = context.getSharedPreferences("com.google.android.gms.signin", 0);
    }

    public static SignInStore getInstance(Context context) {
        Checks.checkNotNull(context);
        instanceLock.lock();
        try {
            if (instance == null) {
                instance = new SignInStore(context.getApplicationContext());
            }
            return instance;
        } finally {
            instanceLock.unlock();
        }
    }
}
