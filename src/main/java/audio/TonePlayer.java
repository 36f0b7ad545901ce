/*
 * Builds one static PCM buffer per tone and loops it. play stops the previous track, fills a
 * buffer holding a whole number of sine cycles so the loop joins without a jump, and starts a new
 * AudioTrack. stop halts that track and releases it.
 */
package audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/** Sounds a steady tone at a frequency through an AudioTrack until stopped. */
public final class TonePlayer {

    private static final int RATE = 44100;

    /** the waveform; 0 is a sine, the only one there is */
    public final int waveform;
    /** the AudioTrack of the last tone, or null before the first */
    public AudioTrack track;

    public TonePlayer(int waveform) {
        this.waveform = waveform;
    }

    /** Starts a looping tone; a whole number of cycles fills about one second of 16-bit samples. */
    public void play(float hz) {
        stop();
        int cycles = Math.max(1, Math.round(hz));
        // At 440 Hz, cycles is 440 and length is 44100, exactly one second. At 441.5 Hz, cycles is
        // 442 and length is 44150, so the tone plays at 442 × 44100 / 44150. hz must be positive.
        int length = Math.round(cycles * RATE / hz);
        byte[] pcm = new byte[length * 2];
        for (int i = 0; i < length; i++) {
            short sample = (short) (Math.sin(2 * Math.PI * cycles * i / length) * 0.8 * Short.MAX_VALUE);
            // Each sample is written low byte first, as 16-bit PCM, at 0.8 of full scale.
            pcm[2 * i] = (byte) sample;
            pcm[2 * i + 1] = (byte) (sample >> 8);
        }
        track = new AudioTrack(AudioManager.STREAM_MUSIC, RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, pcm.length, AudioTrack.MODE_STATIC);
        track.write(pcm, 0, pcm.length);
        // A loop count of -1 repeats the whole buffer until stop.
        track.setLoopPoints(0, length, -1);
        track.play();
    }

    public boolean isPlaying() {
        return track != null && track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING;
    }

    public void stop() {
        if (track != null && track.getState() == AudioTrack.STATE_INITIALIZED) {
            track.stop();
            track.release();
        }
    }
}
