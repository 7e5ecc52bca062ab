package com.inmobi.commons;

/** Stand-in for InMobi's banner animation types. */
public enum AnimationType {
    ANIMATION_OFF, ROTATE_HORIZONTAL_AXIS, ANIMATION_ALPHA, ROTATE_VERTICAL_AXIS
}
