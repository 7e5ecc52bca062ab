/*
 * Handles the MRAID storePicture command by passing the uri parameter to the owner's storage. A
 * missing or empty value is reported as an error instead.
 */
package app.ads;

import java.util.HashMap;

/**
 * MRAID storePicture action.
 *
 */
final class StorePictureAction extends SettingsReader {

    public StorePictureAction(final HashMap<String, String> map,
                              final ActionContext owner) {
        super(map, owner);
    }

    @Override
    protected boolean isEnabled(final ActionContext.ActionType type) {
        // The action is enabled for every action type.
        return true;
    }

    @Override
    void execute() {

        final String url = getString("uri");
        if (url == null || url.equals("")) {
            owner.reportError(CommandFactory.MraidCommand.STORE_PICTURE,
                              "Image can't be stored with null or empty URL");
            return;
        }

        // The URL goes to storage as given, with no further checks here.
        owner.storage.store(url);
    }
}
