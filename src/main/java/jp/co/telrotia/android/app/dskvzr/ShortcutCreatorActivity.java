package jp.co.telrotia.android.app.dskvzr;

/**
 * ショートカット作成ユーティリティ<br />
 */
public class ShortcutCreatorActivity extends DesktopVisualizerActivity {
}
