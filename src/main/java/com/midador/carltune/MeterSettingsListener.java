/*
 * Applies the meter dialog's choices when the user confirms. It reads beats, the beat note value
 * and the subdivision, normalises the subdivision, and only if a value differs from
 * activity.current asks the activity to run a TimeSignatureUpdater once it is stopped.
 */
package com.midador.carltune;

import android.content.DialogInterface;
import android.widget.NumberPicker;
import android.widget.RadioGroup;

import app.callback.TimeSignatureUpdater;

public final class MeterSettingsListener implements DialogInterface.OnClickListener {
    public final NumberPicker beatsPicker;
    public final NumberPicker noteValuePicker;
    public final RadioGroup subdivisionGroup;
    public final MetronomeActivity activity;

    public MeterSettingsListener(MetronomeActivity activity, NumberPicker beatsPicker, NumberPicker noteValuePicker, RadioGroup subdivisionGroup) {
        this.activity = activity;
        this.beatsPicker = beatsPicker;
        this.noteValuePicker = noteValuePicker;
        this.subdivisionGroup = subdivisionGroup;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        boolean changed = false;
        int numBeats = activity.current.tUpper;
        int beatValue = activity.current.tLower;
        int numSubDivs = 4;

        if (activity.current.tUpper != beatsPicker.getValue()) {
            numBeats = beatsPicker.getValue();
            changed = true;
        }

        // Picker index 0 gives 2, index 1 gives 4, and any other index gives 8.
        int newBeatValue = noteValuePicker.getValue() == 0 ? 2 : (noteValuePicker.getValue() == 1 ? 4 : 8);
        if (beatValue != newBeatValue) {
            beatValue = newBeatValue;
            changed = true;
        }

        // Subdivision defaults to 4; rb_n8 selects 8 and rb_n83_tie selects 83.
        if (subdivisionGroup.getCheckedRadioButtonId() == R.id.rb_n8)
            numSubDivs = 8;
        else if (subdivisionGroup.getCheckedRadioButtonId() == R.id.rb_n83_tie)
            numSubDivs = 83;

        // No subdivision for x/8 meters or plain quarter notes in x/4
        if (beatValue == 8 || (beatValue == 4 && numSubDivs == 4)) {
            // For example, 3/4 with rb_n8 keeps 8, any x/8 stores 0, and 4/4 with the default
            // stores 0.
            numSubDivs = 0;
        }

        // Compared after normalising, so choosing 8 in a x/8 meter whose subDiv is already 0
        // counts as no change.
        if (activity.current.subDiv != numSubDivs)
            changed = true;

        if (changed) {
            activity.runWhenStopped(new TimeSignatureUpdater(this, numBeats, beatValue, numSubDivs));
        }
    }
}
