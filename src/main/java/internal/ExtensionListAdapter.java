package internal;

import android.app.Activity;

import java.io.File;
import java.io.FilenameFilter;
import java.util.List;
import java.util.Locale;

import app.ads.BackgroundWorker;
import jp.co.telrotia.android.app.dvrmdl.models.expimp.SingleBackupFileListAdapter;

/**
 * フォルダと、指定した拡張子のファイルを並べるアダプタです.<br>
 * ZIP ファイルにはタグ "zip" を付けます。
 */
public class ExtensionListAdapter extends SingleBackupFileListAdapter {

    private final List<String> extensions;

    public ExtensionListAdapter(Activity context, BackgroundWorker worker, File root, int tagId,
            List<String> extensions) {
        super(context, worker, root, tagId);
        this.extensions = extensions;
    }

    @Override
    public FilenameFilter getFilenameFilter() {
        return new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                // 隠しファイルは除く
                if (filename == null || filename.startsWith(".")) {
                    return false;
                }
                if (new File(dir, filename).isDirectory()) {
                    return true;
                }
                final String name = filename.toLowerCase(Locale.US);
                for (String ext : extensions) {
                    if (name.endsWith(ext)) {
                        return true;
                    }
                }
                return false;
            }
        };
    }

    @Override
    public FileItem makeFileItem(String name, File path) {
        final boolean zip = name.toLowerCase(Locale.US).endsWith(".zip");
        return new FileItem(name, path, zip ? "zip" : null);
    }
}
