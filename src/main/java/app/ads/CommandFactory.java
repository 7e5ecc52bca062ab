/*
 * Maps a command name string to a handler object. createHandler finds the enum constant whose name
 * matches exactly, then builds the matching handler with the caller's map and owner, or returns
 * null for unknown names.
 */
package app.ads;

import java.util.HashMap;

final class CommandFactory {
    /**
     * Each constant pairs a command with the exact string callers send; UNSPECIFIED's empty string
     * acts as the no-match value.
     */
    enum MraidCommand {
        CLOSE("close"),
        EXPAND("expand"),
        USECUSTOMCLOSE("usecustomclose"),
        OPEN("open"),
        RESIZE("resize"),
        GET_RESIZE_PROPERTIES("getResizeProperties"),
        SET_RESIZE_PROPERTIES("setResizeProperties"),
        PLAY_VIDEO("playVideo"),
        STORE_PICTURE("storePicture"),
        GET_CURRENT_POSITION("getCurrentPosition"),
        GET_DEFAULT_POSITION("getDefaultPosition"),
        GET_MAX_SIZE("getMaxSize"),
        GET_SCREEN_SIZE("getScreenSize"),
        CREATE_CALENDAR_EVENT("createCalendarEvent"),
        UNSPECIFIED("");

        String commandName;

        MraidCommand(String commandName) {
            this.commandName = commandName;
        }
    }

    protected static CommandFactory sInstance = new CommandFactory();

    /**
     * Matching is case-sensitive and stops at the first equal name. For example, "getMaxSize"
     * yields a MaxSizeHandler, while "useCustomClose" matches nothing because the stored name is
     * "usecustomclose", so null is returned. A null or empty name also falls to UNSPECIFIED and
     * returns null.
     */
    public static SettingsReader createHandler(String commandName, HashMap map, ActionContext owner) {
        MraidCommand command = MraidCommand.UNSPECIFIED;

        // A linear scan over all constants; the loop keeps UNSPECIFIED if none matches.
        for (MraidCommand c : MraidCommand.values()) {
            if (c.commandName.equals(commandName)) {
                command = c;
                break;
            }
        }

        SettingsReader handler = null;
        switch (command) {
            // UNSPECIFIED and default both leave handler null, so callers must check for null
            // before use.
            case UNSPECIFIED:
                break;
            case CLOSE:
                handler = new ReloadSetting(map, owner);
                break;
            case EXPAND:
                handler = new ExpandCommand2(map, owner);
                break;
            case USECUSTOMCLOSE:
                handler = new UseCustomCloseHandler(map, owner);
                break;
            case OPEN:
                handler = new OpenHandler(map, owner);
                break;
            case RESIZE:
                handler = new ResizeHandler(map, owner);
                break;
            case GET_RESIZE_PROPERTIES:
                handler = new ResizePropertiesAction(map, owner);
                break;
            case SET_RESIZE_PROPERTIES:
                handler = new ResizePropertiesAction2(map, owner);
                break;
            case PLAY_VIDEO:
                handler = new PlayVideoHandler(map, owner);
                break;
            case STORE_PICTURE:
                handler = new StorePictureAction(map, owner);
                break;
            case GET_CURRENT_POSITION:
                handler = new CurrentPositionHandler(map, owner);
                break;
            case GET_DEFAULT_POSITION:
                handler = new DefaultPositionHandler(map, owner);
                break;
            case GET_MAX_SIZE:
                handler = new MaxSizeHandler(map, owner);
                break;
            case GET_SCREEN_SIZE:
                handler = new ScreenSizeHandler(map, owner);
                break;
            case CREATE_CALENDAR_EVENT:
                handler = new ActionSetting(map, owner);
                break;
            default:
                break;
        }
        return handler;
    }
}
