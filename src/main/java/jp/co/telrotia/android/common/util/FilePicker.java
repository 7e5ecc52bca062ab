package jp.co.telrotia.android.common.util;

import java.io.File;

/**
 * ファイル選択機能のインターフェース。
 */
public interface FilePicker {

    /**
     * ファイル選択画面を開く。
     * 
     * @param requestCode
     * @param title
     * @param entryPoint
     * @param extensions
     */
    void pickFile(int requestCode, String title, final File entryPoint,
            final String extensions);

}
