/*
 * Carries VPN status events from one process to another over Binder: connection state changes and
 * periodic traffic counters are delivered to a listener. The receiving side extends the nested
 * stub, whose onTransact decodes each incoming parcel and calls one of the two abstract methods.
 * The sending side uses the proxy, which writes the same fields in the same order under a matching
 * transaction code. It then blocks for the reply before recycling both parcels. Both ends must
 * share the descriptor string, the codes and the field order.
 */
package vpnstatus.aidl;

import android.os.Binder;
import android.os.IInterface;
import android.os.RemoteException;

public interface StatusCallback extends IInterface {
    public void onStateChanged(int kickType, String connectedIp, long duration, long rxBytes, long txBytes) throws RemoteException;

    public void onTrafficUpdate(String connectedIp, String protocol, String status, long duration, long rxBytes, long txBytes, long rxPerSecond, long txPerSecond) throws RemoteException;

    /**
     * Receiver-side base class; a subclass supplies onStateChanged and onTrafficUpdate, and the
     * Binder runtime drives them through onTransact.
     */
    abstract class StatusCallbackStub extends Binder implements StatusCallback {
        public StatusCallbackStub() {
            // Registering this object under the descriptor lets asInterface, in the same process,
            // find it through queryLocalInterface and skip parceling entirely.
            this.attachInterface(this, "com.lannera.melmelix.aidl.ITKVpnStatusCallback");
        }

        /**
         * Returns null for a null binder. If the binder lives in this process and implements
         * StatusCallback, it returns the local object. Otherwise it returns a proxy that forwards
         * each call through transact.
         */
        public static StatusCallback asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface("com.lannera.melmelix.aidl.ITKVpnStatusCallback");
            if (((iin != null) && (iin instanceof StatusCallback))) {
                return ((StatusCallback) iin);
            }
            return new StatusCallback.StatusCallbackStub.StatusCallbackProxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            // Only user call codes carry the interface token written by the proxy, and
            // enforceInterface rejects a parcel carrying a different descriptor. System codes such
            // as INTERFACE_TRANSACTION carry no token.
            if (code >= android.os.IBinder.FIRST_CALL_TRANSACTION && code <= android.os.IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface("com.lannera.melmelix.aidl.ITKVpnStatusCallback");
            }
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.lannera.melmelix.aidl.ITKVpnStatusCallback");
                    return true;
                }
                case TRANSACTION_onStateChanged: {
                    // Reads must mirror the proxy's write order exactly: one int, one string, then
                    // three longs. Any mismatch would shift every later value.
                    int kickType = data.readInt();
                    String connectedIp = data.readString();
                    long duration = data.readLong();
                    long rxBytes = data.readLong();
                    long txBytes = data.readLong();
                    onStateChanged(kickType, connectedIp, duration, rxBytes, txBytes);
                    // Marks the reply as successful so the proxy's readException returns without
                    // throwing.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onTrafficUpdate: {
                    // The same rule applies to the traffic call: three strings, then five longs,
                    // in the order the proxy writes them.
                    String connectedIp = data.readString();
                    String protocol = data.readString();
                    String status = data.readString();
                    long duration = data.readLong();
                    long rxBytes = data.readLong();
                    long txBytes = data.readLong();
                    long rxPerSecond = data.readLong();
                    long txPerSecond = data.readLong();
                    onTrafficUpdate(connectedIp, protocol, status, duration, rxBytes, txBytes, rxPerSecond, txPerSecond);
                    reply.writeNoException();
                    return true;
                }
            }
            // Unmatched codes go to Binder, which handles the standard system transactions and
            // returns false for anything else.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION and both ends must agree on them. Swapping
         * these two values would route traffic parcels into onStateChanged and state parcels into
         * onTrafficUpdate.
         */
        static final int TRANSACTION_onTrafficUpdate = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onStateChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);

        /**
         * Caller-side implementation that wraps a binder belonging to another process.
         */
        private static class StatusCallbackProxy implements StatusCallback {
            private android.os.IBinder remote;

            StatusCallbackProxy(android.os.IBinder remote) {
                this.remote = remote;
            }

            @Override
            public void onStateChanged(int kickType, String connectedIp, long duration, long rxBytes, long txBytes) throws android.os.RemoteException {
                // Parcels come from a pool, and the finally block returns both even when transact
                // or readException throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.lannera.melmelix.aidl.ITKVpnStatusCallback");
                    _data.writeInt(kickType);
                    _data.writeString(connectedIp);
                    _data.writeLong(duration);
                    _data.writeLong(rxBytes);
                    _data.writeLong(txBytes);
                    // Flags 0 make the call synchronous: it blocks until the receiver's onTransact
                    // returns. readException then rethrows any exception the receiver wrote into
                    // the reply.
                    remote.transact(StatusCallbackStub.TRANSACTION_onStateChanged, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onTrafficUpdate(
                    String connectedIp,
                    String protocol,
                    String status,
                    long duration,
                    long rxBytes,
                    long txBytes,
                    long rxPerSecond,
                    long txPerSecond
            ) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.lannera.melmelix.aidl.ITKVpnStatusCallback");
                    _data.writeString(connectedIp);
                    _data.writeString(protocol);
                    _data.writeString(status);
                    _data.writeLong(duration);
                    _data.writeLong(rxBytes);
                    _data.writeLong(txBytes);
                    _data.writeLong(rxPerSecond);
                    _data.writeLong(txPerSecond);
                    remote.transact(StatusCallbackStub.TRANSACTION_onTrafficUpdate, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public android.os.IBinder asBinder() {
                // Returns the wrapped remote binder, not the proxy itself, so this proxy and the
                // original receiver share one binder identity.
                return remote;
            }
        }
    };
}
