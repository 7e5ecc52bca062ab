package app.ads;

import android.content.Intent;
import android.os.Bundle;

import jp.co.telrotia.android.common.util.BundleWrapper;

/**
 * Turns intents and bundles into text with the given codec and back; intents travel inside a
 * bundle so that their extras, nested intents included, are kept.
 */
public final class IntentFactory {

    public static String encode(Settings2 codec, Intent intent) {
        Bundle bundle = new Bundle();
        // The key "i" must match the one create reads back.
        bundle.putParcelable("i", intent);
        return encodeBundle(codec, bundle);
    }

    public static Intent create(Settings2 codec, String text) {
        Bundle bundle = decodeBundle(Bundle.class, codec, text);
        // Set before the first read, since a Bundle unparcels its contents lazily with this
        // loader.
        bundle.setClassLoader(Intent.class.getClassLoader());
        return bundle.getParcelable("i");
    }

    public static String encodeBundle(Settings2 codec, Bundle bundle) {
        return BundleWrapper.marshall(codec, bundle);
    }

    public static <T> T decodeBundle(Class<T> type, Settings2 codec, String text) {
        return type.cast(BundleWrapper.unmarshall(codec, text));
    }
}
