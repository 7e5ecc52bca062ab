/*
 * Settings action that saves its whole settings map to the owner's store when executed, and
 * reports itself enabled for every action type.
 */
package app.ads;

import java.util.HashMap;

final class ActionSetting extends SettingsReader {

	ActionSetting(HashMap<String, String> settings, ActionContext owner) {
		super(settings, owner);
	}

	@Override
	final void execute() {
		this.owner.store.save(super.settings);
	}

	@Override
	protected final boolean isEnabled(ActionContext.ActionType type) {
		return true;
	}
}
