/*
 * Opens the main menu dialog when clicked. It stops the activity listening, inflates the menu
 * layout and routes each row's clicks to the activity's menuClickListener. It then decides whether
 * the ratio row is wired or its label hidden, and stores the built dialog in activity.menuDialog
 * before showing it.
 */
package app.callback;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.midador.carltune.MainActivity;
import com.midador.carltune.R;

import app.tuner.AppPrefs;

public final class MenuClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public MenuClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Listening is stopped before the dialog appears and is not restarted here.
        activity.stopListening();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_menu, null);
        view.findViewById(R.id.layout_color).setOnClickListener(activity.menuClickListener);
        view.findViewById(R.id.layout_note_name).setOnClickListener(activity.menuClickListener);
        view.findViewById(R.id.layout_tunetype).setOnClickListener(activity.menuClickListener);
        view.findViewById(R.id.layout_rotate).setOnClickListener(activity.menuClickListener);
        view.findViewById(R.id.layout_info).setOnClickListener(activity.menuClickListener);
        view.findViewById(R.id.layout_cent).setOnClickListener(activity.menuClickListener);
        view.findViewById(R.id.layout_pitch_pipe).setOnClickListener(activity.menuClickListener);
        view.findViewById(R.id.layout_metronome).setOnClickListener(activity.menuClickListener);
        // Phones wire the ratio row in portrait, and in landscape only when ads cannot be shown;
        // otherwise only its label is hidden.
        if (!activity.isTablet) {
            if (!activity.isPortrait()) {
                if (AppPrefs.canShowAds()) {
                    // Invisible, so the label keeps its space in the layout.
                    view.findViewById(R.id.tv_ratio).setVisibility(View.INVISIBLE);
                } else {
                    view.findViewById(R.id.layout_ratio).setOnClickListener(activity.menuClickListener);
                }
            } else {
                view.findViewById(R.id.layout_ratio).setOnClickListener(activity.menuClickListener);
            }
        } else {
            // 4 is View.INVISIBLE: tablets hide the ratio label and leave the ratio row unwired.
            view.findViewById(R.id.tv_ratio).setVisibility(4);
        }
        builder.setView(view);
        AlertDialog dialog = activity.menuDialog = builder.create();
        dialog.show();
    }
}
