/*
 * Applies numbered transforms in order to a parameter bundle. Code 12 URL-encodes a String value;
 * any other code, or a value that is not a String, is logged as an error and leaves the bundle
 * unchanged. With no codes, the bundle is returned as given, and the tag is kept in every case.
 */
package app.ads;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

final class ParamTransformer
{
  private static ParamBundle<OptionsHolder.Options> encodeParam(ParamBundle<OptionsHolder.Options> paramBundle)
  {
    try
    {
      // Form encoding turns spaces into plus signs and literal plus signs into %2B, so replacing
      // the pluses gives "a b+c" -> "a%20b%2Bc".
      String encoded = URLEncoder.encode(OptionsCodec.asString(paramBundle.value), "UTF-8").replaceAll("\\+", "%20");
      return new ParamBundle<>(OptionsCodec.fromString(encoded), paramBundle.tag);
    }
    catch (UnsupportedEncodingException e)
    {
      AdLog.warning();
      return paramBundle;
    }
  }
  
  static ParamBundle<OptionsHolder.Options> applyTransforms(ParamBundle<OptionsHolder.Options> paramBundle, int... transforms)
  {
    for (int transform : transforms)
    {
      ParamBundle<OptionsHolder.Options> current = paramBundle;
      if (OptionsCodec.unwrap(current.value) instanceof String)
      {
        switch (transform)
        {
        case 12:
          paramBundle = encodeParam(current);
          continue;
        default:
          break;
        }
      }
      AdLog.error();
      paramBundle = current;
    }
    return paramBundle;
  }
}
