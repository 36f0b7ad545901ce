/*
 * One static check over android.os.Build strings: any single match returns true, and only when
 * every test misses is the result false.
 */
package lib.core.device;

import android.os.Build;

/** Tells an emulator from a device by the build's names. */
public final class EmulatorDetector {

    public static boolean isEmulator() {
        // BRAND and DEVICE count only when both match, and PRODUCT must equal google_sdk exactly;
        // every other test is a prefix or substring match.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT);
    }
}
