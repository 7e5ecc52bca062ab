/*
 * Exposes the settings store of an SDK component as a public field.
 */
package app.ads;

/**
 * 設定コンテナを保持する。
 */
public final class WidgetConfigHolder {
	/**
	 * 設定コンテナ。
	 */
	public final AppContextHolder2 config;

	public WidgetConfigHolder(SdkProvider component) {
		// The cast requires the given component to be an SdkInitializer; any other type throws
		// ClassCastException.
		this.config = ((SdkInitializer) component).settingsStore;
	}
}
