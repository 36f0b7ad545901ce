/*
 * A click handler that owns no behaviour of its own: it keeps a reference to the MainActivity and
 * hands every click to two calls on it, in a fixed order.
 */
package app.callback;

import android.content.Intent;
import android.view.View;

import com.midador.carltune.A4Activity;
import com.midador.carltune.MainActivity;

public final class A4ClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public A4ClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Listening stops before A4Activity is launched with request code 101.
        activity.stopListening();
        activity.startActivityWithAd(new Intent(activity, A4Activity.class), 101);
    }
}
