/*
 * Builds a one-off purchase-style analytics record the first time no currency is stored,
 * persisting the app id and refreshing the ad preferences before filling the record from them.
 * getContent simply runs createRecord, so each call repeats the check and may send again while no
 * currency is stored.
 */
package app.ads;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public final class AnalyticsRequestTask extends BaseSection {
    private Context context;
    private String appId;
    private Map<String, String> params;

    public AnalyticsRequestTask(final Context context, final String appId, final Map<String, String> params) {
        this.context = context;
        this.appId = appId;
        this.params = null;
    }

    private PurchaseRecord createRecord() {
        PurchaseRecord dataRecord = null;

        // The whole record path runs only while no currency is stored; once AdPrefs reports one,
        // getContent returns null.
        if (AdPrefs.getCurrency(this.context) == null) {
            // Remember the app id and persist it
            String id = AdPrefs.appId = this.appId;
            // The app id is written to its own private preferences file under "APP_ID" before
            // AdPrefs reloads, so loadPrefs can pick it up.
            SharedPreferences.Editor editor = this.context
                    .getSharedPreferences("inmobiAppAnalyticsAppId", Context.MODE_PRIVATE).edit();
            editor.putString("APP_ID", id);
            editor.commit();
            AdPrefs.loadPrefs(this.context);
            AdPrefs.savePrefs(this.context);

            dataRecord = new PurchaseRecord("ss");

            if (this.params != null) {
                dataRecord.region = AppInfo.extractRegion(this.params);
            }

            dataRecord.currency = AdPrefs.getCurrency(this.context);
            dataRecord.validUntil = AdPrefs.getTimestamp(this.context);
            dataRecord.lastUpdated = AdPrefs.getTimestamp(this.context);

            // Send failures are swallowed, so the record is still returned to the caller even if
            // it never left the device.
            try {
                AnalyticsSender.getInstance().send(dataRecord);
            } catch (Exception e) {
                // Do nothing
            }
        }

        return dataRecord;
    }

    @Override
    public final PurchaseRecord getContent() {
        return createRecord();
    }
}
