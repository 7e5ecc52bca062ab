/*
 * Measures elapsed milliseconds on the elapsedRealtime clock, which keeps counting through device
 * sleep. start, stop and reset return this so calls can be chained, and start after stop begins a
 * new interval from the current time.
 */
package jp.co.telrotia.android.common.util;

import android.os.SystemClock;

/**
 * 経過時間を計測するクラス。
 *
 */
public class Stopwatch {
    /**
     * -1 marks "not started"; getElapsedTime returns 0 while startTime holds it.
     */
    private long startTime = -1;
    private long stopTime = -1;
    private boolean running = false;

    public Stopwatch() {
    }

    public Stopwatch start() {
        this.startTime = SystemClock.elapsedRealtime();
        this.running = true;
        return this;
    }

    public Stopwatch stop() {
        this.stopTime = SystemClock.elapsedRealtime();
        this.running = false;
        return this;
    }

    public long getElapsedTime() {
        if (startTime == -1) {
            return 0;
        }
        // Example: start at 1000 and stop at 1500 gives 500; while still running at 1800 it gives
        // 800.
        return running ? SystemClock.elapsedRealtime() - startTime : stopTime - startTime;
    }

    public Stopwatch reset() {
        stopTime = -1;
        startTime = -1;
        running = false;
        return this;
    }

    public static void sleepAtLeast(long msec) {
       SystemClock.sleep(msec);
    }
}
