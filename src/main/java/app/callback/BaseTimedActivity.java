/*
 * Gives activities a main-thread Handler with simple timed-message helpers. Every message is
 * routed through HandlerCallbackAdapter to dispatchMessage, which subclasses override to react to
 * each what code.
 */
package app.callback;

import androidx.appcompat.app.AppCompatActivity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public abstract class BaseTimedActivity extends AppCompatActivity {

    /**
     * Bound to the main looper, so messages sent from timer or worker threads are handled on the
     * UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper(), new HandlerCallbackAdapter(this));

    public void dispatchMessage(Message msg) {
        // intentionally left empty for subclasses
    }

    public final void cancelMessage(int what) {
        if (handler.hasMessages(what)) {
            handler.removeMessages(what);
        }
    }

    public final void scheduleMessage(int what, long delayMs) {
        // A delay of zero or below sends the message at once instead of with a delay.
        if (delayMs > 0L) {
            handler.sendEmptyMessageDelayed(what, delayMs);
        } else {
            handler.sendEmptyMessage(what);
        }
    }

    public final void scheduleMessageIfAbsent(int what, long delayMs) {
        // Queues the message only if none with the same what code is pending, so repeated calls do
        // not stack duplicates.
        if (!handler.hasMessages(what)) {
            scheduleMessage(what, delayMs);
        }
    }
}
