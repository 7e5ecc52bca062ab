/*
 * Creates a LoadableComponent from a class name by reflection, calling its no-argument constructor
 * even when that constructor is not public.
 */
package app.ads;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public final class ComponentLoader
{
  private static ComponentLoader instance = new ComponentLoader();

  public static LoadableComponent createInstance(String paramString)
    throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
  {
    // asSubclass throws ClassCastException when the named class does not extend LoadableComponent.
    Class localClass = Class.forName(paramString).asSubclass(LoadableComponent.class);
    Constructor localConstructor = localClass.getDeclaredConstructor(new Class[0]);
    localConstructor.setAccessible(true);
    return (LoadableComponent)localConstructor.newInstance(new Object[0]);
  }
}
