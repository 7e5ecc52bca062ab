/*
 * Handles a resize action by reporting it to the host as an unsupported-action error instead of
 * resizing anything.
 */
package app.ads;

import java.util.HashMap;

final class UnsupportedResizeAction extends AbstractTransition
{
  UnsupportedResizeAction(HashMap paramHashMap, ActionHost paramActionHost)
  {
    super(paramHashMap, paramActionHost);
  }

  @Override
  final void execute()
  {
    this.host.reportError(AdErrors.Action.RESIZE, "Unsupported action resize.");
  }
}
