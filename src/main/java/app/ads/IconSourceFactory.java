/*
 * Supplies a ShortcutIconSource variant built with a null context and component, whose item query
 * returns null.
 */
package app.ads;

import java.util.ArrayList;

public final class IconSourceFactory {
  
  public static final class EmptyIconSource extends ShortcutIconSource {
    public EmptyIconSource() {
      super(null, null, 0, false);
    }
    
    @Override
    protected final ArrayList queryItems() {
      return null;
    }
  }
  
}
