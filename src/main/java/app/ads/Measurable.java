/*
 * Declares two readings for implementers: a float fraction and a long time value.
 */
package app.ads;

public interface Measurable {
    float getFraction();
    long getTimeMillis();
}
