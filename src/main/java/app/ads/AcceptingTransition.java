/*
 * Transition that accepts every ad request type and, when notified, passes its target to
 * context.host.dispatch.
 */
package app.ads;

import java.util.HashMap;

final class AcceptingTransition extends AbstractTransition {

	AcceptingTransition(HashMap trMap, ActionHost mainList) {
		super(trMap, mainList);
	}

	@Override
	final void notifyTarget() {
		context.host.dispatch(target);
	}

	@Override
	protected final boolean accepts(ActionHost.AdType request) {
		// すべて受け付ける
		return true;
	}

}
