/*
 * Counts down whole seconds on the Handler created in the constructor, so the constructing thread
 * needs a Looper. start converts milliseconds to seconds and clears the stopped flag, then
 * scheduleTicks runs the tick runnable at once. Each run reports a tick, an alert or the finish to
 * the listener, decrements the count and re-posts itself at the next whole second of uptime. stop
 * and reset only set flags, which the next run checks before doing anything.
 */
package com.evvenix.tourism.util;

import android.os.Handler;
import android.os.SystemClock;

public class CountdownTicker {

	/**
	 * onTick receives days, total hours, minutes and seconds in that order.
	 */
	public interface CountdownListener {
        void onFinish();
        void onTick(long... times);
        void onAlert();
    }

    private Handler handler = null;
    private Runnable tickRunnable;
    private long alertMinute;
    private boolean stopped;
    private long remainingSeconds = 0;
    private CountdownListener listener;



    public CountdownTicker() {
        handler = new Handler();
        stopped = true;
    }

    // Hours are the total hours, not the hours left over after whole days
    public long[] splitTime(long totalSeconds) {
        // For 90061 seconds this gives 1 day, 25 hours, 1 minute and 1 second.
        long days = totalSeconds / (60 * 60 * 24);
        long hours = totalSeconds / (60 * 60);
        long minutes = ((totalSeconds % (60 * 60 * 24)) % (60 * 60)) / 60;
        long seconds = ((totalSeconds % (60 * 60 * 24)) % (60 * 60)) % 60;
        return new long[]{days, hours, minutes, seconds};
    }

    /**
     * At least four values are needed or indexing fails; only the first is left unpadded.
     */
    public String[] formatTime(long... times) {
        String[] timeStr = new String[4];
        timeStr[0] = String.valueOf(times[0]);
        timeStr[1] = padTwoDigits(String.valueOf(times[1]));
        timeStr[2] = padTwoDigits(String.valueOf(times[2]));
        timeStr[3] = padTwoDigits(String.valueOf(times[3]));
        return timeStr;
    }

    /**
     * "7" becomes "07", while longer strings such as "25" or "-5" are returned unchanged.
     */
    private static String padTwoDigits(String digits) {
        if (digits.length() == 1) return "0" + digits;
        return digits;
    }

    /**
     * Milliseconds are truncated to seconds, so 2500 gives 2; zero or negative input gives 0.
     */
    public void setRemainingMillis(long remainingMillis) {
        if(remainingMillis > 0) {
            this.remainingSeconds = remainingMillis / 1000;
        } else {
            this.remainingSeconds = 0;
        }
    }

    public void setListener(CountdownListener listener) {
        this.listener = listener;
    }

    public void scheduleTicks() {
        // Removing the earlier runnable keeps two re-posting chains from ticking at once.
        if (tickRunnable != null) {
            handler.removeCallbacks(tickRunnable);
        }
        tickRunnable = new Runnable() {
            @Override
            public void run() {
                if (stopped) {
                    return;
                }

                // After finishing, the run still re-posts once, and that next run returns at the
                // stopped check.
                if (remainingSeconds <= 0) {
                    formatTime(0, 0, 0, 0);
                    stop();

                    if (listener != null) {
                        listener.onFinish();
                    }

                } else if (listener != null) {
                    long times[] = CountdownTicker.this.splitTime(remainingSeconds);
                    // The alert fires on every tick whose minutes field equals a positive
                    // alertMinute.
                    if((alertMinute > 0) && (alertMinute == times[2])) {
                        listener.onAlert();
                    }
                    listener.onTick(times);
                }

                final long SECOND_MILLIS = 1000;
                // With an uptime of 12345 the next tick is at 13000; at exactly 12000 it is 13000,
                // a full second later.
                long systemTimeInMillis = SystemClock.uptimeMillis();
                // Calculate the delay up to the next second in system-time
                long tickTimeInMillis = systemTimeInMillis
                        + (SECOND_MILLIS - (systemTimeInMillis % SECOND_MILLIS));
                // The decrement comes after reporting, so the first tick shows the full remaining
                // count.
                remainingSeconds--;
                handler.postAtTime(tickRunnable, tickTimeInMillis);
            }
        };
        // The first tick runs synchronously on the caller's thread.
        tickRunnable.run();
    }


    public void start(long timeRemainingMillis) {
        // A running countdown ignores start, so stop must be called first to restart it.
        if (!stopped) {
            return;
        }
        setRemainingMillis(timeRemainingMillis);
        stopped = false;
        scheduleTicks();
    }


    /**
     * A pending post stays queued but returns without effect.
     */
    public void stop() {
        stopped = true;
    }


    public void reset() {
        stopped = true;
        remainingSeconds = 0;
    }
}
