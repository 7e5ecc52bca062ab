/*
 * Transition whose execution only calls onStop on the host's callback.
 */
package app.ads;

import java.util.HashMap;

final class CloseAction extends AbstractTransition {

    CloseAction(final HashMap map, final ActionHost host) {
        super(map, host);
    }

    @Override
    final void execute() {
        host.callback.onStop();
    }

}
