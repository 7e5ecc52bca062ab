/*
 * Exports one launcher item, either a widget or a shortcut, as a PNG backup image whose text
 * entries carry a JSON description of it, and rebuilds an item from such JSON. getContents
 * collects the label, the intent as a URI string and any encoded bundles, then lets the subclass
 * add its own keys through setupJson. saveBackup picks the image, names the file after a timestamp
 * and writes the PNG through the wrapper from wrapStego. restoreFromBackup reads the same keys
 * back and hands the parsed intent and label to the subclass's restore. setContext must be called
 * first, because the intent, image and decoding steps read the stored context.
 */
package jp.co.telrotia.android.app.dvrmdl.models.expimp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import jp.co.telrotia.android.app.dskvzr.R;
import jp.co.telrotia.android.app.dskvzr.WidgetConfigStore;

import app.ads.ActivityHelper;
import app.ads.BitmapDecoder;
import app.ads.BitmapLoader;
import app.ads.FileUtils;
import app.ads.IconUtils;
import app.ads.IntentFactory;
import app.ads.PlacementResult;
import app.ads.PlatformFactory;
import app.ads.ShortcutUtils;
import common.StegoOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SingleBackupModel {

    /**
     * Text-entry key under which saveBackup stores the serialized contents JSON, next to the
     * caller's own entries.
     */
    public static final String COMMENT_TAG                     ="DvrConf";
    /**
     * Short JSON keys shared by getContents and restoreFromBackup; both sides must use the same
     * strings or a restore finds no data.
     */
    private static final String KEY_LABEL                            ="l";
    private static final String KEY_INTENT_BODY                      ="ib";
    private static final String KEY_BITMAP_EXTRA                     ="be";
    private static final String KEY_INTENT_EXTRA                     ="ie";

    protected final ActivityHelper compat                            =PlatformFactory.getPlatform();
    private Context context;
    private Intent  altImageIntent;
    private Uri imageUri;
    private Bitmap  imageBitmap;
    private Bundle  bitmapExtra;
    /**
     * Shared timestamp holder: a positive value fixes the time used for the file name, and
     * saveBackup writes back the time it actually used.
     */
    private AtomicLong timeRef;

    public Uri getImageUri() {
        return imageUri;
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }



    public void setFileTime(AtomicLong time){
        this.timeRef = time;
    }

    public void setBitmapExtra(final Bundle bitmapExtra) {
        // Keeps its own copy of the bundle; null or empty input stores null, so getContents then
        // leaves out the bitmap-extra key.
        this.bitmapExtra = (bitmapExtra != null && bitmapExtra.size() > 0) ? new Bundle(bitmapExtra) : null;
    }

    public Bundle getBitmapExtra() {
        return this.bitmapExtra;
    }

    public abstract WidgetConfigStore getWidgetConfig();
    public abstract boolean isWidget();
    public abstract String getLabel();
    public abstract Intent getIntent();
    public void dispose() {
    }

    /**
     * Returns a mutable ARGB_8888 copy so the caller may change or recycle it without touching the
     * stored bitmap; saveBackup recycles whatever it receives. Without a stored bitmap it falls
     * back to the icon loaded from the alternate image intent.
     */
    public Bitmap getImageBitmap() {
        if(imageBitmap != null) {
            return imageBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }else {
            Bitmap bitmap = getAltImage(getContext());
            return bitmap != null ? bitmap.copy(Bitmap.Config.ARGB_8888, true) : null;
        }
    }

    public void setImageBitmap(final Bitmap imageBitmap) {
        this.imageBitmap = imageBitmap;
    }

    protected Context getContext() {
        return context;
    }

    void setContext(Context context) {
        this.context = context;
    }

    /**
     * Returns null when there is no intent or when any step throws, including a JSONException from
     * setupJson. The label is optional, and intent extras and the bitmap extra are each stored as
     * encoded bundle strings only when non-empty.
     */
    public JSONObject getContents() {

        Intent intent = getIntent();
        if(intent == null) {
            return null;
        }

        try {
            JSONObject contents = new JSONObject();

            String s = getLabel();
            if(s != null) {
                contents.put(KEY_LABEL, s);
            }

            String iuri = PlatformFactory.getPlatform().getIntentUrl(intent);
            contents.put(KEY_INTENT_BODY, iuri);

            if(bitmapExtra != null) {
                contents.put(KEY_BITMAP_EXTRA, IntentFactory.encodeBundle(compat.getSettings(), bitmapExtra));
            }

            Bundle extra = intent.getExtras();
            if(extra != null && extra.size() > 0) {
                contents.put(KEY_INTENT_EXTRA, IntentFactory.encodeBundle(compat.getSettings(), extra));
            }

            setupJson(contents);

            return contents;
        } catch(Exception e) {
            return null;
        }
    }

    protected abstract void setupJson(JSONObject contents) throws JSONException;
    abstract boolean canApply(JSONObject contents);
    protected abstract void restore(Intent intent, String label, JSONObject contents);

    public abstract void setEncodeOption(final View encodeView);

    public void setAltImageIntent(final Intent altImageIntent) {
        this.altImageIntent = altImageIntent;
    }

    /**
     * Loads the shortcut icon at the launcher icon size, passing R.drawable.aappicon to the
     * loader; a false result or any exception gives null.
     */
    private Bitmap getAltImage(final Context context) {
        final Intent intent = altImageIntent;
        if(intent == null) return null;

        try {
            int desiredSize = IconUtils.getLauncherIconSize(context, null);
            AtomicReference<Bitmap> bitmapRef = new AtomicReference<Bitmap>();
            if(ShortcutUtils.loadShortcutIcon(context, intent, R.drawable.aappicon, bitmapRef, desiredSize)) {
                // getAndSet(null) hands the bitmap to the caller and leaves the holder empty.
                return bitmapRef.getAndSet(null);
            }
        } catch(Exception e) {
        }
        return null;
    }
    /**
     * Resolves to dvr/backupimg under external storage; nothing here creates the directory.
     */
    public static File getBackupDirectory() {
        File dir = Environment.getExternalStorageDirectory();
        dir = new File(dir, "dvr");
        dir = new File(dir, "backupimg");
        return dir;
    }


    protected File getTargetFile(long time) {
        // The pattern has second resolution in the default time zone, so every save within the
        // same second maps to the same twelve-digit name plus ".png".
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
        String name = sdf.format(new Date(time));
        File dir = getBackupDirectory();
        return new File(dir, name + ".png");
    }



    /**
     * Compares exact JSON text, so the same values in a different key order or with different
     * spacing do not match.
     */
    public boolean equalsTo(final String exactJSONData) {
        if(exactJSONData == null) {
            return false;
        }

        JSONObject contents = getContents();
        if(contents == null) {
            return false;
        }

        return exactJSONData.equals(contents.toString());
    }

    /**
     * dupProtect is an optional JSON string of extra text entries; null or unparsable input
     * becomes an empty object. An image URI takes precedence, and getImageBitmap is consulted only
     * when no URI is set; with neither, nothing is written.
     */
    public void saveBackup(final String dupProtect) throws Throwable {
        Uri uri = getImageUri();
        Bitmap bitmap = (uri == null ? getImageBitmap() : null);
        if(uri == null && bitmap == null) {
            return;
        }

        JSONObject contents = getContents();
        if(contents == null) {
            return;
        }

        JSONObject dupProtection;
        try {
            dupProtection = (dupProtect != null ? new JSONObject(dupProtect) : new JSONObject());
        } catch(Exception e) {
            dupProtection = new JSONObject();
        }

        BitmapLoader br = null;
        OutputStream out=null;
        BufferedOutputStream os = null;
        try {
            if(bitmap == null) {
                Context context = getContext();
                // file: URIs are decoded by path, and any other URI is decoded through the context
                // at launcher icon size.
                if("file".equals(uri.getScheme())) {
                    br = BitmapDecoder.decode(context, uri.getPath(), null);
                }else {
                    br = BitmapDecoder.decode(context, uri, null, IconUtils.getLauncherIconSize(context, null));
                }
                bitmap = br.getBitmap();
            }
            // Decoding may give no bitmap; the finally block still releases the decoder's bitmap.
            if(bitmap == null) return;
            // Converts to a mutable ARGB_8888 bitmap before it is written with the text entries.
            if(bitmap.getConfig() != Bitmap.Config.ARGB_8888 || !bitmap.isMutable()) {
                bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            }

            // Uses a positive time from timeRef, or else the current time, and stores it back so
            // the caller learns the file name's time.
            long time=0;
            if(timeRef != null) time = timeRef.get();
            if(time <= 0) time = System.currentTimeMillis();
            if(timeRef != null) timeRef.set(time);


            File file = getTargetFile(time);
            FileUtils.ensureNoMedia(file.getParentFile());
            os = new BufferedOutputStream(new FileOutputStream(file));
            // The PNG bytes are written through the returned wrapper, which adds the text entries
            // to the output.
            out = wrapStego(os, dupProtection, contents, bitmap);
            
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
        } catch(Throwable th) {
            // Exceptions are swallowed above, but other throwables are rethrown after the finally
            // block runs.
            throw th;
        }finally{

            // Frees the decoder's bitmap and the bitmap that was written, then closes the wrapper
            // before the buffered file stream.
            if(br != null) {
                Bitmap decoded = br.bitmapRef.value.getAndSet(null);
                if(decoded != null) {
                    decoded.recycle();
                }
            }
            if(bitmap != null && !bitmap.isRecycled()) bitmap.recycle();

            if(out != null) try { out.close(); } catch(Exception e) { }
            if(os != null) try { os.close(); } catch(Exception e) { }
        }
    }

    /**
     * Needs the intent URI key; without it, or when parsing yields null, it returns false. A
     * URISyntaxException from parsing propagates to the caller.
     */
    final boolean restoreFromBackup(final JSONObject contents) throws URISyntaxException {
        String label = contents.optString(KEY_LABEL, null);
        String iuri = contents.optString(KEY_INTENT_BODY, null);
        String bextra = contents.optString(KEY_BITMAP_EXTRA, null);
        String extra = contents.optString(KEY_INTENT_EXTRA, null);
        if(iuri == null) {
            return false;
        }


        Intent intent = PlatformFactory.getPlatform().parseIntentUri(iuri);
        if(intent == null) {
            return false;
        }
        if(extra != null) {
            // Extras go back onto the parsed intent, and the bitmap extra back into this model,
            // before the subclass restore runs.
            intent.putExtras(IntentFactory.decodeBundle(Bundle.class, compat.getSettings(), extra));
        }
        if(bextra != null) {
            setBitmapExtra(IntentFactory.decodeBundle(Bundle.class, compat.getSettings(), bextra));
        }


        restore(intent, label, contents);

        return true;
    }
    /**
     * Exceptions from building the wrapper become null, while other throwables propagate.
     */
    private OutputStream wrapStego(final OutputStream base,JSONObject dupProtection,JSONObject contents,Bitmap bitmap) throws Throwable {
        try{
            return wrapStegoImpl(base,dupProtection,contents,bitmap);
        } catch (Exception e) {
            return null;
        }
    }

    // Stores the backup contents and the other non-empty values as text entries of the PNG output.
    private OutputStream wrapStegoImpl(final OutputStream base,JSONObject dupProtection,JSONObject contents,Bitmap bitmap) throws Throwable {
        try{
            // Writes the contents into the caller's entry object under COMMENT_TAG, replacing any
            // entry of the same key from dupProtect.
            dupProtection.put(COMMENT_TAG, contents.toString());
        }catch(Exception e){
            return null;
        }
        StegoOutputStream sos;

        {
            sos = new StegoOutputStream(base);
            Iterator<String> itr = dupProtection.keys();
            while(itr.hasNext()) {
                final String key = itr.next();
                final String value = dupProtection.optString(key);
                // Skips empty keys and values and keys longer than 79 characters, the PNG limit
                // for text keywords; optString turns non-string values into text.
                if(TextUtils.isEmpty(key) || TextUtils.isEmpty(value) || key.length() > 79) {
                    continue;
                }
                sos.entries.add(PlacementResult.create(key, value));
            }
            sos.embed(PlatformFactory.getPlatform(), bitmap);
        }

        return sos;
    }


}
