/*
 * Loads the native carlfft library at class load and forwards each buffer, with a handle created
 * once per instance, to its native spectrum routine.
 */
package com.midador.audio;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class CarlFFT {
    static {
        System.loadLibrary("carlfft");
    }

    private final long handle;
    private native long create(int bufferSize);
    private native void spectrum(long handle, ShortBuffer buffer, FloatBuffer spectrum);

    public CarlFFT(int bufferSize) {
        handle = create(bufferSize);
    }

    public void computeSpectrum(ByteBuffer buffer, FloatBuffer s) {
        // Views the bytes as 16-bit samples, starting at the buffer's current position and using
        // its byte order.
        spectrum(handle, buffer.asShortBuffer(), s);
    }
}
