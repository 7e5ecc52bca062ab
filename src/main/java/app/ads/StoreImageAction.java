/*
 * An ad action, usable with every ad type, that asks the host controller to store the picture at
 * its "uri" parameter. It reports a store-picture error instead when that parameter is null or
 * empty.
 */
package app.ads;

import java.util.HashMap;

/**
 * Action that stores a picture.
 */
final class StoreImageAction extends AbstractTransition {
  public StoreImageAction(HashMap descriptor, ActionHost context) {
    super(descriptor, context);
  }

  @Override protected final boolean supports(ActionHost.AdType type) {
    return true;
  }

  @Override final void execute() {
    final String uri = getParam("uri");

    if ((uri == null) || (uri.equals(""))) {
      host.fireError(AdErrors.Action.STORE_PICTURE, "Image can't be stored with null or empty URL");
    } else {
      host.controller.storePicture(uri);
    }
  }
}
