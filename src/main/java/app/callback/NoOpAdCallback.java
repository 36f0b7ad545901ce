/*
 * Implements l3.b_2 with an empty a(), so calling it has no effect.
 */
package app.callback;

public final class NoOpAdCallback implements l3.b_2 {
    @Override
    public final void a() {
    }
}
