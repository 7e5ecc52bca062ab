/*
 * Defines two fixed ad format constants with value-based equality and maps strings onto them
 * case-insensitively.
 */
package app.ads;

import java.util.HashSet;

public final class AdFormat {

    public static final AdFormat REGULAR = new AdFormat("REGULAR");


    public static final AdFormat VIDEO_A = new AdFormat("VIDEOA");


    public final String value;


    private AdFormat(final String value) {
        this.value = value;
    }


    /**
     * Builds a new set on each call, so callers may change it without affecting others.
     */
    public static HashSet allFormats() {
        final HashSet allFormats;
        allFormats = new HashSet(2);
        allFormats.add(REGULAR);
        allFormats.add(VIDEO_A);
        return allFormats;
    }


    /**
     * Any string that is not VIDEOA in some letter case, such as "video", maps to REGULAR; a null
     * value throws NullPointerException.
     */
    public static AdFormat fromString(final String value) {
        if (value.toUpperCase().equals(VIDEO_A.value.toUpperCase())) {
            return VIDEO_A;
        }
        return REGULAR;
    }


    /**
     * Compares value strings, so any AdFormat with an equal value counts as equal.
     */
    @Override
    public final boolean equals(final Object o) {
        final AdFormat adFormat;
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        adFormat = (AdFormat) o;
        if (value != null ? !value.equals(adFormat.value) : adFormat.value != null) {
            return false;
        }
        return true;
    }


    @Override
    public final int hashCode() {
        return value != null ? value.hashCode() : 0;
    }


    @Override
    public final String toString() {
        return value.toUpperCase();
    }
}
