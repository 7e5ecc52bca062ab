/*
 * Enumerates the parameter keys an action may carry, such as weekdays, time windows and counts;
 * parse maps any unmatched or null key to Unknown.
 */
package app.ads;

public enum ParameterKey
{
  command, interval, link, name, appKey, appendix, type, text, show, hide, marketUrl, enabled, freq, maxCount, fromHHMM, toHHMM, mondayEnabled, tuesdayEnabled, wednesdayEnabled, thursdayEnabled, fridayEnabled, saturdayEnabled, sundayEnabled, minExecCount, Unknown;

  static ParameterKey parse(String key)
  {
    try
    {
      return valueOf(key);
    }
    catch (Throwable ignored)
    {
    }
    return Unknown;
  }
}
