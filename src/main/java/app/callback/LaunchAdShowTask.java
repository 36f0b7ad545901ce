/*
 * adLoader.ad must already be non-null when this runs. The call of e on it comes first, and then
 * MSG_PROGRESS is requested with delay 100 through scheduleMessageIfAbsent.
 */
package app.callback;

import com.midador.carltune.LaunchActivity;

/**
 * Shows the launch screen's loaded interstitial, then lets the progress ticks go on; while the
 * ad's own screen is in front the ticks wait for onResume.
 */
public final class LaunchAdShowTask implements Runnable {
    private final LaunchActivity activity;

    public LaunchAdShowTask(LaunchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.adLoader.ad.e(activity);
        activity.scheduleMessageIfAbsent(LaunchActivity.MSG_PROGRESS, 100);
    }
}
