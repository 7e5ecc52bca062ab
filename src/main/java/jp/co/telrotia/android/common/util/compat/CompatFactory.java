/*
 * Chooses a Compat implementation by platform level, loading the class by name through reflection
 * and instantiating it with its no-argument constructor.
 */
package jp.co.telrotia.android.common.util.compat;

import jp.co.telrotia.android.common.util.VersionChecker;

public class CompatFactory {
    /**
     * These names must match the implementation classes exactly; after a rename, makeInstance
     * would silently fall back to CupcakeCompatImpl.
     */
    private static final String CUPCAKE = "jp.co.telrotia.android.common.util.compat.CupcakeCompatImpl";

    private static final String DONUT = "jp.co.telrotia.android.common.util.compat.DonutCompatImpl";

    private CompatFactory() {}

    public static Compat getCompat() {
        if (VersionChecker.isCupcake()) {
            return makeInstance(CUPCAKE);
        }

        return makeInstance(DONUT);
    }

    @SuppressWarnings("unchecked")
    private static Compat makeInstance(String className) {
        try {
            Class clazz = Class.forName(className);
            // Any failure in loading, instantiating or casting falls back to CupcakeCompatImpl, so
            // getCompat never returns null.
            return (Compat)clazz.newInstance();
        } catch (Throwable t) {
            return new CupcakeCompatImpl();
        }
    }

}
