/*
 * Produces the file behind a scale image request described by an options bundle. The keys are
 * "uri", "w", "h" and "a". openSourceDescriptor opens the source directly, but only when no resize
 * is requested and the scheme is file or android.resource. execute runs createScaledFile, which
 * may adjust the target size to a closer aspect ratio, decodes and scales the image, and writes it
 * as a PNG to a temporary file in the cache directory. It reports any failure as
 * FileNotFoundException. The context must be set before either method is called; setting it to
 * null marks the task as disposed.
 */
package app.ads;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public final class ScaledImageTask {
	
    /**
     * Request options with keys "uri", "w", "h" and "a"; they must be set before either method is
     * called.
     */
    public Bundle options;
    public Context context;
    /**
     * Only used in the FileNotFoundException message built by execute.
     */
    public Uri sourceUri;

    public final AssetFileDescriptor openSourceDescriptor() {
        boolean skipResample = false;
        Uri uri = this.options.getParcelable("uri");
        int width = this.options.getInt("w", -1);
        int height = this.options.getInt("h", -1);
        // A positive width and height mean the image must be resized, so no direct descriptor is
        // offered and null is returned.
        if (width > 0 && height > 0) {
            skipResample = true;
        }
        try {
            if (skipResample) {
                return null;
            } else {
                String scheme = uri.getScheme();
                if (!"android.resource".equals(scheme) && !"file".equals(scheme)) {
                    return null;
                }
                // Opened read-only; any failure, including a missing "uri" entry, yields null
                // instead of an exception.
                return this.context.getContentResolver().openAssetFileDescriptor(uri, "r");
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Any failure while scaling is reported as FileNotFoundException naming sourceUri; a null
     * context means the task was disposed.
     */
    public final PlacementResult<File,File> execute() throws FileNotFoundException {
        if (this.context == null) {
            throw new IllegalStateException("Already disposed.");
        }
        try {
            // Throwable is caught, so OutOfMemoryError and reflective failures also become
            // FileNotFoundException.
            return createScaledFile(this.options);
        } catch (Throwable e) {
        	throw new FileNotFoundException("Invalid data: " + this.sourceUri.toString());
        }
    }
    
    private static Bitmap scaleBitmap(Bitmap srcBitmap, Bitmap.Config config, boolean adjustAspect, int height, int width, int originalHeight, int originalWidth) {
        try {
            // Only the aspect-adjusted path scales to the exact width and height with filtering;
            // otherwise IconUtils resizes using the original requested height and width.
            if (adjustAspect) {
                return Bitmap.createScaledBitmap(srcBitmap, width, height, true);
            }
        } catch (OutOfMemoryError e) {
            // After an OutOfMemoryError, a collection and finalization are attempted, and the
            // method then falls through to the IconUtils resize.
            try {
                System.gc();
                System.runFinalization();
            } catch (Throwable e2) {
            }
        }
        return IconUtils.resizeBitmap(srcBitmap, config, originalHeight, originalWidth);
    }
    
    private PlacementResult<File,File> createScaledFile(Bundle bundle) throws Throwable {
    	int w0 = bundle.getInt("w", -1);
        int h0 = bundle.getInt("h", -1);
        int w1 = w0;
        int h1 = h0;
        boolean adjustAspect = bundle.getBoolean("a");
        if (adjustAspect) {
            // A missing, non-positive or square size is left unchanged.
            if (w1 <= 0 || h1 <= 0 || w1 == h1) {
                Point point = new Point(w1, h1);
            } else {
                // pick the size whose aspect ratio in density units is closest to the base one
                int density = PlatformFactory.getPlatform().getScreenDpi(this.context);
                
                int base_w;
				try {
					base_w = ((Integer)ReflectiveDexLoader.loadClass("o.\u02a2").getMethod("\u02ca", int.class, int.class).invoke(null, w1, density)).intValue();
				} catch (Throwable e) {
					throw e.getCause();
				}
				
				int base_h;
				try {
					base_h = ((Integer)ReflectiveDexLoader.loadClass("o.\u02a2").getMethod("\u02ca", int.class, int.class).invoke(null, h1, density)).intValue();
				} catch (Throwable e) {
					throw e.getCause();
				}
				
				// This width matches height h1 at the base width-to-height ratio. For example,
				// with a base of 100x50 and h1 of 200, it is 400. The next line derives the
				// matching height for width w0 the same way.
				int base_w_wa = (int) ((double) (h1 * base_w) / base_h);
                int base_h_wa = (int) ((double) (w0 * base_h) / base_w);
				
				int base_unit_x;
				try {
					base_unit_x = ((Integer)ReflectiveDexLoader.loadClass("o.\u02a2").getMethod("\u02cb", int.class, int.class).invoke(null, base_w, density)).intValue();
				} catch (Throwable e) {
					throw e.getCause();
				}
				
				int base_unit_y;
				try {
					base_unit_y = ((Integer)ReflectiveDexLoader.loadClass("o.\u02a2").getMethod("\u02cb", int.class, int.class).invoke(null, base_h, density)).intValue();
				} catch (Throwable e) {
					throw e.getCause();
				}
				
				// Aspects are long side over short side, scaled by 10000; sides of 300 and 200
				// give 15000.
				int base_unit_aspect = (Math.max(base_unit_x, base_unit_y) * 10000) / Math.min(base_unit_x, base_unit_y);
				
				int org_unit_x;
				try {
					org_unit_x = ((Integer)ReflectiveDexLoader.loadClass("o.\u02a2").getMethod("\u02cb", int.class, int.class).invoke(null, w0, density)).intValue();
				} catch (Throwable e) {
					throw e.getCause();
				}
				
				int org_unit_y;
				try {
					org_unit_y = ((Integer)ReflectiveDexLoader.loadClass("o.\u02a2").getMethod("\u02cb", int.class, int.class).invoke(null, h0, density)).intValue();
				} catch (Throwable e) {
					throw e.getCause();
				}
				
                int org_unit_aspect = (Math.max(org_unit_x, org_unit_y) * 10000) / Math.min(org_unit_x, org_unit_y);
                
                int base_wa_unit_x;
				try {
					base_wa_unit_x = ((Integer)ReflectiveDexLoader.loadClass("o.\u02a2").getMethod("\u02cb", int.class, int.class).invoke(null, base_w_wa, density)).intValue();
				} catch (Throwable e) {
					throw e.getCause();
				}
				
				int base_wa_unit_y;
				try {
					base_wa_unit_y = ((Integer)ReflectiveDexLoader.loadClass("o.\u02a2").getMethod("\u02cb", int.class, int.class).invoke(null, h1, density)).intValue();
				} catch (Throwable e) {
					throw e.getCause();
				}
				
                int base_wa_unit_aspect = (Math.max(base_wa_unit_x, base_wa_unit_y) * 10000) / Math.min(base_wa_unit_x, base_wa_unit_y);
                
                int base_ha_unit_x;
				try {
					base_ha_unit_x = ((Integer)ReflectiveDexLoader.loadClass("o.\u02a2").getMethod("\u02cb", int.class, int.class).invoke(null, w0, density)).intValue();
				} catch (Throwable e) {
					throw e.getCause();
				}
				
				int base_ha_unit_y;
				try {
					base_ha_unit_y = ((Integer)ReflectiveDexLoader.loadClass("o.\u02a2").getMethod("\u02cb", int.class, int.class).invoke(null, base_h_wa, density)).intValue();
				} catch (Throwable e) {
					throw e.getCause();
				}
				
                int base_ha_unit_aspect = (Math.max(base_ha_unit_x, base_ha_unit_y) * 10000) / Math.min(base_ha_unit_x, base_ha_unit_y);
                
                Point _size = new Point(w0, h0);
                
                // Among the original size, the width-adjusted size and the height-adjusted size,
                // the one whose aspect is closest to the base aspect wins, and ties keep the
                // earlier choice. For example, with a base of 15000, an original of 16000 (gap
                // 1000) and a width-adjusted aspect of 15100 (gap 100), the width-adjusted size is
                // chosen. A height-adjusted aspect of 15500 (gap 500) then does not replace it.
                int gap = Math.abs(base_unit_aspect - org_unit_aspect);
                int gap_a = Math.abs(base_unit_aspect - base_wa_unit_aspect);
                
                if (gap > gap_a) {
                    _size.x = base_w_wa;
                    _size.y = h0;
                    gap = gap_a;
                }
                if (gap > Math.abs(base_unit_aspect - base_ha_unit_aspect)) {
                    _size.x = w0;
                    _size.y = base_h_wa;
                }
                w1 = _size.x;
                h1 = _size.y;
            }
        }
        Uri uri = bundle.getParcelable("uri");
        // A file URI with no positive target size needs no decoding and is returned as its own
        // path, with no temporary file.
        ImageRequest imageRequest = "file".equals(uri.getScheme()) ? (w1 <= 0 || h1 <= 0) ? null : new ImageRequest(uri.getPath()) : new ImageRequest(uri);
        if (imageRequest == null) {
            return PlacementResult.of(new File(uri.getPath()), null);
        }
        Bitmap loadedBitmap = null;
        Bitmap scaledBitmap = null;
        BufferedOutputStream fos = null;
        try {
        	LoadOptions loadOptions=null;
            // Load options are passed only when a target size exists, so the decoder fits the
            // image within those bounds.
            if (w1 > 0 && h1 > 0) {
            	loadOptions = new LoadOptions();
            	loadOptions.width=w1;
            	loadOptions.height=h1;
            	loadOptions.fitToBounds=true;
            }
            loadedBitmap = imageRequest.loadBitmap(this.context,loadOptions);
            scaledBitmap = loadedBitmap;
            if (w1 > 0 && h1 > 0) {
            	// Images with alpha use ARGB_8888 to keep transparency, while opaque images use
            	// RGB_565.
            	if (loadedBitmap.hasAlpha()) {
            		scaledBitmap = scaleBitmap(loadedBitmap, Bitmap.Config.ARGB_8888, adjustAspect, h1, w1, h0, w0);
            	} else {
            		scaledBitmap = scaleBitmap(loadedBitmap, Bitmap.Config.RGB_565, adjustAspect, h1, w1, h0, w0);
            	}
            }
            // When scaling produced a new bitmap, the source is recycled before compression to
            // free its memory early.
            if (!(scaledBitmap == loadedBitmap || loadedBitmap == null || loadedBitmap.isRecycled())) {
                loadedBitmap.recycle();
            }
            // The temp file lives in the cache directory with a "cp_" prefix, and is also marked
            // for deletion when the VM exits.
            File tmpFile = File.createTempFile("cp_", ".png", this.context.getCacheDir());
            fos = new BufferedOutputStream(new FileOutputStream(tmpFile));
            tmpFile.deleteOnExit();
            // PNG is lossless, so the quality value has no effect on the output.
            scaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            
            // The same temporary file fills both slots of the result.
            PlacementResult<File,File> result = PlacementResult.of(tmpFile,tmpFile);
            if (loadedBitmap != null && !loadedBitmap.isRecycled()) {
            	loadedBitmap.recycle();
            }
            if (scaledBitmap != null && !scaledBitmap.isRecycled()) {
            	scaledBitmap.recycle();
            }
            // Closing the buffered stream flushes the remaining PNG bytes, so it must happen
            // before the result is returned; close errors are ignored.
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e2) {
                }
            }
            return result;
        } catch (Throwable th) {
            if (loadedBitmap != null && !loadedBitmap.isRecycled()) {
            	loadedBitmap.recycle();
            }
            if (scaledBitmap != null && !scaledBitmap.isRecycled()) {
            	scaledBitmap.recycle();
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e22) {
                }
            }
            throw th;
        }
    }
    
}
