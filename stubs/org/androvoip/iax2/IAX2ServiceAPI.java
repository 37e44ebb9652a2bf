// Stand-in for AndroVoIP's IAX2 service interface (org.androvoip.iax2.IAX2ServiceAPI, AIDL): local binder only, no IPC proxy.
package org.androvoip.iax2;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IAX2ServiceAPI extends IInterface {
    boolean getRegistrationStatus() throws RemoteException;

    void refreshIAX2Registration() throws RemoteException;

    boolean dial(String num) throws RemoteException;

    boolean hangup() throws RemoteException;

    public static abstract class Stub extends Binder implements IAX2ServiceAPI {
        private static final String DESCRIPTOR = "org.androvoip.iax2.IAX2ServiceAPI";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local interface behind the binder; null for null or for a binder of another process. */
        public static IAX2ServiceAPI asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IAX2ServiceAPI) {
                return (IAX2ServiceAPI) iin;
            }
            if (obj instanceof IAX2ServiceAPI) {
                return (IAX2ServiceAPI) obj;
            }
            // Null here for a binder from another process, where an AIDL-generated Stub would
            // return a Proxy that calls through IPC.
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
