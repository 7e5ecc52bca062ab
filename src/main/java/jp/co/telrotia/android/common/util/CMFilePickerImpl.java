/*
 * Builds an explicit ACTION_PICK intent aimed at one fixed activity in another package and starts
 * it for a result. getQueryIntent supplies the bare targeted intent. makePickIntent adds a
 * directory-of-images MIME type and three package-specific extras to it. pickFile passes that
 * intent to the held Activity's startActivityForResult, so the pick comes back through that
 * Activity's onActivityResult under the given request code.
 */
package jp.co.telrotia.android.common.util;

import android.app.Activity;
import android.content.Intent;

import java.io.File;
import java.util.ArrayList;

/**
 * CM対応のファイルピッカーです。
 */
final class CMFilePickerImpl implements FilePicker {
    private final Activity activity;

    static Intent getQueryIntent() {
        final Intent intent = new Intent(Intent.ACTION_PICK);
        // setClassName makes the intent explicit, so only this one package and class can receive
        // it; on a device without it, queryIntentActivities finds no match for this intent.
        intent.setClassName("jp.co.sharp.android.cm",
                "jp.co.sharp.android.cm.main.view.ContentManagerActivity");
        return intent;
    }

    CMFilePickerImpl(final Activity activity) {
        this.activity = activity;
    }

    static Intent makePickIntent(final String title, final File entryPoint,
            final String extensions) {
        final Intent intent = getQueryIntent();
        intent.setType("vnd.android.cursor.dir/image");
        // An ArrayList keeps insertion order, so the receiver gets the codes in exactly the
        // sequence added here; the values are passed through as they stand.
        final ArrayList<String> category = new ArrayList<String>();
        category.add("3");
        category.add("1");
        category.add("2");
        category.add("0");
        intent
                .putStringArrayListExtra(
                        "jp.co.sharp.android.contentsmanager.EXTRA_KEY_CATEGORY",
                        category);
        intent.putExtra(
                "jp.co.sharp.android.contentsmanager.EXTRA_KEY_SELECT_TYPE",
                "0");
        final ArrayList<String> savePoint = new ArrayList<String>();
        savePoint.add("1");
        intent
                .putStringArrayListExtra(
                        "jp.co.sharp.android.contentsmanager.EXTRA_KEY_SAVE_POINT",
                        savePoint);
        return intent;
    }

    public void pickFile(final int requestCode, final String title,
            final File entryPoint, final String extensions) {
        // Nothing is returned here; the outcome arrives later in activity.onActivityResult with
        // this requestCode.
        this.activity.startActivityForResult(makePickIntent(title, entryPoint,
                extensions), requestCode);
    }
}
