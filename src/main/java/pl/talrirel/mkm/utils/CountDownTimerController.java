/*
 * Runs a callback once a given number of milliseconds has passed, using one
 * android.os.CountDownTimer whose ticks are ignored. At most one countdown is live, because start
 * cancels any earlier one before it begins.
 */
package pl.talrirel.mkm.utils;

import android.os.CountDownTimer;

/**
 * Runs the given callback on the main thread once the started time has run out.
 */
public class CountDownTimerController {

    private static final long TICK_MILLIS = 1000;

    private final Runnable onTimeout;
    private CountDownTimer timer;

    public CountDownTimerController(Runnable onTimeout) {
        this.onTimeout = onTimeout;
    }

    public void start(long millis) {
        stop();
        timer = new CountDownTimer(millis, TICK_MILLIS) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // Cleared before the callback runs, so a later stop() does nothing and the
                // callback may call start again.
                timer = null;
                onTimeout.run();
            }
        };
        timer.start();
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
