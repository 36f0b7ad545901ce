// Stand-in for TarsosDSP (not served here): AudioDispatcher. It reads blocks of 8192 samples from the stream, converts
// them to float and hands each to the processors in j, until the stream ends or b() stops it.
package l2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;

public final class a_2 implements Runnable {
    public static final Logger u = Logger.getLogger("AudioDispatcher");
    /**
     * The block size is fixed and blocks never overlap, while TarsosDSP's dispatcher takes both
     * the size and the overlap from its constructor.
     */
    private static final int BLOCK = 8192;

    private final o4.df0 stream;
    public final List<n2.f_2> j = new CopyOnWriteArrayList<>();
    public volatile boolean s;

    public a_2(o4.df0 stream) {
        this.stream = stream;
    }

    /** stop */
    public void b() {
        s = true;
    }

    @Override
    public void run() {
        byte[] bytes = new byte[BLOCK * 2];
        try {
            while (!s) {
                int filled = 0;
                while (!s && filled < bytes.length) {
                    int read = stream.read(bytes, filled, bytes.length - filled);
                    if (read < 0) return;
                    if (read == 0) Thread.yield();
                    filled += read;
                }
                if (s) return;
                float[] samples = new float[BLOCK];
                for (int i = 0; i < BLOCK; i++) {
                    samples[i] = (short) ((bytes[2 * i] & 0xff) | (bytes[2 * i + 1] << 8)) / 32768f;
                }
                AudioEvent event = new AudioEvent(samples, stream.format.sampleRate);
                for (n2.f_2 processor : j) processor.process(event);
            }
        } finally {
            s = true;
            stream.b();
        }
    }
}
