/*
 * Builds a hex bitmask of which names in a comma-separated adapter list UrlUtils.isAdapterPresent
 * accepts against another package's class loader. The result is computed at most once per process,
 * kept in a static field guarded by lock, and getResult returns it without probing.
 */
package app.ads;

import android.content.Context;
import android.text.TextUtils;

import java.math.BigInteger;
import java.util.Locale;

public final class AdapterProbe {

    private static final byte[] separator = {(byte) 54, (byte) 120, (byte) 12, (byte) -58};
    private static String cachedResult = null;
    private static int seed = 141;
    private static final Object lock = new Object();

    public static String getResult() {
        synchronized (lock) {
            return cachedResult;
        }
    }

    public static String probeAdapters(Context context, String adapters, String source) {
        synchronized (lock) {
            // Once cachedResult is set, including to "err", every later call returns it whatever
            // its arguments.
            if (cachedResult == null) {
                // A null or empty adapter list leaves the cache null and returns null, so a later
                // call can still probe.
                if (!TextUtils.isEmpty(adapters)) {
                    ClassLoader classLoader;
                    Class adapterClass;

                    try {
                        classLoader = context.createPackageContext(source, 3).getClassLoader();
                        adapterClass = Class.forName("com.google.ads.mediation.MediationAdapter", false, classLoader);
                    } catch (Throwable throwable) {
                        // Failing to open the package or load the base class caches "err", so the
                        // probe is never retried.
                        cachedResult = "err";
                        return cachedResult;
                    }

                    // separator is never null, so the list is split on ','
                    byte[] b2 = new byte[] {(byte) (separator == null ? 48 : 44)};
                    String delim = new String(b2, 0);
                    String[] parts = adapters.split(delim);
                    // The mask starts at zero.
                    BigInteger bits = new BigInteger(new byte[1]);

                    // each adapter found in the source package sets the bit at its list position
                    for (int i = 0; i < parts.length; i++) {
                        if (UrlUtils.isAdapterPresent(classLoader, adapterClass, parts[i])) {
                            bits = bits.setBit(i);
                        }
                    }

                    // Example: list "a,b,c" with only a and c present sets bits 0 and 2, giving 5
                    // and the string "5"; with none present the result is "0".
                    cachedResult = String.format(Locale.US, "%X", bits);
                    return cachedResult;
                }
            }
            return cachedResult;
        }
    }
}
