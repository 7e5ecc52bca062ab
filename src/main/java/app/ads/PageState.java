/*
 * An ad event extended with page layout data: size ratios, an index, a tracking layout, a launch
 * orientation and a label. Equality and hashing use only itemId, so two states with the same
 * itemId are equal whatever their other fields hold. Changing the public fields never changes an
 * instance's hash.
 */
package app.ads;

import java.util.List;

public final class PageState extends AdEvent {

    public float widthRatio;
    public int index;
    public Layout trackingState;
    public float heightRatio;
    public final LaunchOrientation source;

    private final String label;

    private int itemId;

    public PageState(String description, Theme theme, AdFormat adFormat, List urls, String trackingUrl, LaunchOrientation source, Layout trackingState, float widthRatio, float heightRatio, int index, int itemId, String label) {
        super(description, theme, adFormat, urls, trackingUrl);

        // The -1 preset is always replaced by the itemId argument below.
        this.itemId = -1;

        this.source = source;
        this.itemId = itemId;
        this.widthRatio = widthRatio;
        this.index = index;
        this.itemId = itemId;
        this.label = label;
        this.trackingState = trackingState;
        this.heightRatio = heightRatio;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        PageState otherState = (PageState) obj;
        return itemId == otherState.itemId;
    }

    @Override
    public final int hashCode() {
        return itemId;
    }
}
