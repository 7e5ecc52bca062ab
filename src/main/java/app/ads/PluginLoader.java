/*
 * Creates a WidgetPlugin from a class name by reflection, calling its no-argument constructor even
 * when that constructor is not public.
 */
package app.ads;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public final class PluginLoader
{
  private static PluginLoader instance = new PluginLoader();

  public static WidgetPlugin createInstance(String paramString)
    throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
  {
    // asSubclass throws ClassCastException when the named class does not extend WidgetPlugin.
    Class localClass = Class.forName(paramString).asSubclass(WidgetPlugin.class);
    Constructor localConstructor = localClass.getDeclaredConstructor(new Class[0]);
    localConstructor.setAccessible(true);
    return (WidgetPlugin)localConstructor.newInstance(new Object[0]);
  }
}
