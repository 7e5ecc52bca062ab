/*
 * Loads the image for a widget image view, which is held in RemoteViews, by pointing the view at a
 * URI instead of decoding a bitmap here. loadBitmap gets the source URI and hands it to
 * loadScaledBitmap, which sizes the request from the loader's current bitmap and the callback.
 * That method then either defers to the inherited loader, uses the source URI directly, or builds
 * a URI on the scale image provider whose path carries the marshalled request options. Whenever a
 * URI cannot be used, it falls back to the superclass. readPreferences must run first for the
 * avoid-temporary flag to take effect; it is sent as the "p" option.
 */
package app.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import jp.co.telrotia.android.app.dskvzr.R;
import jp.co.telrotia.android.common.util.BundleWrapper;

public final class RemoteImageLoader extends DirectIconLoader {

    /**
     * Filled by readPreferences and defaults to true there; it is forwarded only when a positive
     * request size is sent to the provider.
     */
    private boolean avoidTemporary;

    protected final IconLoaderFactory scaler;
    protected final ShareData imageSource;

    public RemoteImageLoader(IconLoaderFactory scaler, RemoteViews views, int viewId, ShareData imageSource, BitmapLoader imageLoader) {
        super(views, R.id.widgetImageButton, imageSource, imageLoader);
        this.imageSource = imageSource;
        this.scaler = scaler;
    }

    @Override
    public final Bitmap loadBitmap(ShareData.Callback callback, int targetWidth, int targetHeight, float imageScale)
            throws Throwable {
        // With no URI, or when the bitmap loader has been cancelled, the inherited bitmap load is
        // used instead.
        Uri uri = this.imageSource.getUri(true);
        if ((uri == null || this.bitmapLoader.cancelled) ? false : true) {
            try {
                return loadScaledBitmap(uri, callback, targetWidth, targetHeight, imageScale);
            } catch (Exception e) {
                // Only Exception triggers this fallback; Errors and other Throwables from the
                // scaled path propagate to the caller.
                return super.loadBitmap(callback, targetWidth, targetHeight, imageScale);
            }
        }
        return super.loadBitmap(callback, targetWidth, targetHeight, imageScale);
    }
    
    // points the image view at the source uri or at a scaled copy served by the scale image provider
    private Bitmap loadScaledBitmap(Uri imageUri, ShareData.Callback currentCallback, int targetWidth, int targetHeight, float imageScale) throws Throwable {
        BitmapLoader loader = this.bitmapLoader;
        Point bitmapSize = new Point();
        Bitmap bmp;
        Bitmap bmp2;
        // This holds when the target size equals the current bitmap's size with width and height
        // swapped, or the unrotated size swapped. For example, a 300x200 bitmap with a 200x300
        // target matches.
        if (targetWidth == ((bmp = loader.bitmapRef.value.get()) == null ? loader.height : bmp.getHeight())
    		&& targetHeight == ((bmp2 = loader.bitmapRef.value.get()) == null ? loader.width : bmp2.getWidth())
        	|| targetWidth == loader.unrotatedHeight && targetHeight == loader.unrotatedWidth) {
            // The limit passed depends on screen density: 0 gives 256, for example 240 gives 384,
            // and 300 or more gives 580.
            int maxSize = this.densityDpi == 0 ? 256 : this.densityDpi < 300 ? 384 : 580;
            try {
				ReflectiveDexLoader.loadClass("o.\u02a2").getMethod("\u02cf", int.class).invoke(currentCallback, maxSize);
			} catch (Throwable e) {
				// Reflective calls wrap the real failure, so the cause is rethrown; the same
				// pattern repeats for every reflective call below.
				throw e.getCause();
			}
        }
        boolean fitSmaller;
        if (loader != null && loader.hasImage()) {
            int b_height = loader.unrotatedHeight;
            int b_width = loader.unrotatedWidth;
            // When the unrotated size is unknown, the current bitmap's size is used, or the
            // loader's stored size if the bitmap reference has been cleared.
            if (b_height <= 0 || b_width <= 0) {
                Bitmap heightBmp = loader.bitmapRef.value.get();
            	b_height = heightBmp == null ? loader.height : heightBmp.getHeight();
                Bitmap widthBmp = loader.bitmapRef.value.get();
                b_width = widthBmp == null ? loader.width : widthBmp.getWidth();
            }
            // True for 90 or 270 degrees, false for 0 or 180.
            boolean rotated = loader.rotation % 180 != 0;
            try {
				ReflectiveDexLoader.loadClass("o.\u02a2").getMethod("\u02ca", int.class, int.class, float.class, boolean.class).invoke(currentCallback, new Object[] { Integer.valueOf(targetHeight), Integer.valueOf(targetWidth), Float.valueOf(imageScale), Boolean.valueOf(rotated) });
			} catch (Throwable e) {
				throw e.getCause();
			}
            Point drawablePoint = IconUtils.computeFitSize(currentCallback, b_width, b_height);
            int fitHeight = drawablePoint.y;
            int fitWidth = drawablePoint.x;
            Bitmap heightBmp = loader.bitmapRef.value.get();
            Bitmap widthBmp = loader.bitmapRef.value.get();
            // True when the fitted size is smaller than the current bitmap in either direction.
            // For example, fitting a 400x300 bitmap to 200x150 makes this true.
            fitSmaller = !(fitHeight >= (heightBmp == null ? loader.height : heightBmp.getHeight())
                    && fitWidth >= (widthBmp == null ? loader.width : widthBmp.getWidth()));
            bitmapSize.x = fitWidth;
            bitmapSize.y = fitHeight;
        } else {
            // With no image, bitmapSize stays 0x0, so no positive size is sent to the provider
            // later.
            fitSmaller = false;
        }
        int requestHeight = bitmapSize.y;
        int requestWidth = bitmapSize.x;
        Bitmap currentWidthBmp = this.bitmapLoader.bitmapRef.value.get();
        int bitmapWidth = currentWidthBmp == null ? this.bitmapLoader.width : currentWidthBmp.getWidth();
        Bitmap currentHeightBmp = this.bitmapLoader.bitmapRef.value.get();
        int bitmapHeight = currentHeightBmp == null ? this.bitmapLoader.height : currentHeightBmp.getHeight();
        boolean fits;
        try {
			fits = ((Boolean)ReflectiveDexLoader.loadClass("o.\u02a2").getMethod("\u02ca", int.class, int.class, int.class, int.class).invoke(currentCallback, new Object[] { Integer.valueOf(bitmapWidth), Integer.valueOf(bitmapHeight), Integer.valueOf(requestWidth), Integer.valueOf(requestHeight) })).booleanValue();
		} catch (Throwable e) {
			throw e.getCause();
		}
        // In this case the loader defers to the superclass, using a width and height taken from
        // the callback instead of the original target.
        if (fits) {
            int supplyWidth;
            int supplyHeight;
			try {
				supplyWidth = ((Integer)ReflectiveDexLoader.loadClass("o.\u02a2").getMethod("\u02cb").invoke(currentCallback)).intValue();
			} catch (Throwable e) {
				throw e.getCause();
			}
            try {
				supplyHeight = ((Integer)ReflectiveDexLoader.loadClass("o.\u02a2").getMethod("\u02ca").invoke(currentCallback)).intValue();
			} catch (Throwable e) {
				throw e.getCause();
			}
            return super.loadBitmap(currentCallback, supplyWidth, supplyHeight, imageScale);
        }
        Uri localUri = null;
        // The source can be shown as-is only when it is not being shrunk, not subsampled and not
        // rotated.
        boolean canUseSource = !fitSmaller && loader.sampleSize <= 1 && loader.rotation == 0;
        boolean aspectAdjustable;
		try {
			aspectAdjustable = ((Boolean)ReflectiveDexLoader.loadClass("o.\u02a2").getMethod("\u02cf").invoke(currentCallback)).booleanValue();
		} catch (Throwable e) {
			throw e.getCause();
		}
        Bitmap sourceWidthBmp = loader.bitmapRef.value.get();
        int sourceWidth = sourceWidthBmp == null ? loader.width : sourceWidthBmp.getWidth();
        Bitmap sourceHeightBmp = loader.bitmapRef.value.get();
        int sourceHeight = sourceHeightBmp == null ? loader.height : sourceHeightBmp.getHeight();
        boolean scalable;
		try {
			scalable = ((Boolean)ReflectiveDexLoader.loadClass("o.\u02a2").getMethod("\u02ce", int.class, int.class).invoke(currentCallback, new Object[] { Integer.valueOf(sourceWidth), Integer.valueOf(sourceHeight) })).booleanValue();
		} catch (Throwable e) {
			throw e.getCause();
		}
        // Aspect adjustment needs both callback checks to pass and scaling to be allowed on this
        // loader.
        boolean adjustAspect = aspectAdjustable && scalable && this.allowScaling;
        if (canUseSource && !adjustAspect) {
            String scheme = imageUri.getScheme();
            boolean isLocal;
            // content URIs are always used directly, while file and android.resource URIs depend
            // on the device capability check. For any other scheme, the size is set to -1 so that
            // the provider request below carries only the URI.
            if ("content".equals(scheme)) {
                isLocal = true;
            } else if ("file".equals(scheme)) {
            	isLocal = DeviceCapabilities.hasDeviceAdminInfo();
            } else if ("android.resource".equals(scheme)) {
            	isLocal = DeviceCapabilities.hasDeviceAdminInfo();
            } else {
            	isLocal = false;
            }
            if (isLocal) {
                localUri = imageUri;
            } else {
                requestHeight = -1;
                requestWidth = -1;
            }
        }
        try {
            if (localUri == null) {
                Bundle qOptions = new Bundle();
                qOptions.putParcelable("uri", imageUri);
                // The size and flags are added only when both dimensions are positive; otherwise
                // the provider receives just the source URI.
                if (requestHeight > 0 && requestWidth > 0) {
                    qOptions.putInt("h", requestHeight);
                    qOptions.putInt("w", requestWidth);
                    qOptions.putBoolean("a", adjustAspect);
                    qOptions.putBoolean("p", this.avoidTemporary);
                }
                // The options are marshalled with the platform settings and appended as the path
                // of the scale image provider URI.
                localUri = Uri.parse("content://jp.co.telrotia.android.app.dskvzr.scaleimageprovider/" + BundleWrapper.marshall(PlatformFactory.getPlatform().getSettings(), qOptions));
            }
            // The hourglass resource is set before the URI. The method returns null because the
            // image is delivered through the RemoteViews, not as a bitmap.
            this.views.setImageViewResource(this.viewId, R.drawable.zaa0005_07_hourglass);
            this.views.setImageViewUri(this.viewId, localUri);
            return null;
        } catch (Exception e2) {
            // If the URI or options cannot be built, it falls back with the original target size
            // rather than the computed one.
            return super.loadBitmap(currentCallback, targetWidth, targetHeight, imageScale);
        }
    }

    @Override
    public final void readPreferences(Context context, Bundle options, SharedPreferences preferences) {
        // The options bundle takes precedence over shared preferences, and both default to true
        // when the key is absent.
        String key = context.getString(R.string.pkey_avoid_temporary);
        if (options != null) {
            this.avoidTemporary = options.getBoolean(key, true);
            return;
        }
        SharedPreferences pref;
        if (preferences != null) {
            pref = preferences;
        } else {
            // When no preferences are passed, the context's default shared preferences are used.
            pref = PreferenceManager.getDefaultSharedPreferences(context);
        }
        this.avoidTemporary = pref.getBoolean(key, true);
    }
}
