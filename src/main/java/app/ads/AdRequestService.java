/*
 * Defines a one-method Binder interface that sends a cx request across processes and returns a cz
 * response. asInterface hands back the local stub when caller and service share a process, and
 * otherwise wraps the binder in a proxy. The proxy writes the interface token and a presence flag
 * followed by the request into a Parcel, then calls transaction 1. The stub's onTransact reads
 * that same layout, calls requestAd, and writes the reply. Both sides must keep the same
 * descriptor string, transaction code and flag-then-payload order, or the two parcels go out of
 * step.
 */
package app.ads;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.cx;
import com.google.android.gms.internal.cz;

public interface AdRequestService extends IInterface {
    cz requestAd(cx adRequestData) throws RemoteException;

    abstract class AdRequestServiceStub extends Binder implements
        AdRequestService {
        public AdRequestServiceStub() {
            // Registering under the descriptor lets queryLocalInterface with the same string
            // return this object inside its own process.
            attachInterface(this, "com.google.android.gms.ads.internal.request.IAdRequestService");
        }

        public static AdRequestService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface iInterface =
                    binder.queryLocalInterface("com.google.android.gms.ads.internal.request.IAdRequestService");
                // A local match is used directly, which avoids any marshalling; any other binder
                // is reached through the proxy.
                return iInterface != null && iInterface instanceof
                    AdRequestService ? (AdRequestService) iInterface : new AdRequestServiceProxy(binder);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
            switch (code) {
                default:
                    return super.onTransact(code, data, reply, flags);
                // This code equals IBinder.INTERFACE_TRANSACTION, the platform's query for the
                // descriptor, so it is answered without calling requestAd.
                case 1598968902:
                    reply.writeString("com.google.android.gms.ads.internal.request.IAdRequestService");
                    return true;
                case 1:
                    // This throws SecurityException when the caller's token differs, so a parcel
                    // from another interface is not read as a request.
                    data.enforceInterface("com.google.android.gms.ads.internal.request.IAdRequestService");
                    // The leading int mirrors the proxy: 0 means a null request, and any other
                    // value means a serialized cx follows.
                    cx adRequestData = 0 == data.readInt() ? null : cx.CREATOR.readRequest(data);
                    cz response = requestAd(adRequestData);
                    // This must come before the payload because the proxy calls readException
                    // first and then reads the flag and response.
                    reply.writeNoException();
                    if (response != null) {
                        reply.writeInt(1);
                        // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, which marks the
                        // object as a return value.
                        response.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
            }
        }

        static final class AdRequestServiceProxy implements AdRequestService {
            private IBinder remote;

            AdRequestServiceProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override
            public final cz requestAd(cx adRequestData)
                throws RemoteException {
                // Both parcels come from the platform pool and are recycled in the finally block,
                // on success and on exception alike.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                cz response = null;
                try {
                    data.writeInterfaceToken("com.google.android.gms.ads.internal.request.IAdRequestService");
                    if (adRequestData != null) {
                        data.writeInt(1);
                        adRequestData.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flags 0 make this a blocking two-way call, so reply is filled when transact
                    // returns.
                    this.remote.transact(1, data, reply, 0);
                    // This rethrows any exception the stub side recorded before the result is
                    // read.
                    reply.readException();
                    if (0 != reply.readInt()) {
                        response = cz.CREATOR.readResponse(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return response;
            }
        }
    }
}
