/*
 * Converts ad sizes and checks a JSON reject list against the device SDK level. isRejected reads
 * an optional "rejects" integer array and reports whether the current SDK level appears in it.
 * findStandardSize and toGmsAdSize swap a size for the predefined constant with the same width and
 * height, and fall back to a non-constant size when nothing matches. The methods are static and
 * share no state.
 */
package app.ads;

import com.google.ads.AdSize;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AdSizeConverter {
  
  public static boolean isRejected(JSONObject source) {
    if (source == null) {
      return false;
    }
    JSONArray rejects = source.optJSONArray("rejects");
    if (rejects == null) {
      return false;
    }
    
    int sdk = DeviceCapabilities.getSdkVersion();
    for (int i = 0, n = rejects.length(); i < n; i++) {
      // optInt gives 0 for entries that are not numbers, so such entries only match an SDK level
      // of 0.
      int reject = rejects.optInt(i);
      if (sdk == reject) {
        return true;
      }
    }
    return false;
  }
  
  public static AdSize findStandardSize(AdSize source) {
    final int width = source.getWidth();
    final int height = source.getHeight();
    AdSize[] standards = new AdSize[] {
        AdSize.BANNER,
        AdSize.IAB_BANNER,
        AdSize.IAB_LEADERBOARD,
        AdSize.IAB_MRECT
    };
    for (int i = 0; i < standards.length; i++) {
      AdSize standard = standards[i];
      if (standard.getWidth() == width && standard.getHeight() == height) {
        return standard;
      }
    }
    // When no constant matches, the caller's own instance comes back unchanged.
    return source;
  }
  
  public static com.google.android.gms.ads.AdSize toGmsAdSize(AdSize mpAdSize) {
    if (mpAdSize == null) {
      return null;
    }
    // The custom size is built first only to read its dimensions. A matching library constant
    // replaces it, and otherwise this new custom instance is returned.
    com.google.android.gms.ads.AdSize source =
        new com.google.android.gms.ads.AdSize(
            mpAdSize.getWidth(), mpAdSize.getHeight());
    final int width = source.getWidth();
    final int height = source.getHeight();
    com.google.android.gms.ads.AdSize[] standards = new com.google.android.gms.ads.AdSize[] {
        com.google.android.gms.ads.AdSize.BANNER,
        com.google.android.gms.ads.AdSize.FULL_BANNER,
        com.google.android.gms.ads.AdSize.LEADERBOARD,
        com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE
    };
    for (int i = 0; i < standards.length; i++) {
      com.google.android.gms.ads.AdSize standard = standards[i];
      if (standard.getWidth() == width && standard.getHeight() == height) {
        return standard;
      }
    }
    return source;
  }
  
}
