package app.callback;

import ads.AdCallback;

import com.midador.carltune.LaunchActivity;

/**
 * Ad callback that ignores the ready signal; it neither loads an ad nor changes any state.
 */
public final class NoOpAdCallback implements AdCallback {
    @Override
    public final void onAdsReady() {
        int i = LaunchActivity.DEFAULT_TUNE;
    }
}
