/*
 * Runs on the UI thread to refresh the privacy-options row of AppInfoActivity. It shows a check
 * icon when privOpt is set and a chevron otherwise, then passes the new flag together with the
 * stored one to the activity.
 */
package app.callback;

import android.widget.ImageView;

import app.tuner.AppPrefs;

import com.midador.carltune.AppInfoActivity;
import com.midador.carltune.R;

public final class ArrowIconUpdater implements Runnable {

    private final AppInfoActivity activity;
    private final boolean privOpt;
    private final AppPrefs prefs;

    public ArrowIconUpdater(AppInfoActivity activity, boolean privOpt, AppPrefs prefs) {
        this.activity = activity;
        this.privOpt = privOpt;
        this.prefs = prefs;
    }

    @Override
    public void run() {
        int res = privOpt
                ? R.drawable.ic_outline_check_36
                : R.drawable.ic_chevron_right_black_36dp;
        ((ImageView) activity.findViewById(R.id.iv_arrowright)).setImageResource(res);
        // Reads the value last saved under "privOpt" (ConsentResultListener writes it). This
        // relies on AppPrefs.prefs having been set up by an earlier AppPrefs.getInstance call.
        boolean wasPrivOpt = AppPrefs.prefs.getBoolean("privOpt", false);
        activity.updatePrivacyOptionVisibility(privOpt, wasPrivOpt);
    }
}
