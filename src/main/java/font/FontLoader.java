/*
 * A lazy static cache: the first load for an index reads the font resource, and later calls return
 * the same Typeface whatever context they pass.
 */
package font;

import android.content.Context;
import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

import com.midador.carltune.R;

/** The app's two typefaces, loaded once: index 0 the note-name font, 1 the large-name font. */
public final class FontLoader {

    private static final Typeface[] cache = new Typeface[2];

    public static Typeface load(Context context, int index) {
        // index must be 0 or 1, or it overruns the two-slot array.
        if (cache[index] == null) {
            cache[index] = ResourcesCompat.getFont(context, index == 0 ? R.font.note_font : R.font.name_font);
        }
        return cache[index];
    }
}
