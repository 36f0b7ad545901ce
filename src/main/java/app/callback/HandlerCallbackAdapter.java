/*
 * Adapts BaseTimedActivity's handler to Handler.Callback by forwarding every message to the owning
 * activity's dispatchMessage.
 */
package app.callback;

import android.os.Handler;
import android.os.Message;

public final class HandlerCallbackAdapter implements Handler.Callback {

    private final BaseTimedActivity owner;

    public HandlerCallbackAdapter(BaseTimedActivity owner) {
        this.owner = owner;
    }

    @Override
    public boolean handleMessage(Message msg) {
        owner.dispatchMessage(msg);
        // Returning true marks the message handled, so the Handler's own handleMessage is not
        // called.
        return true;
    }
}
