/*
 * Handles the getResizeProperties MRAID command by always reporting it to the owner as
 * unsupported.
 */
package app.ads;

import java.util.HashMap;

final class ResizePropertiesAction extends SettingsReader {

    ResizePropertiesAction(HashMap args, ActionContext actionContext) { super(args, actionContext); }

    @Override
    final void execute() {
        this.owner.reportUnsupported(CommandFactory.MraidCommand.GET_RESIZE_PROPERTIES, "Unsupported action getResizeProperties.");
    }

}
