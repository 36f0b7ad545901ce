/*
 * Passes each click, with its view, straight to the activity's onClickUpDown handler.
 */
package app.callback;

import android.view.View;

import com.midador.carltune.A4Activity;

public final class A4UpDownClickListener implements View.OnClickListener {
    public final A4Activity activity;

    public A4UpDownClickListener(A4Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        A4Activity activity = this.activity;
        activity.onClickUpDown(v);
    }
}
