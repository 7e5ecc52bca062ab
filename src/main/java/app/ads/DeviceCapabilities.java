/*
 * Answers platform-feature questions through reflection probes and SDK-version reads, caching each
 * boolean in its own static AtomicReference. Each cached public method reads its reference, runs
 * the matching private probe only while the reference is null, and stores the answer so later
 * calls skip reflection. Probes catch Throwable and turn any failure into the "not available"
 * answer. getSdkVersion and hasRemotableViewMethod are not cached and do their work on every call.
 */
package app.ads;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReference;

public final class DeviceCapabilities {
    /**
     * Null in any of these references means "not yet computed"; once set, a value is never
     * cleared.
     */
    private static AtomicReference<Boolean> bitmapDrawableCtorCache = new AtomicReference<>();
    private static AtomicReference<Boolean> bitmapRegionDecoderCache = new AtomicReference<>();
    private static AtomicReference<Boolean> deviceAdminCache = new AtomicReference<>();
    private static AtomicReference<Boolean> iceCreamSandwichCache = new AtomicReference<>();
    private static AtomicReference<Boolean> jellyBeanCache = new AtomicReference<>();
    private static AtomicReference<Boolean> setLayerTypeCache = new AtomicReference<>();
    private static AtomicReference<Boolean> sourceBoundsCache = new AtomicReference<>();

    public static int getSdkVersion() {
        return readSdkVersion();
    }

    /**
     * Inverted sense: returns true when the (Resources, Bitmap) constructor cannot be found.
     */
    public static boolean lacksBitmapDrawableCtor() {
        Boolean used = bitmapDrawableCtorCache.get();
        // The get-then-set pair is not atomic, so concurrent first callers may each run the probe,
        // and the last set wins.
        if (used == null) {
            used = Boolean.valueOf(probeBitmapDrawableCtor());
            bitmapDrawableCtorCache.set(used);
        }
        return used.booleanValue();
    }

    private static boolean probeBitmapDrawableCtor() {
        try {
            // getConstructor throws NoSuchMethodException rather than returning null when the
            // constructor is missing, so it is the catch that lets the method return true.
            Constructor<BitmapDrawable> bitmapDrawableCtor = BitmapDrawable.class.getConstructor(Resources.class, Bitmap.class);
            if (bitmapDrawableCtor != null) {
                return false;
            }
        } catch (Throwable th) {
        }
        return true;
    }

    public static boolean hasSourceBounds() {
        Boolean used = sourceBoundsCache.get();
        if (used == null) {
            used = Boolean.valueOf(probeSourceBounds());
            sourceBoundsCache.set(used);
        }
        return used.booleanValue();
    }

    public static boolean hasBitmapRegionDecoder() {
        Boolean used = bitmapRegionDecoderCache.get();
        if (used == null) {
            used = Boolean.valueOf(probeBitmapRegionDecoder());
            bitmapRegionDecoderCache.set(used);
        }
        return used.booleanValue();
    }

    public static boolean hasDeviceAdminInfo() {
        Boolean used = deviceAdminCache.get();
        if (used == null) {
            used = Boolean.valueOf(probeDeviceAdminInfo());
            deviceAdminCache.set(used);
        }
        return used.booleanValue();
    }

    public static boolean hasSetLayerType() {
        Boolean used = setLayerTypeCache.get();
        if (used == null) {
            used = Boolean.valueOf(probeSetLayerType());
            setLayerTypeCache.set(used);
        }
        return used.booleanValue();
    }

    /**
     * The answer is computed once and cached.
     */
    public static boolean isIceCreamSandwichOrLater() {
        Boolean used = iceCreamSandwichCache.get();
        if (used == null) {
            // For example an SDK string of "16" parses to 16, which is at least 14, so the answer
            // is true; a non-numeric string gives 3 from readSdkVersion and thus false.
            used = Boolean.valueOf(readSdkVersion() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH);
            iceCreamSandwichCache.set(used);
        }
        return used.booleanValue();
    }

    /**
     * The answer is computed once and cached.
     */
    public static boolean isJellyBeanOrLater() {
        Boolean used = jellyBeanCache.get();
        if (used == null) {
            // For example "15" parses to 15, below 16, so the cached answer is false.
            used = Boolean.valueOf(readSdkVersion() >= Build.VERSION_CODES.JELLY_BEAN);
            jellyBeanCache.set(used);
        }
        return used.booleanValue();
    }

    private static boolean probeDeviceAdminInfo() {
        try {
            // The class is named as a string, so its absence surfaces here as an exception at run
            // time and the answer becomes false.
            Class.forName("android.app.admin.DeviceAdminInfo");
            return true;
        } catch (Throwable th) {
            return false;
        }
    }

    private static boolean probeBitmapRegionDecoder() {
        try {
            Class.forName("android.graphics.BitmapRegionDecoder");
            return true;
        } catch (Throwable th) {
            return false;
        }
    }

    private static boolean probeSourceBounds() {
        try {
            // The empty Class array selects the no-argument getSourceBounds.
            Method method = Intent.class.getMethod("getSourceBounds", new Class[0]);
            if (method != null) {
                return true;
            }
        } catch (Throwable th) {
        }
        return false;
    }

    private static boolean probeSetLayerType() {
        try {
            // Integer.TYPE is the primitive int, so only a setLayerType(int, Paint) method
            // matches, not one taking Integer.
            Method method = View.class.getMethod("setLayerType", Integer.TYPE, Paint.class);
            if (method != null) {
                return true;
            }
        } catch (Throwable th) {
        }
        return false;
    }

    private static int readSdkVersion() {
        try {
            // Build.VERSION.SDK is the API level as a string; any parse failure falls back to 3,
            // which makes both cached version checks false.
            return Integer.parseInt(Build.VERSION.SDK);
        } catch (Exception e) {
            return 3;
        }
    }

    /**
     * Returns true if the public method taking exactly one methodType parameter carries an
     * annotation whose class name is android.view.RemotableViewMethod; the match is by name, so
     * the annotation type need not be on the classpath. A missing method yields no annotations and
     * thus false.
     */
    public static boolean hasRemotableViewMethod(Class<? extends View> clazz, String methodName, Class<?> methodType) {
        for (Annotation annot : getMethodAnnotations(clazz, methodName, methodType)) {
            if ("android.view.RemotableViewMethod".equals(annot.annotationType().getName())) {
                return true;
            }
        }
        return false;
    }

    private static Annotation[] getMethodAnnotations(Class<? extends View> clazz, String methodName, Class<?> methodType) {
        try {
            // getMethod also finds inherited public methods; any exception, such as
            // NoSuchMethodException, falls through to the empty array.
            Annotation[] result = clazz.getMethod(methodName, methodType).getAnnotations();
            if (result != null) {
                return result;
            }
        } catch (Exception e) {
        }
        return new Annotation[0];
    }
}
