/*
 * Builds text badges on app widget RemoteViews and notifies a badge provider about them. Badge
 * state is a JSON object keyed by slot. The keys tlt, trt, blt, brt and center hold text, the
 * matching rot keys hold a rotate flag, and tlc to brc hold a color. normalizeConfig turns a raw
 * object into that shape, and mergeConfig folds an update into stored state. Once the result is
 * assigned to config, applyBadges or applyScreenBadges adds one child layout to baseViews for each
 * slot that has text.
 */
package app.ads;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.TextView;

import java.util.Iterator;

import jp.co.telrotia.android.app.dskvzr.R;
import jp.co.telrotia.android.app.dskvzr.WidgetConfigStore;

import org.json.JSONException;
import org.json.JSONObject;

public final class WidgetBadge {
    /**
     * Read by both apply methods. When it is null, no badges are added after the visibility calls.
     */
    public JSONObject config;
    private final RemoteViews baseViews;
    /**
     * Chooses the first layout of each corner pair in getBadgeLayout; false chooses the second.
     */
    private final boolean useStandardLayout;

    /**
     * Does nothing unless store and context are non-null, the id is non-zero and hasSourceBounds
     * is true. With delete set, this widget's stored badge is saved as null before any intent is
     * sent.
     */
    public static void updateBadges(Context context, int appWidgetId, WidgetConfigStore store, boolean delete) {
        if((store != null && context != null && appWidgetId != 0) && DeviceCapabilities.hasSourceBounds()) {
            Intent badgeIntent = store.getBadgeIntent();
            if(delete) {
                new BadgeStore(appWidgetId).saveBadge(context, null);
            }

            // Without a store intent, a delete still clears storage, but nothing is sent.
            if(badgeIntent != null) {
                WidgetBadge.sendBadgeIntent(context, appWidgetId, badgeIntent, store.isBadgeService(), delete);
            }
        }
    }

    public WidgetBadge(RemoteViews baseViews, boolean useStandardLayout)  {
        this.baseViews = baseViews;
        this.useStandardLayout = useStandardLayout;
    }

    private static void sendBadgeIntent(Context context, int appWidgetId, Intent intent, boolean asService, boolean delete) {
        if(intent != null) {
            // Copies the store's intent so the extras added below do not change the store's own
            // instance.
            Intent badgeIntent = new Intent(intent);
            badgeIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            badgeIntent.putExtra("appWidgetSubId", 0);
            if(delete) {
                badgeIntent.putExtra("delete", true);
            }

            // isBadgeService decides between startService and sendBroadcast for the same intent.
            if(asService) {
                context.startService(badgeIntent);
            }
            else {
                context.sendBroadcast(badgeIntent);
            }
        }
    }

    /**
     * Returns null for null input. Otherwise it builds and returns a new object and leaves source
     * unmodified.
     */
    public static JSONObject normalizeConfig(JSONObject source) {
        if(source == null) {
            return null;
        }

        JSONObject result = new JSONObject();
        Iterator<String> keys = source.keys();
        while(keys.hasNext()) {
            String key = keys.next();
            // Keys that are already slot names are copied unchanged, so {"tlt":"3"} becomes
            // {"tlt":"3"}.
            boolean isBadgeKey = key == null ? false : "tlt".equals(key) || "trt".equals(key) || "blt".equals(key) || "brt".equals(key) ? true : "center".equals(key) ? true : false;
            if(isBadgeKey) {
                try {
                    result.put(key, source.opt(key));
                }
                catch(JSONException e) {
                }
            }
            else {
                // Any other key is mapped to a slot name by BadgeUtils. The key is dropped if it
                // maps to nothing or if source also has that slot name directly, so the direct key
                // wins whatever the iteration order. If two aliases map to the same slot, the one
                // iterated later overwrites the other.
                String position = BadgeUtils.getBadgePosition(key);
                if(position != null && !source.has(position)) {
                    try {
                        result.put(position, source.opt(key));
                    }
                    catch(JSONException e) {
                    }
                }
            }
        }

        // rot defaults to true. Only an explicit false adds false rotate flags, and only for slots
        // whose text is non-empty, so {"tlt":"1","rot":false} gains tlrot false. Each slot is
        // guarded separately, so a failure on one slot does not skip the rest.
        if(!source.optBoolean("rot", true)) {
            try {
                if(!TextUtils.isEmpty(result.optString("tlt", null))) {
                    result.put("tlrot", false);
                }
            }
            catch(Exception e) {
            }

            try {
                if(!TextUtils.isEmpty(result.optString("trt", null))) {
                    result.put("trrot", false);
                }
            }
            catch(Exception e) {
            }

            try {
                if(!TextUtils.isEmpty(result.optString("blt", null))) {
                    result.put("blrot", false);
                }
            }
            catch(Exception e) {
            }

            try {
                if(!TextUtils.isEmpty(result.optString("brt", null))) {
                    result.put("brrot", false);
                }
            }
            catch(Exception e) {
            }

            try {
                if(!TextUtils.isEmpty(result.optString("center", null))) {
                    result.put("crot", false);
                }
            }
            catch(Exception e) {
            }

        }

        // bgcolor is copied only to corner slots that have text. The center slot never receives a
        // color.
        String bgColor = source.optString("bgcolor", null);
        if(bgColor != null) {
            try {
                if(!TextUtils.isEmpty(result.optString("tlt", null))) {
                    result.put("tlc", bgColor);
                }
            }
            catch(Exception e) {
            }

            try {
                if(!TextUtils.isEmpty(result.optString("trt", null))) {
                    result.put("trc", bgColor);
                }
            }
            catch(Exception e) {
            }

            try {
                if(!TextUtils.isEmpty(result.optString("blt", null))) {
                    result.put("blc", bgColor);
                }
            }
            catch(Exception e) {
            }

            try {
                if(!TextUtils.isEmpty(result.optString("brt", null))) {
                    result.put("brc", bgColor);
                }
            }
            catch(Exception e) {
            }

        }

        return result;
    }

    /**
     * Changes target in place and returns it. If target is null or empty, update is returned as it
     * is, possibly null, without a copy.
     */
    public static JSONObject mergeConfig(JSONObject target, JSONObject update) {
        if(target != null && target.length() > 0) {
            String[] textKeys = new String[]{"tlt", "trt", "blt", "brt", "center"};
            String[] rotateKeys = new String[]{"tlrot", "trrot", "blrot", "brrot", "crot"};
            String[] colorKeys = new String[]{"tlc", "trc", "blc", "brc", null};
            // Walks the five slots through parallel arrays. The center slot has no color key.
            for(int i = 0; i < 5; ++i) {
                String textKey = textKeys[i];
                String rotateKey = rotateKeys[i];
                String colorKey = colorKeys[i];
                // A null update clears each slot whose rotate flag is true or absent, so only
                // slots pinned with rotate false remain. For example,
                // {"tlt":"A","tlrot":false,"trt":"B"} keeps tlt and drops trt.
                if(update == null) {
                    if(target.optBoolean(rotateKey, true)) {
                        target.remove(textKey);
                        target.remove(rotateKey);
                        if(colorKey != null) {
                            target.remove(colorKey);
                        }
                    }
                }
                else {
                    try {
                        String text = update.optString(textKey, null);
                        // A slot that is absent from the update is left untouched. An empty string
                        // clears its text, flag and color.
                        if(text != null) {
                            if(TextUtils.isEmpty(text)) {
                                target.remove(textKey);
                                target.remove(rotateKey);
                                if(colorKey != null) {
                                    target.remove(colorKey);
                                }
                            }
                            else {
                                // The stored flag is dropped first, so new text rotates unless the
                                // update itself sets the flag to false.
                                target.remove(rotateKey);
                                target.put(textKey, text);
                                if(!update.optBoolean(rotateKey, true)) {
                                    target.put(rotateKey, false);
                                }

                                // The color is overwritten only when the update supplies one.
                                // Otherwise the stored color stays with the new text.
                                String color = update.optString(colorKey, null);
                                if(color != null) {
                                    target.put(colorKey, color);
                                }
                            }
                        }
                    }
                    catch(Exception e) {
                    }
                }
            }

            return target;
        }

        return update;
    }

    /**
     * An exception outside the per-badge catches ends the method silently and skips any remaining
     * badges.
     */
    public final void applyBadges(Context context) {
        try {
            JSONObject badges = this.config;
            // Both badge ids go through setWidgetVisibility before any child is added, even when
            // config is null.
            PlatformFactory.getPlatform().setWidgetVisibility(this.baseViews, R.id.badge);
            PlatformFactory.getPlatform().setWidgetVisibility(this.baseViews, R.id.centerbadge);
            if(badges != null) {
                String centerText = badges.optString("center");
                // Center text is parsed as HTML, while corner text below is set as plain text.
                if(!TextUtils.isEmpty(centerText)) {
                    try {
                        RemoteViews centerViews = new RemoteViews(this.baseViews.getPackage(), R.layout.i041_badges_center);
                        centerViews.setTextViewText(R.id.centerbadge, Html.fromHtml(centerText));
                        PlatformFactory.getPlatform().setWidgetChild(this.baseViews, R.id.widgetRoot, centerViews);
                    }
                    catch(Throwable e) {
                    }
                }

                // Each corner slot is paired with the position flag getBadgeLayout expects. A
                // corner is skipped when its text is missing or empty.
                String[] textKeys = new String[]{"tlt", "trt", "blt", "brt"};
                String[] colorKeys = new String[]{"tlc", "trc", "blc", "brc"};
                int[] positions = new int[]{1, 2, 4, 8};
                int i = 0;
                while(true) {
                    if(i >= 4) {
                        break;
                    }

                    String textKey = textKeys[i];
                    int position = positions[i];
                    String color = badges.optString(colorKeys[i], null);
                    String text = badges.optString(textKey, null);
                    int layout = this.getBadgeLayout(position);
                    if(layout != 0) {
                        if(!TextUtils.isEmpty(text)) {
                            // Each badge has its own catch, so one failing layout does not stop
                            // the later corners.
                            try {
                                RemoteViews badgeViews = new RemoteViews(this.baseViews.getPackage(), layout);
                                badgeViews.setTextViewText(R.id.badge, text);
                                // getBadgeResource returns the text color and background packed
                                // into one long. A value of 0 leaves the layout's own look.
                                long resource = BadgeUtils.getBadgeResource(context, color);
                                if(resource != 0) {
                                    WidgetBadge.applyBadgeColor(badgeViews, resource);
                                }

                                PlatformFactory.getPlatform().setWidgetChild(this.baseViews, R.id.widgetRoot, badgeViews);
                            }
                            catch(Throwable e) {
                            }
                        }
                    }

                    ++i;
                }
            }
        }
        catch(Exception e) {
        }
    }

    // High 32 bits hold the text color, low 32 bits the background resource id.
    private static void applyBadgeColor(RemoteViews views, long colorAndResource) {
        // If this check fails, the badge keeps its layout colors, and the text color is skipped as
        // well.
        if(DeviceCapabilities.hasRemotableViewMethod(TextView.class, "setBackgroundResource", int.class)) {
            // For example, 0x123456780000ABCDL gives text color 0x12345678 and background resource
            // 0xABCD.
            views.setTextColor(R.id.badge, ((int)(colorAndResource >>> 32 & 0xFFFFFFFFL)));
            views.setInt(R.id.badge, "setBackgroundResource", ((int)(colorAndResource & 0xFFFFFFFFL)));
            return;
        }
    }

    /**
     * Draws only the four corners, ignores center text, and places every badge inside a single
     * container layout.
     */
    public final void applyScreenBadges(Context context, boolean useAltContainer) {
        try {
            JSONObject badges = this.config;
            ActivityHelper platform = PlatformFactory.getPlatform();
            platform.setWidgetVisibility(this.baseViews, R.id.badge);
            platform.setWidgetVisibility(this.baseViews, R.id.sc_badgeCenter);
            if(badges == null) {
                return;
            }

            String[] textKeys = new String[]{"tlt", "trt", "blt", "brt"};
            int[] positions = new int[]{1, 2, 4, 8};
            String[] colorKeys = new String[]{"tlc", "trc", "blc", "brc"};
            // Passed through addBadgeView so the container is added once, just before the first
            // corner with text. If no corner has text, no container is added.
            boolean containerAdded = false;
            for(int i = 0; i < 4; i++) {
                String textKey = textKeys[i];
                int position = positions[i];
                // With no default given, a missing color arrives as an empty string instead of
                // null.
                String color = badges.optString(colorKeys[i]);
                containerAdded = this.addBadgeView(context, position, badges.optString(textKey, null), useAltContainer, containerAdded, color);
            }
        }
        catch(Exception e) {
        }
    }

    /**
     * Returns the updated containerAdded value for the next call to use.
     */
    private boolean addBadgeView(Context context, int position, String text, boolean useAltContainer, boolean containerAdded, String color) {
        int layout = this.getBadgeLayout(position);
        if(layout != 0 && !TextUtils.isEmpty(text)) {
            if(!containerAdded) {
                // useAltContainer chooses which of the two container layouts holds the badges.
                int containerLayout = useAltContainer ? R.layout.i041_sc_badges_c02 : R.layout.i041_sc_badges_c01;
                RemoteViews container = new RemoteViews(this.baseViews.getPackage(), containerLayout);
                // The container is attached under widgetRoot and stays there even if building the
                // badge below fails.
                PlatformFactory.getPlatform().setWidgetChild(this.baseViews, R.id.widgetRoot, container);
                containerAdded = true;
            }

            try {
                RemoteViews badgeViews = new RemoteViews(this.baseViews.getPackage(), layout);
                badgeViews.setTextViewText(R.id.badge, text);
                long resource = BadgeUtils.getBadgeResource(context, color);
                if(resource != 0) {
                    WidgetBadge.applyBadgeColor(badgeViews, resource);
                }

                // Badges attach to sc_badgeCenter inside the container, not directly to
                // widgetRoot.
                PlatformFactory.getPlatform().setWidgetChild(this.baseViews, R.id.sc_badgeCenter, badgeViews);
            }
            catch(Throwable e) {
            }
        }

        return containerAdded;
    }

    // Position flags: 1 top left, 2 top right, 4 bottom left, 8 bottom right.
    private int getBadgeLayout(int position) {
        // Only the four single flags have layouts. Zero and combined values such as 3 return 0,
        // which callers treat as a reason to skip.
        if(position == 0) {
            return 0;
        }
        else if(position == 1) {
            if(this.useStandardLayout) {
                return R.layout.i041_badges_01lt;
            }

            return R.layout.i041_badges_01ltp;
        }
        else if(position == 2) {
            if(this.useStandardLayout) {
                return R.layout.i041_badges_02rt;
            }

            return R.layout.i041_badges_02rtp;
        }
        else if(position == 4) {
            if(this.useStandardLayout) {
                return R.layout.i041_badges_03lb;
            }

            return R.layout.i041_badges_03lbp;
        }
        else if(position == 8) {
            if(this.useStandardLayout) {
                return R.layout.i041_badges_04rb;
            }

            return R.layout.i041_badges_04rbp;
        }

        return 0;
    }
}
