/*
 * Builds the JSON bodies of an analytics upload. buildHeader describes the app, device and
 * session. buildEvents turns PurchaseRecord objects into an array. buildSession joins a session
 * object and an event array under "session" and "events". Each builder catches JSON errors instead
 * of throwing, so a failing put only drops keys from the result.
 */
package app.ads;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.inmobi.commons.internal.InternalSDKUtil;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonPayloads {
    static JSONObject buildSession(JSONObject session, JSONArray events) {
        JSONObject sendFormat = new JSONObject();
        // Separate try blocks, so a failure on "session" still lets "events" be written.
        try {
            sendFormat.put("session", session);
        } catch (JSONException ignored) {
        }
        try {
            sendFormat.put("events", events);
        } catch (JSONException ignored2) {
        }
        return sendFormat;
    }

    /**
     * All keys share one try block, so a JSONException stops every key after it from being
     * written. The header is still returned.
     */
    static JSONObject buildHeader(String sessionId, long sessionTime, Context context) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ft", AdPrefs.firstTimeFlag());
            jsonObject.put("a", context.getPackageName());
            jsonObject.put("an", AppInfo.appName(context));
            jsonObject.put("av", AppInfo.appVersion(context));
            jsonObject.put("p", "android");
            jsonObject.put("pv", Build.VERSION.RELEASE);
            jsonObject.put("ca", InternalSDKUtil.getConnectivityType(context));
            jsonObject.put("ma", Build.MANUFACTURER);
            jsonObject.put("mo", Build.MODEL);
            jsonObject.put("ss", sessionId);
            jsonObject.put("sts", sessionTime);
            jsonObject.put("sv", "4.1.1");
            // Uses the network country ISO code from TelephonyManager. When the network reports an
            // empty string, it falls back to the three-letter ISO country of the configured
            // locale.
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
            jsonObject.put("co", telephonyManager.getNetworkCountryIso().equals("") ? context.getResources().getConfiguration().locale.getISO3Country() : telephonyManager.getNetworkCountryIso());
        } catch (JSONException ignored) {
        }
        return jsonObject;
    }

    /**
     * Makes one JSON object per record, in list order. If a record throws part-way, its object is
     * still added with the keys written before the failure.
     */
    static JSONArray buildEvents(ArrayList<PurchaseRecord> events) {
        JSONArray jsonArray = new JSONArray();
        Iterator<PurchaseRecord> it = events.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            PurchaseRecord purchaseRecord = it.next();
            JSONObject jsonObject = new JSONObject();
            try {
                // eid is written only when Base62.encode returns non-null for expiryTime.
                String encode = Base62.encode(purchaseRecord.expiryTime);
                if (encode != null) {
                    jsonObject.put("eid", encode);
                }
                jsonObject.put("t", purchaseRecord.sku);
                jsonObject.put("ts", purchaseRecord.lastUpdated);
                jsonObject.put("ld", purchaseRecord.orderId);
                jsonObject.put("ls", purchaseRecord.productId);
                jsonObject.put("ln", purchaseRecord.packageName);
                // region is parsed as JSON text. If parsing fails, only "am" is skipped and the
                // rest of the record goes on.
                if (purchaseRecord.region != null) {
                    try {
                        jsonObject.put("am", new JSONObject(purchaseRecord.region));
                    } catch (Exception ignored2) {
                    }
                }
                jsonObject.put("tt", purchaseRecord.title);
                // "ac" is a flag set to 1 when message is non-null and left out otherwise; the
                // message text itself is not sent.
                if (purchaseRecord.message != null) {
                    jsonObject.put("ac", 1);
                }
                jsonObject.put("at", purchaseRecord.developerPayload);
                jsonObject.put("en", purchaseRecord.token);
                // The extra purchase fields are written only for records whose sku is exactly
                // "pi".
                if ("pi".equals(purchaseRecord.sku)) {
                    jsonObject.put("in", purchaseRecord.signature);
                    int i2 = purchaseRecord.quantity;
                    // "n" is written only for a positive quantity, so 0 or a negative value leaves
                    // it out.
                    if (i2 > 0) {
                        jsonObject.put("n", i2);
                    }
                    jsonObject.put("id", purchaseRecord.originalJson);
                    jsonObject.put("ip", purchaseRecord.price);
                    jsonObject.put("c", purchaseRecord.description);
                    jsonObject.put("pi", purchaseRecord.locale);
                    jsonObject.put("ti", purchaseRecord.country);
                    // A null productType counts as INVALID, and INVALID is never written, so "it"
                    // appears only for a real type.
                    int intValue = purchaseRecord.productType == null ? PurchaseRecord.ProductType.INVALID.code : purchaseRecord.productType.code;
                    if (PurchaseRecord.ProductType.INVALID.code != intValue) {
                        jsonObject.put("it", intValue);
                    }
                    // The same rule as for the product type: a null or INVALID state leaves "tp"
                    // out.
                    int intValue2 = purchaseRecord.state == null ? PurchaseRecord.PurchaseState.INVALID.code : purchaseRecord.state.code;
                    if (PurchaseRecord.PurchaseState.INVALID.code != intValue2) {
                        jsonObject.put("tp", intValue2);
                    }
                }
            } catch (Exception ignored3) {
            }
            jsonArray.put(jsonObject);
        }
        return jsonArray;
    }
}
