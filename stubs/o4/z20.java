// Stand-in for Google Mobile Ads (not served here): its load executor, which here runs loads on the main thread.
package o4;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class z20 {
    public static final Executor b = new Handler(Looper.getMainLooper())::post;
}
