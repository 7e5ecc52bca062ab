package app.ads;

public enum ActionType
{
  close, closeWallFromPre, closePreroll, dialog, reload, toast, resize, ad, wall, kill, Unknown;

  /**
   * Returns Unknown for null or unmatched names instead of throwing.
   */
  static ActionType parse(String paramString)
  {
    try
    {
      ActionType localActionType = valueOf(paramString);
      return localActionType;
    }
    catch (Throwable localThrowable)
    {
    }
    return Unknown;
  }
}
