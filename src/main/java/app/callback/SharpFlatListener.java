/*
 * Maps the radio choice onto the staff's sb value, 0 for rb_sharp and 1 for any other checked id,
 * then invalidates the staff so it redraws with the change.
 */
package app.callback;

import android.widget.RadioGroup;

import com.midador.carltune.A4Activity;
import com.midador.carltune.R;

public final class SharpFlatListener implements RadioGroup.OnCheckedChangeListener {
    public final A4Activity activity;

    public SharpFlatListener(A4Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        this.activity.soundingStaff.setSb(checkedId == R.id.rb_sharp ? 0 : 1);
        this.activity.soundingStaff.invalidate();
    }
}
