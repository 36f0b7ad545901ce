/*
 * Receives the position and id of a sound chosen from a popup list.
 */
package app.callback;

public interface SoundSelectCallback {
    void onSoundSelected(int position, long id);
}
