package app.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * View and network checks for the ad views.
 */
public final class ViewVisibility {

    /** Whether a network is connected, so that an ad request can go out now. */
    public static boolean isActive(Context context) {
        // A null context counts as offline.
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity manager and no active network both mean offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** VISIBLE when the view and all its parents are visible, else the first other visibility. */
    public static int visibilityOf(View view) {
        // Walks up until the parent is not a View, such as the window root.
        for (Object v = view; v instanceof View; v = ((View) v).getParent()) {
            int visibility = ((View) v).getVisibility();
            if (visibility != View.VISIBLE) {
                return visibility;
            }
        }
        return View.VISIBLE;
    }

    /**
     * False when the picture shows nothing: empty, or (when checkPixels) drawn in one colour only;
     * true otherwise, and whenever it cannot be checked.
     */
    public static boolean isPictureBlank(Picture picture, boolean checkPixels) {
        if (picture == null) {
            // A null picture cannot be checked, so it counts as showing something.
            return true;
        }
        int w = picture.getWidth();
        int h = picture.getHeight();
        if (w <= 0 || h <= 0) {
            // A zero-sized picture draws nothing.
            return false;
        }
        if (!checkPixels) {
            return true;
        }
        try {
            // Drawn at most 64 by 64, so at most 4096 pixels are read; e.g. 320 by 50 becomes 64
            // by 50.
            Bitmap bitmap = Bitmap.createBitmap(Math.min(w, 64), Math.min(h, 64), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Fits the whole picture into the small bitmap; a side of 64 or less keeps scale 1.
            canvas.scale(bitmap.getWidth() / (float) w, bitmap.getHeight() / (float) h);
            picture.draw(canvas);
            int first = bitmap.getPixel(0, 0);
            for (int y = 0; y < bitmap.getHeight(); y++) {
                for (int x = 0; x < bitmap.getWidth(); x++) {
                    // Any pixel unlike the first means more than one colour.
                    if (bitmap.getPixel(x, y) != first) {
                        return true;
                    }
                }
            }
            return false;
        } catch (Throwable t) {
            return true;
        }
    }

    /** The view itself or its first descendant of the given type, else null. */
    public static <T> T findOfType(View view, Class<T> cls) {
        if (view == null) {
            return null;
        }
        if (cls.isInstance(view)) {
            return cls.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Depth first: a child's descendants are searched before its later siblings.
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findOfType(group.getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The nearest parent of the view of the given type, else null. */
    public static <T> T findAncestor(Class<T> cls, View view) {
        ViewParent parent = view == null ? null : view.getParent();
        // Starts at the parent, so the view itself never matches.
        return findEnclosing(parent instanceof View ? (View) parent : null, cls);
    }

    /** The view itself or its nearest parent of the given type, else null. */
    public static <T> T findEnclosing(View view, Class<T> cls) {
        Object v = view;
        while (v != null) {
            if (cls.isInstance(v)) {
                return cls.cast(v);
            }
            // Stops at a parent that is not a View.
            v = v instanceof View ? ((View) v).getParent() : null;
        }
        return null;
    }

    public static <T> T castOrNull(Class<T> cls, Object o) {
        // A null o gives null, since isInstance is false for null.
        return cls.isInstance(o) ? cls.cast(o) : null;
    }
}
