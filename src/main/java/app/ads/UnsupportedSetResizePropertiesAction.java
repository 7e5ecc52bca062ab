/*
 * Handles a setResizeProperties action by reporting an unsupported-action error to the host;
 * execute never reads the parameters passed to the constructor.
 */
package app.ads;

import java.util.HashMap;

final class UnsupportedSetResizePropertiesAction extends AbstractTransition
{
  UnsupportedSetResizePropertiesAction(HashMap paramHashMap, ActionHost paramActionHost)
  {
    super(paramHashMap, paramActionHost);
  }

  @Override
  final void execute()
  {
    this.host.reportError(AdErrors.Action.SET_RESIZE_PROPERTIES, "Unsupported action setResizeProperties.");
  }
}
