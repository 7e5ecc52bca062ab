/*
 * Static conversions from ah and ak values into a MediationAdRequest, an AdSize and a gender, plus
 * a mapping of AdRequest error codes to small integers.
 */
package app.ads;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.a;
import com.google.android.gms.internal.ah;
import com.google.android.gms.internal.ak;

import java.util.Date;
import java.util.HashSet;

public final class AdMappings {
    public static MediationAdRequest toMediationAdRequest(ah adMobRequest) {
        // new Date(long) treats ˋ as milliseconds since the epoch; a null ᐝ stays null instead of
        // becoming an empty set, and otherwise its elements go into a new HashSet.
        return new MediationAdRequest(new Date(adMobRequest.ˋ), intToGender(adMobRequest.ˏ), adMobRequest.ᐝ != null ? new HashSet(adMobRequest.ᐝ) : null, adMobRequest.ʻ, adMobRequest.ʾ);
    }

    private static AdRequest.Gender intToGender(int genderInt) {
        switch (genderInt) {
            case 1:
                return AdRequest.Gender.MALE;
            case 2:
                return AdRequest.Gender.FEMALE;
            // Any value other than 1 or 2, including 0 and negatives, maps to UNKNOWN.
            default:
                return AdRequest.Gender.UNKNOWN;
        }
    }

    public static AdSize toAdSize(ak adSize) {
        // Standard sizes are tried in this order and the first exact width-and-height match wins,
        // so a 320x50 input returns the BANNER constant itself; with no match a custom AdSize is
        // built from ʻ, ˎ and ˋ.
        for (AdSize mediatorSize : new AdSize[]{AdSize.SMART_BANNER, AdSize.BANNER, AdSize.IAB_MRECT, AdSize.IAB_BANNER, AdSize.IAB_LEADERBOARD, AdSize.IAB_WIDE_SKYSCRAPER}) {
            if (mediatorSize.getWidth() == adSize.ʻ && mediatorSize.getHeight() == adSize.ˎ) {
                return mediatorSize;
            }
        }
        return new AdSize(a.a(adSize.ʻ, adSize.ˎ, adSize.ˋ));
    }

    public static int errorCodeToInt(AdRequest.ErrorCode errorCode) {
        switch (errorCode) {
            case INVALID_REQUEST:
                return 1;
            case NETWORK_ERROR:
                return 2;
            case NO_FILL:
                return 3;
            // Error codes other than the three listed, whatever they are, map to 0.
            default:
                return 0;
        }
    }
}
