/*
 * Posts one countdown step to a MainActivity button: it shows the current count, then hands the
 * button to tickCountdown.
 */
package app.callback;

import android.widget.Button;

import com.midador.carltune.MainActivity;

public final class ButtonTextUpdater implements Runnable {

    private final MainActivity activity;
    private final Button button;

    public ButtonTextUpdater(MainActivity activity, Button button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void run() {
        button.setText(String.valueOf(activity.countdown));
        // The text is set before tickCountdown runs, so the button shows the count as it was on
        // entry.
        activity.tickCountdown(button);
    }
}
