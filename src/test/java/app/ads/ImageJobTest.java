package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.widget.RemoteViews;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import jp.co.telrotia.android.app.dskvzr.R;
import jp.co.telrotia.android.common.util.BundleWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Widget images: decoding a file to the widget's size, the scaled copy that ScaleImageProvider
 * serves for RemoteImageLoader's Uri, and images that cannot be read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageJobTest {
    /**
     * Must match the authority ScaleImageProvider answers to: the view's Uri is checked against
     * it, and the unreadable-image query is sent to it.
     */
    private static final String AUTHORITY = "jp.co.telrotia.android.app.dskvzr.scaleimageprovider";

    private final Context context = RuntimeEnvironment.getApplication();

    /** An 800 by 400 PNG, red on the left half and blue on the right. */
    private File writePhoto(String name) throws Exception {
        // Two flat halves keep sampled pixels checkable after any scaling, as long as test points
        // stay clear of the border where scaling blends the two colours.
        Bitmap bitmap = Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 800; x++) {
            for (int y = 0; y < 400; y++) {
                bitmap.setPixel(x, y, x < 400 ? Color.RED : Color.BLUE);
            }
        }
        File file = new File(context.getCacheDir(), name);
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality value, so RED and BLUE read back exactly.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    // The options WidgetProviders.updateWidget sets before WidgetConfigStore decodes the icon file.
    private static LoadOptions widgetOptions(int width, int height) {
        LoadOptions options = new LoadOptions(32);
        options.width = width;
        options.height = height;
        options.sizeSet = true;
        return options;
    }

    @Test
    public void widgetImageFileIsDecodedToTheWidgetSize() throws Exception {
        File photo = writePhoto("photo.png");

        BitmapLoader loader = BitmapDecoder.decode(context, photo.getPath(), widgetOptions(200, 200));

        // Measured first: the full size is known before any pixels are read.
        assertTrue(loader.hasImage());
        assertEquals(800, loader.unrotatedWidth);
        assertEquals(400, loader.unrotatedHeight);
        // Sampled by 2 (400 by 200 still covers 200 by 200), then fitted keeping the aspect ratio.
        assertEquals(2, loader.sampleSize);
        Bitmap bitmap = loader.getBitmap();
        assertEquals(200, bitmap.getWidth());
        assertEquals(100, bitmap.getHeight());
        // At 200 by 100 the colour border sits at x 100, so x 20 is red and x 180 is blue.
        assertEquals(Color.RED, bitmap.getPixel(20, 50));
        assertEquals(Color.BLUE, bitmap.getPixel(180, 50));
    }

    @Test
    public void remoteImageLoaderUriIsServedScaledByScaleImageProvider() throws Throwable {
        File photo = writePhoto("wide.png");
        BitmapLoader bitmapLoader = BitmapDecoder.decode(context, photo.getPath(), widgetOptions(146, 146));
        ShareData image = new ShareData();
        image.filePath = photo.getPath();

        // The size spec set up the way WidgetProviders.updateWidget does it.
        o.\u02a2 spec = new o.\u02a2();
        o.\u098c.\u02ca(context, spec, image.uri);
        spec.\u02ca(context, new ComponentName(context, "x"), -1, -1);
        spec.\u02ca(context, (Bundle) null);
        spec.\u02ce(0);
        spec.\u02ca(false);

        final Uri[] shown = new Uri[1];
        // Records the Uri the loader hands to the view; the super call keeps the view's own
        // update.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.a010_widget1by1) {
            @Override
            public void setImageViewUri(int viewId, Uri uri) {
                shown[0] = uri;
                super.setImageViewUri(viewId, uri);
            }
        };
        RemoteImageLoader loader = new RemoteImageLoader(new IconLoaderFactory(), views, R.id.widgetImageButton,
                image, bitmapLoader);
        loader.readPreferences(context, null, null);
        loader.start();

        // 146 by 146 at scale 2: the 800 by 400 image is wanted at 292 by 146, larger than the
        // loader's 146 by 73 bitmap, so the view gets the provider's Uri instead of a bitmap.
        assertNull(loader.loadBitmap(spec, 146, 146, 2f));
        // The authority shows the Uri is ScaleImageProvider's and not the file's own Uri.
        assertEquals(AUTHORITY, shown[0].getAuthority());

        Bitmap served;
        try (InputStream in = context.getContentResolver().openInputStream(shown[0])) {
            served = BitmapFactory.decodeStream(in);
        }
        assertEquals(292, served.getWidth());
        assertEquals(146, served.getHeight());
        // At 292 wide the border is at x 146, so x 30 is red and x 260 is blue.
        assertEquals(Color.RED, served.getPixel(30, 70));
        assertEquals(Color.BLUE, served.getPixel(260, 70));
    }

    @Test
    public void unreadableImagesTakeTheErrorPaths() throws Exception {
        // The name ends in .png but the content is text, so only decoding can reject it.
        File broken = new File(context.getCacheDir(), "broken.png");
        try (OutputStream out = new FileOutputStream(broken)) {
            out.write("not an image".getBytes("UTF-8"));
        }

        BitmapLoader loader = BitmapDecoder.decode(context, broken.getPath(), widgetOptions(100, 100));
        assertFalse(loader.hasImage());
        assertNull(loader.getBitmap());

        // A missing file also sets cancelled, which the unreadable file is not checked for.
        BitmapLoader missing = BitmapDecoder.decode(context, new File(context.getCacheDir(), "gone.png").getPath(),
                widgetOptions(100, 100));
        assertFalse(missing.hasImage());
        assertTrue(missing.cancelled);

        // The provider reports a source it cannot decode as "Invalid data".
        Bundle query = new Bundle();
        // Built from the same keys and marshalling as the loader's Uri, so the failure is the
        // decode and not the query.
        query.putParcelable("uri", Uri.fromFile(broken));
        query.putInt("w", 100);
        query.putInt("h", 100);
        // The whole marshalled bundle is the single path segment the provider reads.
        Uri uri = Uri.parse("content://" + AUTHORITY + "/"
                + BundleWrapper.marshall(PlatformFactory.getPlatform().getSettings(), query));
        try {
            // openInputStream has to throw here; if it returns, the stream is closed and the test
            // fails.
            context.getContentResolver().openInputStream(uri).close();
            fail("served an image it could not read");
        } catch (FileNotFoundException e) {
            assertTrue(e.getMessage().startsWith("Invalid data"));
        }

        // An icon whose package is gone gets the "not configured" picture and the failure mark.
        BitmapLoader icon = IconUtils.buildAdView(context, null, "com.example.gone", 1);
        assertTrue(icon.hasImage());
        assertTrue(icon.cancelled);
        // Bit 0 of flags.bits is the failure mark.
        assertEquals(1, icon.flags.bits & 1);
    }
}
