/*
 * Reports a font retrieval failure when the handler runs it. run casts the stored callback to
 * TypefaceLoader.FontRequestResultHolder, takes its inner callback and passes it the stored code,
 * doing nothing when that callback is null.
 */
package font.callback;

import fonts.FontRequestCallback;
import resources.ResourceFonts;
import typeface.TypefaceLoader;

public final class FontFailureRunnable implements Runnable {
    public final FontRequestCallback callback;
    public final int resultCode;

    public FontFailureRunnable(FontRequestCallback callback, int resultCode) {
        this.callback = callback;
        this.resultCode = resultCode;
    }

    @Override
    public final void run() {
        FontRequestCallback resultHolder = this.callback;
        int code = this.resultCode;
        ResourceFonts.FontResultCallback cb
                = ((TypefaceLoader.FontRequestResultHolder) resultHolder).callback;
        if (cb != null) cb.onFontRetrievalFailed(code);
    }
}
