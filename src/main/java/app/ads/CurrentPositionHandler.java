/*
 * Handler for the getCurrentPosition command; when run, it asks the owner's view to report its
 * position.
 */
package app.ads;

import java.util.HashMap;

/**
 * Handle <code>getCurrentPosition</code> command.
 */
final class CurrentPositionHandler extends SettingsReader {
    CurrentPositionHandler(HashMap params, ActionContext owner) {
        super(params, owner);
    }

    @Override
    final void execute() {
        this.owner.view.reportPosition();
    }
}
