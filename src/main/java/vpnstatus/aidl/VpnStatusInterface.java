/*
 * Defines the Binder control channel of a VPN status service: reading its state, setting a mode,
 * registering and unregistering StatusCallback listeners, reporting connection configuration, and
 * stopping. Callers get an implementation through VpnStatusStub.asInterface, which returns either
 * the local object or a proxy. The proxy writes each argument into a pooled parcel, sends it under
 * a fixed code and reads back exceptions and results. On the service side, onTransact reverses
 * that encoding and calls the abstract methods. ParcelHelper writes VpnStatusInfo lists in the
 * layout that createTypedArrayList reads back.
 */
package vpnstatus.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.List;

public interface VpnStatusInterface extends IInterface {

    public void setMode(int mode) throws RemoteException;
    public  void reportConnection(long uid, String token,String devKey, List<VpnStatusInfo> lines, String extra, List<String> bypassApps, boolean isActive, String xrayConfig) throws RemoteException;

    public void unregisterCallback(StatusCallback callback) throws RemoteException;

    public void stop() throws RemoteException;

    public void registerCallback(StatusCallback callback) throws RemoteException;

    int getState() throws RemoteException;

    /**
     * Service-side base class; the service subclasses it and implements the six declared methods.
     */
    public static abstract class VpnStatusStub extends Binder implements VpnStatusInterface {
        public VpnStatusStub()
        {
            this.attachInterface(this, "com.lannera.melmelix.aidl.ITKVpnStatusAIDLInterface");
        }
        @Override
        public IBinder asBinder() {
            return this;
        }
        /**
         * Same lookup as StatusCallbackStub.asInterface: null for null, the in-process object when
         * found under the descriptor, otherwise a forwarding proxy.
         */
        public static VpnStatusInterface asInterface(IBinder obj)
        {
            if (obj == null)
                return null;
            IInterface iin = obj.queryLocalInterface("com.lannera.melmelix.aidl.ITKVpnStatusAIDLInterface");
            if (iin != null && iin instanceof VpnStatusInterface) {
                return (VpnStatusInterface) iin;
            }
            return new VpnStatusInterface.VpnStatusStub.VpnStatusProxy(obj);
        }

        /**
         * Caller-side implementation. Every method follows one pattern: obtain two parcels, write
         * the token and arguments, transact synchronously, rethrow any remote exception, then
         * recycle both parcels in finally.
         */
        private static class VpnStatusProxy implements VpnStatusInterface {

            private IBinder remote;

            VpnStatusProxy (IBinder remote) {
                this.remote = remote;
            }

            public void setMode(int mode) throws RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.lannera.melmelix.aidl.ITKVpnStatusAIDLInterface");
                    _data.writeInt(mode);
                    remote.transact(VpnStatusStub.TRANSACTION_setMode, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();

                }
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void stop() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.lannera.melmelix.aidl.ITKVpnStatusAIDLInterface");
                    remote.transact(VpnStatusStub.TRANSACTION_stop, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregisterCallback(StatusCallback callback) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.lannera.melmelix.aidl.ITKVpnStatusAIDLInterface");
                    // The callback is sent as a binder reference, not as data. The service
                    // rebuilds it with StatusCallbackStub.asInterface, so the object passed to
                    // register and later to unregister arrives backed by the same binder, which
                    // the service can compare.
                    _data.writeStrongInterface(callback);
                    remote.transact(VpnStatusStub.TRANSACTION_unregisterCallback, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void reportConnection(long uid, String token, String devKey, List<VpnStatusInfo> lines, String extra, List<String> bypassApps, boolean isActive, String xrayConfig) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.lannera.melmelix.aidl.ITKVpnStatusAIDLInterface");
                    _data.writeLong(uid);
                    _data.writeString(token);
                    _data.writeString(devKey);
                    // A null list is written as -1. Otherwise the helper writes a count, then each
                    // element prefixed with 1, or 0 when the element is null. createTypedArrayList
                    // on the service side reads that same layout.
                    ParcelHelper.writeParcelableList(_data, lines, 0);
                    _data.writeString(extra);
                    _data.writeStringList(bypassApps);
                    // Booleans travel as an int, 1 for true and 0 for false, and the service reads
                    // any nonzero value as true.
                    _data.writeInt(isActive ? 1 : 0);
                    _data.writeString(xrayConfig);
                    remote.transact(VpnStatusStub.TRANSACTION_reportConnection, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            @Override
            public void registerCallback(StatusCallback callback) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.lannera.melmelix.aidl.ITKVpnStatusAIDLInterface");
                    _data.writeStrongInterface(callback);
                    // The unqualified constant resolves to VpnStatusStub's field because this
                    // proxy is nested inside the stub.
                    remote.transact(TRANSACTION_registerCallback, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getState() throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                // The zero is only a starting value. If transact or readException throws, the
                // exception propagates and nothing is returned.
                int result = 0;

                try {
                    data.writeInterfaceToken("com.lannera.melmelix.aidl.ITKVpnStatusAIDLInterface");
                    this.remote.transact(VpnStatusStub.TRANSACTION_getState, data, reply, 0);
                    reply.readException();
                    // The state int follows the exception header in the reply, matching the
                    // service writing writeNoException before writeInt.
                    result = reply.readInt();
                } finally {

                    reply.recycle();
                    data.recycle();
                }

                return result;
            }
        };

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION, running from getState at +0 to stop at
         * +5. The proxy and onTransact must use identical values.
         */
        static final int TRANSACTION_getState = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_setMode = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_registerCallback = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_unregisterCallback = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_reportConnection = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_stop = IBinder.FIRST_CALL_TRANSACTION + 5;
        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
        {
            // Only user call codes carry the interface token, and enforceInterface rejects a
            // parcel written for another descriptor.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface("com.lannera.melmelix.aidl.ITKVpnStatusAIDLInterface");
            }
            switch (code)
            {
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString("com.lannera.melmelix.aidl.ITKVpnStatusAIDLInterface");
                    return true;
                }
                case TRANSACTION_getState:
                {
                    // The exception header must come before the result, because the proxy calls
                    // readException before readInt.
                    int state = getState();
                    reply.writeNoException();
                    reply.writeInt(state);
                    return true;
                }
                case TRANSACTION_setMode:
                {
                    int mode = data.readInt();
                    this.setMode(mode);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerCallback:
                {
                    // A null binder makes asInterface return null, so a caller that registered
                    // null reaches the service as null.
                    registerCallback(StatusCallback.StatusCallbackStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterCallback:
                {
                    unregisterCallback(StatusCallback.StatusCallbackStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reportConnection:
                {
                    // Java evaluates arguments left to right, so these reads consume the parcel in
                    // the proxy's write order. That order is a long, two strings, the info list, a
                    // string, the string list, the flag int, and a final string.
                    this.reportConnection(data.readLong(),                  data.readString(),
                            data.readString(),
                            data.createTypedArrayList(VpnStatusInfo.CREATOR),
                            data.readString(), data.createStringArrayList(),
                            data.readInt() != 0, data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stop:
                {
                    this.stop();
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not matched above go to Binder, which handles the standard system transactions
            // and returns false for the rest.
            return super.onTransact(code, data, reply, flags);
        }
    }

    /**
     * Writes a nullable list of VpnStatusInfo in the typed-list layout the service decodes with
     * createTypedArrayList.
     */
    static abstract class ParcelHelper {
        private static void writeParcelableList(Parcel out, List<VpnStatusInfo> val, int flags) {
            if (val == null) {
                // Minus one marks a null list, and createTypedArrayList returns null when it reads
                // a negative count.
                out.writeInt(-1);
            } else {
                // Example: a list of two entries whose second is null is written as 2, then 1 and
                // the first entry's twelve fields, then 0.
                int N = val.size();
                out.writeInt(N);
                for (int i = 0; i < N; i++) {
                    writeNullableParcelable(out, val.get(i), flags);
                }
            }
        }
        private static void writeNullableParcelable(Parcel out, Parcelable val, int flags) {
            if (val != null) {
                // A present element is marked 1 and then writes its own fields. A null element is
                // marked 0 and writes nothing more, so the reader knows whether to call CREATOR.
                out.writeInt(1);
                val.writeToParcel(out, flags);
            } else {
                out.writeInt(0);
            }
        }
    }
}
