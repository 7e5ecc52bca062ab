/*
 * Reads an icon pack's filter definitions and turns them into ShortcutItem lists. queryItems first
 * parses the pack's appfilter XML resource, falls back to appfilter.xml in its assets when that
 * yields nothing, and then appends drawables named by an icon_pack string array. A drawables map
 * keyed by drawable name is shared across these steps, so a drawable named again does not become a
 * second item; for appfilter entries its component is added to the existing item instead.
 * Drawables from iconback img attributes go to extraEntries, which getItems returns in place of
 * the inherited list once it is set. When a component is known, the items are indexed, matches are
 * added and the list is sorted.
 */
package app.ads;

import android.content.ComponentName;
import android.content.res.AssetManager;
import android.content.res.Resources;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import jp.co.telrotia.android.app.dskvzr.ThrdIconPicker;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public final class IconPackLoader extends ShortcutIconSource {
    /**
     * Filled only from iconback tags and only ever appended to; once non-null, getItems returns
     * it.
     */
    private List<ShortcutItem> extraEntries;

    public IconPackLoader(ThrdIconPicker iconPicker, ComponentName packageComponent, int iconSize, boolean useLabels) {
        super(iconPicker, packageComponent, iconSize, useLabels);
    }

    @Override
    protected final ArrayList queryItems() {
        List<ShortcutItem> iconPackEntries = null;
        int iconPackId;
        final HashMap<String, ShortcutItem> drawables = new HashMap<String, ShortcutItem>();
        final ArrayList<ShortcutItem> items = new ArrayList<ShortcutItem>();

        // load first from the appfilter xml resource
        if ((iconPackId = resources.getIdentifier("appfilter", "xml", packageComponent.getPackageName())) != 0) {
            iconPackEntries = parseAppFilter(resources.getXml(iconPackId), drawables);
        }

        // otherwise try appfilter.xml from the assets
        if (iconPackEntries == null || iconPackEntries.isEmpty()) {
            // Also reached when the resource parsed but gave no entries.
            iconPackEntries = loadAppFilterAsset(drawables, "appfilter.xml");
        }

        if (iconPackEntries != null) items.addAll(iconPackEntries);

        final List<ShortcutItem> iconPackExtraEntries = loadIconPackArray(drawables);
        if (iconPackExtraEntries != null) items.addAll(iconPackExtraEntries);

        // Without a component the items come back in parse order, unsorted.
        if (component == null) return items;

        // match against the component string and its package prefix up to the slash
        final String componentInfo = "ComponentInfo" + component.toShortString();
        final int slashIndex = componentInfo.indexOf('/');
        final String packagePrefix = slashIndex <= 0 ? null : componentInfo.substring(0, slashIndex + 1);
        final PlacementResult componentIcon = PlacementResult.of(componentInfo, packagePrefix);
        int index = 0;
        final List<ShortcutItem> matchedItems = new ArrayList<ShortcutItem>();
        for (final ShortcutItem item : items) {
            // Records each item's position in the combined list before sorting.
            item.index = index++;
            final ShortcutItem match = item.withMatchPriority(componentIcon);
            if (match != null) matchedItems.add(match);
        }
        // Matches are collected separately and added after the loop, because adding to items while
        // iterating it would throw ConcurrentModificationException.
        items.addAll(matchedItems);
        // Order comes from ShortcutItem's natural ordering.
        Collections.sort(items);
        return items;
    }

    @Override
    public final List<ShortcutItem> getItems() {
        if (extraEntries == null) {
            return super.getItems();
        }
        return extraEntries;
    }

    /**
     * Returns null when the pack has no icon_pack array. Names already in the drawables map are
     * skipped, names that resolve to no drawable are dropped, and the rest become items without a
     * component.
     */
    private ArrayList loadIconPackArray(HashMap<String, ShortcutItem> drawables) {
        int resId;
        if ((resId = resources.getIdentifier("icon_pack", "array", packageComponent.getPackageName())) == 0) {
            return null;        // no icon_pack array
        }

        final String[] iconPackArray = resources.getStringArray(resId);
        final ArrayList<ShortcutItem> map = new ArrayList<ShortcutItem>();
        for (final String drawable : iconPackArray) {
            if (!addMappedEntry(drawables, drawable, null)) {
                if ((resId = resources.getIdentifier(drawable, "drawable", packageComponent.getPackageName())) != 0) {
                    map.add(new ShortcutItem(resId, null, null, drawable));
                }
            }
        }
        return map;
    }

    @SuppressWarnings("WeakerAccess")
    private ArrayList loadAppFilterAsset(HashMap<String, ShortcutItem> drawables, String assetName) {
        InputStream assetInputStream = null;
        ArrayList list = null;

        try {
            AssetManager assetManager = resources.getAssets();
            XmlPullParser parser;
            try {
                assetInputStream = assetManager.open(assetName);

                parser = XmlPullParserFactory.newInstance().newPullParser();
                parser.setInput(assetInputStream, "utf-8");
            } catch (Exception e) {
                // asset missing or unreadable
                return null;
            }

            list = parseAppFilter(parser, drawables);
        } finally {
            try{
                if(assetInputStream != null) {
                    assetInputStream.close();
                }
            }catch (Exception ignored){}
        }
        return list;
    }

    // true if the drawable is already known; the component is then added to that entry
    private static boolean addMappedEntry(HashMap<String, ShortcutItem> map, String drawableName, String componentName) {
        if (!map.containsKey(drawableName)) return false;

        ShortcutItem item;
        // A null componentName, as passed for icon_pack names, only reports the drawable as known
        // without changing the entry.
        if ((item = map.get(drawableName)) != null && componentName != null && componentName != null) {
            item.componentNames.add(componentName);
        }
        return true;
    }

    /**
     * With fallbackEnabled the raw identifier is returned even when it is 0. Otherwise an id is
     * kept only for the drawable element and only if getDrawable loads it; a missing id makes
     * getDrawable throw, which is caught, so the result is 0.
     */
    private int resolveResourceId(Resources resources, String drawableName, String element, String packageName) {
        final int id = resources.getIdentifier(drawableName, element, packageName);
        if (fallbackEnabled) {
            return id;
        }
        try {
            if ("drawable".equals(element) && resources.getDrawable(id) != null) {
                // only ids whose drawable can actually be loaded
                return id;
            }
        } catch (Exception e) { }
        return 0;
    }

    @SuppressWarnings("WeakerAccess")
    private ArrayList parseAppFilter(final XmlPullParser parser, HashMap<String, ShortcutItem> drawables) {
        ArrayList iconPackEntries = new ArrayList<ShortcutItem>();
        final List<ShortcutItem> entries = new ArrayList<ShortcutItem>();

        try {
            int eventType;
            final String packageName = packageComponent.getPackageName();
            // drawable/component pairs from the <item> tags, resolved after parsing
            final LinkedList<PlacementResult> componentIcons = new LinkedList<PlacementResult>();

            while ((eventType = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                    String componentName = parser.getAttributeValue(null, "component");
                    String drawableName = parser.getAttributeValue(null, "drawable");

                    // Items without a drawable attribute are ignored; the component may be null.
                    if (drawableName != null) componentIcons.add(PlacementResult.of(drawableName, componentName));
                } else if (eventType == XmlPullParser.START_TAG && "iconback".equals(parser.getName())) {
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        final String name = parser.getAttributeName(i);
                        // Only attributes whose names start with img, such as img1 or img2, are
                        // read; that attribute name is stored in the entry.
                        if (!name.startsWith("img")) {
                            continue;
                        }
                        final String drawableName = parser.getAttributeValue(i);
                        final int drawableId;
                        if (drawableName == null) {
                            continue;
                        }
                        if ((drawableId = resolveResourceId(resources, drawableName, "drawable", packageName)) != 0) {
                            final ShortcutItem entry = new ShortcutItem(drawableId, null, name, drawableName);
                            entries.add(entry);
                        }
                    }
                }
            }

            // Iconback entries are appended, so repeated parses add to the same list.
            if (entries.size() > 0) {
                if (extraEntries == null) {
                    extraEntries = new ArrayList<ShortcutItem>();
                }
                extraEntries.addAll(entries);
            }

            PlacementResult componentIcon;
            // removeFirst throws once the list is empty, which ends the loop via the catch below
            while ((componentIcon = componentIcons.removeFirst()) != null) {
                final String drawableName = (String) componentIcon.first;
                final String componentName = (String) componentIcon.second;
                // already known drawable: the component was added to the existing entry
                if (addMappedEntry(drawables, drawableName, componentName)) {
                    continue;
                }

                final int resId;
                try {
                    if ((resId = resolveResourceId(resources, drawableName, "drawable", packageName)) == 0) {
                        // Drawables that cannot be resolved are skipped without an entry.
                        continue;
                    }
                    final ShortcutItem entry = new ShortcutItem(resId, componentName, null, drawableName);
                    iconPackEntries.add(entry);
                    // Registering the name means a later item with the same drawable adds its
                    // component to this entry; two items naming drawable "phone" for components A
                    // and B yield one entry, with B added to its componentNames.
                    drawables.put(drawableName, entry);
                } catch (Exception e) {
                    continue;
                }
            }
        } catch (Exception e) {
            // keep what was parsed so far
        }
        return iconPackEntries;
    }
}
