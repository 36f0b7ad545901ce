// Stand-in for TarsosDSP (not served here): AndroidAudioInputStream, PCM16 bytes read from an AudioRecord.
package o4;

import android.media.AudioRecord;

public final class df0 {
    private final AudioRecord record;
    public final m2.b_2 format;

    public df0(AudioRecord record, m2.b_2 format) {
        this.record = record;
        this.format = format;
    }

    public int read(byte[] buffer, int offset, int length) {
        return record.read(buffer, offset, length);
    }

    /** close: stops and releases the recorder */
    public void b() {
        if (record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) record.stop();
        record.release();
    }
}
