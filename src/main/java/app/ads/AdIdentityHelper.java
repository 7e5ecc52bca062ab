/*
 * Resolves an ad identifier and a limit-tracking flag for a wall activity, returned as a
 * two-element string array. The fallback is a random UUID kept in the activity's shared
 * preferences under temporary_ad_id, with the flag set to "true". When the advertising ID service
 * answers, its id and flag replace both entries.
 */
package app.ads;

import android.content.SharedPreferences;

import com.amoad.amoadsdk.AMoAdSdkWallActivity;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.IOException;
import java.util.UUID;

public final class AdIdentityHelper
{
  public static String[] resolveAdIdentity(AMoAdSdkWallActivity paramAMoAdSdkWallActivity)
  {
    SharedPreferences localSharedPreferences = paramAMoAdSdkWallActivity.getSharedPreferences("amoadsdk_temporary_ad_info", 0);
    String str1;
    if ((str1 = localSharedPreferences.getString("temporary_ad_id", "")) == "")
    {
      str1 = UUID.randomUUID().toString();
      SharedPreferences.Editor localEditor = localSharedPreferences.edit();
      localEditor.putString("temporary_ad_id", str1);
      // commit writes synchronously, so the stored UUID is readable as soon as this method
      // continues.
      localEditor.commit();
    }
    // These defaults are what callers get if the advertising ID lookup throws any of the
    // exceptions caught below.
    String[] arrayOfString = { str1, "true" };
    try
    {
      AdvertisingIdClient.Info localInfo = AdvertisingIdClient.getAdvertisingIdInfo(paramAMoAdSdkWallActivity);
      String str2 = localInfo.getId();
      boolean bool2 = localInfo.isLimitAdTrackingEnabled();
      arrayOfString[0] = str2;
      arrayOfString[1] = String.valueOf(bool2);
      return arrayOfString;
    }
    catch (IOException localIOException)
    {
      return arrayOfString;
    }
    catch (AdIdentityException localAdIdentityException)
    {
      return arrayOfString;
    }
    catch (IntentAction localIntentAction)
    {
    }
    catch (IllegalStateException localIllegalStateException)
    {
    }
    return arrayOfString;
  }
}
