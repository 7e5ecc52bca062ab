package app.ads;

/**
 * Central references to activity classes and resource id groups, fixed when the class loads.
 */
public final class ComponentRefs {

	public static final Class<?> bridgeActivity = jp.co.telrotia.android.app.dskvzr.BridgeActivity.class;
	public static final Class<?> emptyActivity = jp.co.telrotia.android.app.dskvzr.EmptyActivity.class;
	public static final Class<?> desktopVisualizerActivity = jp.co.telrotia.android.app.dskvzr.DesktopVisualizerActivity.class;
	public static final Class<?> widgetRefresher = jp.co.telrotia.android.app.dskvzr.WidgetRefresher.class;
	public static final Class<?> visualizerWidgetProviderShortcut = jp.co.telrotia.android.app.dskvzr.VisualizerWidgetProviderShortcut.class;
	/**
	 * Resource id groups are single shared instances created at class load; code that reads these
	 * fields shares them.
	 */
	public static final ResourceIds.ItemIds itemIds = new ResourceIds.ItemIds ();
	public static final ResourceIds.AttrIds attrIds = new ResourceIds.AttrIds ();
	public static final ResourceIds.ColorIds colorIds = new ResourceIds.ColorIds ();
	public static final ResourceIds.DimenIds dimenIds = new ResourceIds.DimenIds ();
	public static final ResourceIds.DrawableIds drawableIds = new ResourceIds.DrawableIds ();
	public static final ResourceIds.ViewIds viewIds = new ResourceIds.ViewIds ();
	public static final ResourceIds.IntegerIds integerIds = new ResourceIds.IntegerIds ();
	public static final ResourceIds.LayoutIds layoutIds = new ResourceIds.LayoutIds ();
	public static final ResourceIds.StringIds stringIds = new ResourceIds.StringIds ();
	public static final ResourceIds.StyleIds styleIds = new ResourceIds.StyleIds ();
	public static final ResourceIds.XmlIds xmlIds = new ResourceIds.XmlIds ();
	public static final ResourceIds.MenuIds menuIds = new ResourceIds.MenuIds ();
}
