/*
 * Swaps the icons on two image views when a toggle changes. Checked puts the straighten icon on
 * the first view and the center-align icon on the second; unchecked reverses them.
 */
package app.callback;

import android.widget.CompoundButton;
import android.widget.ImageView;

import com.midador.carltune.R;
import com.midador.carltune.ViewOptActivity;

public final class ImageAlignToggleListener implements CompoundButton.OnCheckedChangeListener {

    private final ViewOptActivity activity;
    private final ImageView imageView1;
    private final ImageView imageView2;

    public ImageAlignToggleListener(ViewOptActivity activity, ImageView imageView1, ImageView imageView2) {
        this.activity = activity;
        this.imageView1 = imageView1;
        this.imageView2 = imageView2;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // Each state sets both views, so the pair never shows the same icon twice.
        if (checked) {
            imageView1.setImageResource(R.drawable.ic_baseline_straighten_24);
            imageView2.setImageResource(R.drawable.ic_baseline_format_align_center_24);
        } else {
            imageView1.setImageResource(R.drawable.ic_baseline_format_align_center_24);
            imageView2.setImageResource(R.drawable.ic_baseline_straighten_24);
        }
    }
}
