/*
 * Holds a task name plus active and visible flags; the constructor sets both flags true.
 */
package app.ads;

public class BaseDialogTask {
    public final String name;
    public final boolean active;
    public boolean visible;

    public BaseDialogTask(String taskName, boolean enabled) {
        name = taskName;
        active = true;
        visible = true;
    }
}
