package app.ads;

import java.util.Date;
import java.util.TimeZone;

/**
 * Provides the default time zone and the current date.
 */
public final class TimeHelper {

  protected static TimeHelper instance = new TimeHelper();

  public static TimeZone getTimeZone() {
    return TimeZone.getDefault();
  }

  /**
   * Returns a new Date on every call, so one caller's changes never reach another.
   */
  public static Date now() {
    return new Date();
  }

}
