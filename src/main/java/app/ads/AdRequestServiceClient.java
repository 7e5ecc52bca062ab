package app.ads;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * Client for the {@code AdRequestService}. It binds with the service start action and, once
 * bound, requests the service with the given version and this package's name.
 */
public final class AdRequestServiceClient extends ServiceClient<AdRequestService> {

  final int version;

  public AdRequestServiceClient(Context ctx, AdRequestTask.ConnectedAdRequest connectedAdRequest,
      AdRequestTask.ConnectedAdRequest failsafeConnectedAdRequest, int version) {
    super(ctx, connectedAdRequest, failsafeConnectedAdRequest);
    this.version = version;
  }

  @Override
  protected final String getServiceAction() {
    // Binding uses this action string. The descriptor below must name the same remote interface.
    return "com.google.android.gms.ads.service.START";
  }

  @Override
  protected final AdRequestService createServiceInterface(IBinder binder) {
    // Turns the bound IBinder into the service interface that connect() then calls.
    return AdRequestService.AdRequestServiceStub.asInterface(binder);
  }

  @Override
  protected final void connect(ServiceBinder binder, ConnectionCallbacks connectionCallbacks)
      throws RemoteException {
    Bundle bundle = new Bundle();
    // The version given to the constructor and this package's name go to the service with an empty
    // Bundle. The connection callbacks receive the result.
    binder.startService(connectionCallbacks, version, context.getPackageName(), bundle);
  }

  @Override
  protected final String getInterfaceDescriptor() {
    return "com.google.android.gms.ads.internal.request.IAdRequestService";
  }

}
