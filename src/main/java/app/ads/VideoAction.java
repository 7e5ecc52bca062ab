/*
 * Opens an MRAID video player for the uri parameter, and allows the action for inline ads but not
 * for interstitials.
 */
package app.ads;

import com.adsdk.sdk.mraid.MraidVideoPlayerActivity;

import java.util.HashMap;

final class VideoAction extends AbstractTransition {

    public VideoAction(HashMap params, ActionHost host) {
        super(params, host);
    }

    @Override
    final void play() {
        String uri = this.getParam("uri");
        // A missing or empty uri is reported as a PLAY_VIDEO error, and no player is launched.
        if(uri == null || uri.equals("")) {
            this.host.reportError(AdErrors.Action.PLAY_VIDEO, "Video can\'t be played with null or empty URL");
        }
        else {
            MraidVideoPlayerActivity.ˊ(this.host.container.view.getContext(), uri);
        }
    }

    @Override
    protected final boolean isAllowedType(ActionHost.AdType type) {
        // Types other than these two fall back to the base class rule.
        switch(type) {
            case INLINE: {
                return true;
            }
            case INTERSTITIAL: {
                return false;
            }
            default: {
                return super.isAllowedType(type);
            }
        }
    }
}
