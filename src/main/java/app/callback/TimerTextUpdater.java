/*
 * A Runnable holding a string prepared by whoever creates it. run only sets timerText, so the
 * text's format is decided outside this class and nothing in current changes.
 */
package app.callback;

import com.midador.carltune.MetronomeActivity;

/** Shows the metronome's running time on its timer label. */
public final class TimerTextUpdater implements Runnable {
    private final MetronomeActivity activity;
    private final String text;

    public TimerTextUpdater(MetronomeActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void run() {
        activity.timerText.setText(text);
    }
}
