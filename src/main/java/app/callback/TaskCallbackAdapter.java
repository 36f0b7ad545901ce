/*
 * Wraps an arbitrary state object as an SdkHolder.Listener, overriding nothing.
 */
package app.callback;

import com.midador.carltune.SdkHolder;

public final class TaskCallbackAdapter implements SdkHolder.Listener {
    public final Object state;

    public TaskCallbackAdapter(Object state) {
        this.state = state;
    }
}
