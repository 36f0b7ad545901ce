package androidx.appcompat.widget;

import com.midador.carltune.LaunchActivity;

/**
 * R8-merged app lambda. Kind 2 shows the launch screen's loaded interstitial, then lets the
 * progress ticks go on; while the ad's own screen is in front the ticks wait for onResume.
 */
public final class e2_2 implements Runnable {
    private final int kind;
    private final Object owner;

    public e2_2(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void run() {
        if (kind == 2) {
            LaunchActivity activity = (LaunchActivity) owner;
            activity.adLoader.ad.e(activity);
            activity.scheduleMessageIfAbsent(2, 100);
        }
    }
}
