/*
 * Settings action that ignores its settings map and reloads the owner's store when executed;
 * isEnabled keeps the inherited false.
 */
package app.ads;

import java.util.HashMap;

final class ReloadSetting extends SettingsReader {

	ReloadSetting(HashMap<String, String> settings, ActionContext owner) {
		super(settings, owner);
	}

	@Override
	final void execute() {
		this.owner.store.reload();
	}
}
