/*
 * Builds and launches a pick-file intent with a fixed action, optionally carrying a starting
 * location as a file URI and a title extra. makePickIntent builds on the bare intent from
 * getQueryIntent, and pickFile starts the result for a result under the caller's request code. If
 * no installed activity handles the action, pickFile returns quietly and no result ever arrives.
 */
package jp.co.telrotia.android.common.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

// Intent bundle extra for pick: "org.openintents.extra.TITLE" initial title string
final class OIFileManagerFilePickeImpl implements FilePicker {

    private static final String ACTION = "org.openintents.action.PICK_FILE";

    private final Activity activity;

    OIFileManagerFilePickeImpl(Activity activity) {
        this.activity = activity;
    }

    static Intent getQueryIntent() {
        return new Intent(ACTION);
    }

    /**
     * entryPoint and title are each optional: a null leaves the data URI or the title extra unset,
     * giving an intent with only the action.
     */
    static Intent makePickIntent(String title, File entryPoint, String extDesc) {
        Intent intent = getQueryIntent();
        if (entryPoint != null) {
            intent.setData(Uri.fromFile(entryPoint));
        }
        if (title != null) {
            intent.putExtra("org.openintents.extra.TITLE", title);
        }
        return intent;
    }

    @Override
    public void pickFile(int requestCode, String title, File entryPoint, String extDesc) {
        Intent intent = makePickIntent(title, entryPoint, extDesc);
        try {
            // The ActivityNotFoundException is swallowed, so the caller sees neither an error nor
            // an onActivityResult callback.
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            // do nothing
        }
    }

}
