/*
 * Provides a HashMap whose with method puts an entry and returns the map, so that puts can be
 * chained.
 */
package app.ads;

import java.util.HashMap;

public abstract class ParamsHolder
{
  public static class ParamMap<K, V> extends HashMap<K, V>
  {
    public <T> ParamMap<K, V> with(K key, T value)
    {
      put(key, (V)value);
      return this;
    }
  }
}
