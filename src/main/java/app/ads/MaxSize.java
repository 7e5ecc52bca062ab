/*
 * Mutable size limits that default to 1000 wide and 900 high.
 */
package app.ads;

public final class MaxSize {
   public int maxWidth = 1000;
   public int maxHeight = 900;

   public MaxSize() {
   }
}
