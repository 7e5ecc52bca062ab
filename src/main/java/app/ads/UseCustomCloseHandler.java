/*
 * Reads the "shouldUseCustomClose" flag from its settings map and passes it to the owner's
 * controller through setUseCustomClose.
 */
package app.ads;

import java.util.HashMap;

final class UseCustomCloseHandler extends SettingsReader {

    UseCustomCloseHandler(final HashMap<String, Object> map, final ActionContext pair) {
        super(map, pair);
    }

    @Override
    final void execute() {
		final boolean use = this.getBoolean("shouldUseCustomClose");
        owner.controller.setUseCustomClose(use);
    }

}
