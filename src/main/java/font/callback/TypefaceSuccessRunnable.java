/*
 * Delivers a retrieved typeface when the handler runs it. run casts the stored callback to
 * TypefaceLoader.FontRequestResultHolder, takes its inner callback and calls onFontRetrieved with
 * the typeface, or does nothing when that inner callback is null.
 */
package font.callback;

import android.graphics.Typeface;

import fonts.FontRequestCallback;
import resources.ResourceFonts;
import typeface.TypefaceLoader;

public final class TypefaceSuccessRunnable implements Runnable {
    public final FontRequestCallback callback;
    public final Typeface typeface;

    public TypefaceSuccessRunnable(FontRequestCallback callback, Typeface typeface) {
        this.callback = callback;
        this.typeface = typeface;
    }

    @Override
    public final void run() {
        FontRequestCallback callback = this.callback;
        Typeface typeface = this.typeface;
        ResourceFonts.FontResultCallback resultCallback
                = ((TypefaceLoader.FontRequestResultHolder) callback).callback;
        if (resultCallback != null) resultCallback.onFontRetrieved(typeface);
    }
}
