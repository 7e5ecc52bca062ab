/*
 * Holds two mutable times: lastTime starts at -1 and time starts at 0.
 */
package app.ads;

public final class Timestamp {
    long lastTime = -1;
    long time;
}
