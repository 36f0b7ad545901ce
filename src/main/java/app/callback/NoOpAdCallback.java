package app.callback;

import com.midador.carltune.LaunchActivity;

/**
 * Ad callback that ignores the ready signal; it neither loads an ad nor changes any state.
 */
public final class NoOpAdCallback implements l3.b_2 {
    @Override
    public final void a() {
        int i = LaunchActivity.NO_FLAGS;
    }
}
