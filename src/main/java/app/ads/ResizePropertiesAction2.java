/*
 * An MRAID action that always reports setResizeProperties as unsupported through its owner and
 * ignores its parameters.
 */
package app.ads;

import java.util.HashMap;

final class ResizePropertiesAction2 extends SettingsReader {
    ResizePropertiesAction2(HashMap params, ActionContext context) {
        super(params, context);
    }

    @Override
    final void execute() {
        this.owner.reportError(CommandFactory.MraidCommand.SET_RESIZE_PROPERTIES, "Unsupported action setResizeProperties.");
    }
}
