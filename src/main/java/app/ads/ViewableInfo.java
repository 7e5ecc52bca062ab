/*
 * Holds one viewable flag and describes it as "viewable: true" or "viewable: false".
 */
package app.ads;

final class ViewableInfo
  extends Describable
{
  private final boolean viewable;
  
  ViewableInfo(boolean viewable)
  {
    this.viewable = viewable;
  }
  
  @Override
  public final String describe()
  {
    StringBuilder builder = new StringBuilder();
    builder.append("viewable: ");
    builder.append(viewable ? "true" : "false");
    return builder.toString();
  }
}
