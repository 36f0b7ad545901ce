package app.callback;

import com.midador.carltune.SdkHolder;

import java.util.List;

import jobs.SoundRequest;
import model.ToneEntry;
import sync.SyncGuard;

public final class TaskCallbackAdapter implements SdkHolder.Listener, SyncGuard.GuardedTask {
    public final Object state;

    public TaskCallbackAdapter(Object state) {
        this.state = state;
    }

    /**
     * Casts state to SoundRequest, which throws for other types, plays each loaded entry in list
     * order, and returns null.
     */
    @Override
    public final Object execute() {
        SoundRequest request = (SoundRequest) this.state;
        for (ToneEntry entry : (List<ToneEntry>) request.source.loadEntries()) {
            request.player.play(entry, 1);
        }
        return null;
    }
}
