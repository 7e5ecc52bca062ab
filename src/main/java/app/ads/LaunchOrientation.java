/*
 * Lists the launch orientation choices: a default, or forcing an activity into portrait or
 * landscape.
 */
package app.ads;

public enum LaunchOrientation {
    DEFAULT,
    ACTIVITY_PORTRAIT,
    ACTIVITY_LANDSCAPE,
}
