/*
 * Hands out a FilePicker whose pickFile gathers five candidate intents and passes them to
 * FilePickerSelector. Three come from CMFilePickerImpl.makePickIntent,
 * OIFileManagerFilePickeImpl.makePickIntent and PickerConfig.createExplorerIntent; the other two
 * are a generic GET_CONTENT for openable images and a generic image PICK. The selector queries
 * each intent for activities, drops repeats and either starts the single match or shows a chooser.
 * The preference key for the remembered choice is read from string resources when the picker is
 * built.
 */
package jp.co.telrotia.android.common.util;

import android.app.Activity;
import android.content.Intent;

import java.io.File;

import app.ads.PickerConfig;
import jp.co.telrotia.android.app.dskvzr.R;

/**
 * {@link FilePicker}のファクトリーです。
 */
public class FilePikerFactory {

    /**
     * Private constructor: the class is used only through newPicker.
     */
    private FilePikerFactory() {
    }

    /**
     * インスタンスを取得します。
     * 
     * @param activity
     * @return {@link FilePicker}のインスタンス。
     */
    public static FilePicker newPicker(final Activity activity) {
        return new MultiIntentFilePicker(activity);
    }

    /**
     * 複数のインテントから選択させるファイル選択機能。
     */
    private static final class MultiIntentFilePicker implements FilePicker {

        private final Activity activity;
        private final String key;

        MultiIntentFilePicker(final Activity activity) {
            this.activity = activity;
            // The key is read once per picker instance and is shared with FilePickerSelector for
            // storing the default.
            this.key = activity.getString(R.string.pkey_picker);
        }

        public void pickFile(final int requestCode, final String title,
                final File entryPoint, final String extensions) {
            // GET_CONTENT with CATEGORY_OPENABLE matches only activities that return content that
            // can be opened as a stream.
            final Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_DEFAULT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");

            final Intent p = new Intent(Intent.ACTION_PICK);
            p.addCategory(Intent.CATEGORY_DEFAULT);
            p.setType("image/*");
            // Order matters: the first intent becomes the selector's primary intent, whose
            // activities are listed first and which is handed to the system chooser if nothing
            // resolves. The null callback means no finish notification.
            final MultiIntentSelector selector = new FilePickerSelector(
                    this.activity,
                    null, requestCode, this.key,
                    CMFilePickerImpl.makePickIntent(title, entryPoint,
                            extensions), OIFileManagerFilePickeImpl
                            .makePickIntent(title, entryPoint, extensions),
                    PickerConfig.createExplorerIntent(), i, p);
            selector.showSelection(title);
        }
    }

}
