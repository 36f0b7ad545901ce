/*
 * Hands a font load result to the callback on the handler's thread. dispatchResult treats status 0
 * as success and posts a TypefaceSuccessRunnable with the typeface. Any other status is posted in
 * a FontFailureRunnable as the failure code.
 */
package font.callback;

import android.graphics.Typeface;
import android.os.Handler;

import fonts.FontRequestCallback;
import typeface.TypefaceLoader;

public final class FontCallbackDispatcher {
    public final FontRequestCallback callback;
    public final Handler handler;

    public FontCallbackDispatcher(TypefaceLoader.FontRequestResultHolder callback, Handler handler) {
        this.callback = callback;
        this.handler = handler;
    }

    public final void dispatchResult(FontLoader.FontResult result) {
        int statusCode = result.status;
        if (statusCode == 0) {
            Typeface tf = result.typeface;
            FontRequestCallback callback = this.callback;
            handler.post(new TypefaceSuccessRunnable(callback, tf));
        } else {
            FontRequestCallback callback2 = this.callback;
            handler.post(new FontFailureRunnable(callback2, statusCode));
        }
    }
}
