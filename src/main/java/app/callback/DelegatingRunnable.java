/*
 * Runs the MainActivity's audioProcessor on whatever thread executes this runnable.
 */
package app.callback;

import com.midador.carltune.MainActivity;

public final class DelegatingRunnable implements Runnable {

    private final MainActivity activity;

    public DelegatingRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.audioProcessor.run();
    }
}
