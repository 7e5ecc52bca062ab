/*
 * Collects page settings in package-visible fields. Each build call passes all twelve fields, in
 * the PageState constructor's order, to a new PageState.
 */
package app.ads;

import java.util.List;

public final class SnapshotBuilder {
    String name;
    Theme theme;
    AdFormat style;
    List items;
    String label;
    LaunchOrientation origin;
    Layout layout;
    float density;
    float ratio;
    int index;
    int pageCount;
    String title;

    public final PageState build() {
        return new PageState(name, theme, style, items, label,
                origin, layout, density, ratio,
                index, pageCount, title);
    }
}
