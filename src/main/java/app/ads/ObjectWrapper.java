/*
 * A Binder interface with no methods of its own, used only to carry an object reference. Stub
 * registers the descriptor locally. asInterface returns that local object or a Proxy around a
 * remote binder.
 */
package app.ads;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ObjectWrapper extends IInterface {
    abstract class Stub extends Binder implements ObjectWrapper {
        /**
         * Registering the descriptor lets queryLocalInterface return this object to callers in the
         * same process.
         */
        public Stub() {
            this.attachInterface(this, "com.google.android.gms.dynamic.IObjectWrapper");
        }

        /**
         * A null binder gives null; a remote binder, or a local one of another type, is wrapped in
         * a Proxy.
         */
        public static ObjectWrapper asInterface(IBinder binder) {
            if (binder == null) return null;

            IInterface local;
            if ((local = binder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper")) != null && local instanceof ObjectWrapper)
                return (ObjectWrapper) local;
            else return new Stub.Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // The reply is the descriptor, so callers can check which interface they reached.
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString("com.google.android.gms.dynamic.IObjectWrapper");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Only holds the remote binder; the interface declares no methods, so it sends no
         * transactions.
         */
        static final class Proxy implements ObjectWrapper {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }
        }
    }
}
