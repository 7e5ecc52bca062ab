/*
 * Serializable value holding a width and height that may be null, a title, a subtitle and a tag
 * list; each field is assigned once in the constructor, and only the text fields and tags are
 * public.
 */
package app.ads;

import java.io.Serializable;
import java.util.ArrayList;

public final class ItemSummary implements Serializable {

    private final Integer width;
    private final Integer height;
    public final String title;
    public final String subtitle;
    public final ArrayList<String> tags;

    public ItemSummary(Integer width, Integer height, String title, String subtitle, ArrayList<String> tags) {
        this.width = width;
        this.height = height;
        this.title = title;
        this.subtitle = subtitle;
        this.tags = tags;
    }
}
