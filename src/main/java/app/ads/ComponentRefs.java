/*
 * Collects static references in one place: five app class literals and one instance of each of the
 * twelve Resources2 id-holder classes, all created when this class is initialised and shared by
 * every caller.
 */
package app.ads;

public final class ComponentRefs {

	/**
	 * Class literals are checked at compile time, so renaming or removing any of these classes
	 * breaks the build here.
	 */
	public static final Class<?> bridgeActivity = jp.co.telrotia.android.app.dskvzr.BridgeActivity.class;
	public static final Class<?> emptyActivity = jp.co.telrotia.android.app.dskvzr.EmptyActivity.class;
	public static final Class<?> desktopVisualizerActivity = jp.co.telrotia.android.app.dskvzr.DesktopVisualizerActivity.class;
	public static final Class<?> widgetRefresher = jp.co.telrotia.android.app.dskvzr.WidgetRefresher.class;
	public static final Class<?> visualizerWidgetProviderShortcut = jp.co.telrotia.android.app.dskvzr.VisualizerWidgetProviderShortcut.class;
	/**
	 * These holders are built during class initialisation, so the first access to any field here
	 * constructs all twelve.
	 */
	public static final Resources2.ItemIds itemIds = new Resources2.ItemIds ();
	public static final Resources2.AttrIds attrIds = new Resources2.AttrIds ();
	public static final Resources2.ColorIds colorIds = new Resources2.ColorIds ();
	public static final Resources2.DimenIds dimenIds = new Resources2.DimenIds ();
	public static final Resources2.DrawableIds drawableIds = new Resources2.DrawableIds ();
	public static final Resources2.ViewIds viewIds = new Resources2.ViewIds ();
	public static final Resources2.IntegerIds integerIds = new Resources2.IntegerIds ();
	public static final Resources2.LayoutIds layoutIds = new Resources2.LayoutIds ();
	public static final Resources2.StringIds stringIds = new Resources2.StringIds ();
	public static final Resources2.StyleIds styleIds = new Resources2.StyleIds ();
	public static final Resources2.XmlIds xmlIds = new Resources2.XmlIds ();
	public static final Resources2.MenuIds menuIds = new Resources2.MenuIds ();
}
