/*
 * Creates mediation adapters by class name for a binder interface and wraps each with the
 * configuration it needs. The class is loaded without running its static initializers. It is
 * tested first against the legacy com.google.ads adapter type, which is paired with network
 * extras, and then against the gms adapter type, which is paired with a Bundle. Both maps must be
 * set before newAdapter is called.
 */
package app.ads;

import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.ads.mediation.MediationAdapter;
import com.google.android.gms.ads.mediation.NetworkExtras;

import java.util.Map;

public final class AdapterBinderImpl extends AdapterBinder.Stub
{
	/**
	 * Keyed by adapter class; a missing entry yields a null Bundle for the wrapper.
	 */
	Map<Class<? extends MediationAdapter>, Bundle> adapterBundles;
	Map<Class<? extends NetworkExtras>, NetworkExtras> networkExtras;
	private AdapterHandle.Stub createAdapter(String adapterName) throws RemoteException
	{
		try
		{
			Class<?> clazz =
			Class.forName(adapterName, false, AdapterBinderImpl.class.getClassLoader());

			if ( com.google.ads.mediation.MediationAdapter.class.isAssignableFrom(clazz) )
			{
				com.google.ads.mediation.MediationAdapter adapter =
				(com.google.ads.mediation.MediationAdapter)clazz.newInstance();

				com.google.ads.mediation.NetworkExtras extras =
				(com.google.ads.mediation.NetworkExtras)networkExtras.get(adapter.getAdditionalParametersType());

				return new AdapterWithExtras<>(adapter, extras);
			}

			if ( MediationAdapter.class.isAssignableFrom(clazz) )
			{
				MediationAdapter adapter = (MediationAdapter)clazz.newInstance();
				Bundle bundle = adapterBundles.get(clazz);
				
				return new AdapterWithBundle(adapter, bundle);
			}
			
			new StringBuilder("Could not instantiate mediation adapter: ").append(adapterName)
					.append(" (not a valid adapter).");
			// Thrown inside the try, so the catch below replaces it with a fresh RemoteException.
			throw new RemoteException();
		}
		catch (Throwable thr)
		{
			new StringBuilder("Could not instantiate mediation adapter: ").append(adapterName).append(". ").append(thr.getMessage());
			// Every failure, including a missing class, a failed instantiation or a null map,
			// reaches the caller as a RemoteException.
			throw new RemoteException();
		}
	}
	
	@Override
	public final AdapterHandle newAdapter(String adapterName) throws RemoteException
	{
		return createAdapter(adapterName);
	}
}
