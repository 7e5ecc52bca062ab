/*
 * Reads every entry of a private SharedPreferences file through the context taken from the given
 * SdkInitializer and returns the entries as a new map with string values.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

final class TargetingReader {

    final private Context context;
    final private SdkInitializer sdk;

    TargetingReader(SdkInitializer sdk) {
        // Failing here keeps the constructor from dereferencing a null sdk when reading its
        // context.
        if (sdk == null) {
            throw new IllegalArgumentException("No sdk specified");
        }
        this.sdk = sdk;
        this.context = sdk.context;
    }

    final HashMap getTargetingData() {
        HashMap out = new HashMap();

        SharedPreferences sp = this.context.getSharedPreferences(
                "applovin.sdk.targeting", Activity.MODE_PRIVATE);

        Map all;
        // An empty or null preference map skips the loop, so the caller always gets a non-null,
        // possibly empty map.
        if ((all = sp.getAll()) != null && all.size() > 0) {
            for (Map.Entry entry : (Set<Map.Entry>) all.entrySet()) {
                // String.valueOf turns non-string preference values into text; for example, an int
                // 5 becomes "5".
                out.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }

        return out;
    }
}
