/*
 * Mediation server parameters; the server's "pubid" value is bound to pubIdNumber.
 */
package app.ads;

import com.google.ads.mediation.MediationServerParameters;

public class PubIdServerParameters
  extends MediationServerParameters
{
  @Parameter(name="pubid")
  public String pubIdNumber;
}
