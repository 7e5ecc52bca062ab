/*
 * Exposes the stats manager held by a provider, which must actually be an SdkInitializer or the
 * cast fails.
 */
package app.ads;

public final class StatsAccess
{
	public StatsAccess(SdkProvider sdkprovider)
	{
		stats = ((SdkInitializer)sdkprovider).userData;
	}

	public final StatsManager stats;
}
