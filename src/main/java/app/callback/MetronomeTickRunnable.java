/*
 * Runs the metronome on its own thread as a polling loop over System.nanoTime until the thread is
 * interrupted or the scheduler's finished flag is set. The first pass starts the clock. Whenever
 * the scheduler's advance() returns true, it plays the current sound at that beat's amplitude and,
 * on each beat's first tick, posts the beat number to the UI. Once per second it posts elapsed or
 * remaining time and checks the time limit.
 */
package app.callback;

import com.midador.carltune.MetronomeActivity;

import java.util.Locale;

public final class MetronomeTickRunnable implements Runnable {

    private final MetronomeActivity activity;

    public MetronomeTickRunnable(MetronomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            while (!Thread.currentThread().isInterrupted() && !activity.beatScheduler.finished) {
                long now = System.nanoTime();
                MetronomeActivity.BeatScheduler scheduler = activity.beatScheduler;
                // First pass: start the clock and warm up the sound pool silently
                if (!(scheduler.startTime > 0L)) {
                    // startTime at zero or below marks a fresh run; beatIndex -1 is the value
                    // advance() works from on its first tick.
                    scheduler.lastTickTime = now;
                    scheduler.startTime = now;
                    scheduler.beatIndex = -1;
                    activity.lastSecondNanos = now;
                    // Played with both volumes at 0 and a rate of 2.0, so nothing is heard.
                    activity.soundPool.play(MetronomeActivity.soundIds[0], 0.0F, 0.0F, 1, 0, 2.0F);
                }
                if (activity.beatScheduler.advance(now)) {
                    // current.audio % 5 selects one of five sound ids.
                    int modIndex = activity.current.audio % 5;
                    scheduler = activity.beatScheduler;
                    float gain = scheduler.amplitudes[scheduler.beatIndex];
                    // Resting beats and a muted metronome still play the sound, at gain 0, so the
                    // tick pattern keeps going without sound.
                    if (scheduler.resting || !activity.audible) {
                        gain = 0.0F;
                    }
                    activity.soundPool.play(MetronomeActivity.soundIds[modIndex], gain, gain, 1, 0, 1.0F);
                    scheduler = activity.beatScheduler;
                    int beat = scheduler.beatIndex;
                    int subdivision = scheduler.subdivision;
                    // The UI is notified on the first tick of each beat. uiBeat counts beats from
                    // 1, so tick 4 with a subdivision of 2 gives 3.
                    if (beat % subdivision == 0) {
                        int uiBeat = beat / subdivision + 1;
                        activity.runOnUiThread(new BeatDisplayUpdater(activity, uiBeat));
                    }
                }
                // lastSecondNanos is a nanoTime value that advances by exactly one second per
                // update, so the display does not drift.
                long nextSecond = activity.lastSecondNanos + 1000000000L;
                if (now >= nextSecond) {
                    activity.lastSecondNanos = nextSecond;
                    scheduler = activity.beatScheduler;
                    // Elapsed time is always measured from startTime, so the time shown does not
                    // depend on how late this check runs.
                    long totalSeconds = (now - scheduler.startTime) / 1000000000L;
                    int sec = (int) (totalSeconds % 60L);
                    int totalMinutes = (int) (totalSeconds / 60L);
                    int hours = totalMinutes / 60;
                    int minutes = totalMinutes % 60;
                    // Time limit packed as hours (bits 16-23), minutes (bits 8-15) and a countdown flag (bits 0-7)
                    int limit = activity.current.timer;
                    int limitHour = limit >> 16 & 255;
                    int limitMin = limit >> 8 & 255;
                    boolean hasLimit = limitHour > 0 || limitMin > 0;
                    // With no limit, or with the low byte at 0, the display counts elapsed time
                    // up; otherwise it counts down to the limit.
                    boolean endless = !hasLimit || (limit & 255) == 0;
                    // finished is set when elapsed hours and minutes reach the limit, even in
                    // count-up mode; the while condition then ends the loop on its next check.
                    scheduler.finished = hasLimit && limitHour == hours && limitMin == minutes;
                    String display;
                    if (endless) {
                        display = String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, sec);
                    } else {
                        // Borrows a minute for partial seconds: a 5-minute limit with 1:20 elapsed
                        // becomes limitMin 4 and 40 seconds, and the result is 00:03:40.
                        if (sec > 0) {
                            limitMin--;
                            sec = 60 - sec;
                        }
                        // Borrows an hour when needed: a 1:00 limit with 10 minutes elapsed
                        // becomes limitHour 0 and limitMin 60, showing 00:50:00.
                        if (limitMin < minutes) {
                            limitHour--;
                            limitMin += 60;
                        }
                        int minLeft = limitMin - minutes;
                        int hrLeft = limitHour - hours;
                        display = String.format(Locale.US, "%02d:%02d:%02d", hrLeft, minLeft, sec);
                    }
                    activity.runOnUiThread(new TimerTextUpdater(activity, display));
                }
            }
        } catch (Exception ignored) {
        }
    }
}
