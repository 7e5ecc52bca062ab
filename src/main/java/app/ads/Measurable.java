/*
 * Serializable type that reports a single integer value through measure().
 */
package app.ads;

import java.io.Serializable;

public interface Measurable extends Serializable {
    int measure();
}
