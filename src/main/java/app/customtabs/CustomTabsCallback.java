/*
 * Carries callback events between processes over Binder: a sender holds a Proxy that flattens each
 * call into a Parcel and transacts it, and the receiver subclasses CustomTabsCallbackStub, whose
 * onTransact unpacks the Parcel and calls the matching abstract method. asInterface chooses
 * between the two, returning the local object inside one process and a Proxy otherwise. Both
 * halves must write and read the same fields in the same order under the same code and descriptor;
 * every nullable Parcelable travels as an int flag, 1 or 0, followed by its data only when the
 * flag is 1.
 */
package app.customtabs;

import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Every method is a synchronous Binder call: the caller waits for the reply Parcel, and a failed
 * cross-process call surfaces as RemoteException.
 */
public interface CustomTabsCallback extends IInterface {

    void onNavigationResult(int navigationResult, Uri uri, boolean b, Bundle bundle) throws RemoteException;

    void onChannelReady(Bundle bundle) throws RemoteException;

    void onNamedEvent(String eventName, Bundle bundle) throws RemoteException;

    Bundle sendRequest(String requestName, Bundle bundle) throws RemoteException;

    void onMessage(String message, Bundle bundle) throws RemoteException;

    void onEvent(int eventId, Bundle bundle) throws RemoteException;

    /**
     * Receiving half: an implementation extends this class, supplies the six callback methods and
     * hands itself out as an IBinder; the sending process wraps that IBinder through asInterface.
     */
    abstract class CustomTabsCallbackStub extends Binder implements CustomTabsCallback {

        /**
         * Written as the interface token by every Proxy call and checked by enforceInterface in
         * onTransact, so a Parcel from a caller using another descriptor is refused before any
         * field is read.
         */
        private static final String DESCRIPTOR = "android.support.customtabs.ICustomTabsCallback";
        /**
         * These codes are the wire identity of each method, so the Proxy and onTransact must share
         * them; they do not follow the order in which the methods are declared.
         */
        private static final int TRANSACTION_onChannelReady = 4;
        private static final int TRANSACTION_onEvent = 2;
        private static final int TRANSACTION_onMessage = 3;
        private static final int TRANSACTION_onNamedEvent = 5;
        private static final int TRANSACTION_onNavigationResult= 6;
        private static final int TRANSACTION_sendRequest = 7;

        public CustomTabsCallbackStub() {
            // Registers this object under the descriptor so that queryLocalInterface on it returns
            // the object itself, which lets asInterface skip marshalling inside one process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the object itself when the binder lives in this process
         * and implements the interface, and otherwise a Proxy that sends each call through
         * transact.
         */
        public static CustomTabsCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }

            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof CustomTabsCallback) {
                return (CustomTabsCallback) iin;
            }

            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            Bundle bundle = null;

            switch (code) {
                // Answers the standard Binder query for the interface name with the descriptor and
                // no other data.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;

                case TRANSACTION_onEvent:
                    data.enforceInterface(DESCRIPTOR);

                    int eventId = data.readInt();
                    // Flag written by the Proxy: 0 means the Bundle was null, so nothing follows
                    // and the argument stays null.
                    if (data.readInt() != 0) {
                        bundle = Bundle.CREATOR.createFromParcel(data);
                    }

                    onEvent(eventId, bundle);

                    reply.writeNoException();
                    return true;

                case TRANSACTION_sendRequest:
                    data.enforceInterface(DESCRIPTOR);
                    String name = data.readString();

                    if (data.readInt() != 0) {
                        bundle = Bundle.CREATOR.createFromParcel(data);
                    }

                    Bundle result = sendRequest(name, bundle);
                    reply.writeNoException();

                    // Reply layout after the no-exception header: int 1 plus the Bundle, or int 0
                    // for null, which is what the Proxy's sendRequest reads back.
                    if (result != null) {
                        reply.writeInt(1);
                        // Flag 1 marks the Bundle as a return value in the standard Parcelable
                        // write flags.
                        result.writeToParcel(reply, 1);
                    }else{
                        reply.writeInt(0);
                    }

                    return true;

                case TRANSACTION_onMessage:
                    data.enforceInterface(DESCRIPTOR);
                    String message = data.readString();

                    if (data.readInt() != 0) {
                        bundle = Bundle.CREATOR.createFromParcel(data);
                    }

                    onMessage(message, bundle);
                    reply.writeNoException();
                    return true;

                case TRANSACTION_onChannelReady:
                    data.enforceInterface(DESCRIPTOR);

                    if (data.readInt() != 0) {
                        bundle = Bundle.CREATOR.createFromParcel(data);
                    }

                    onChannelReady(bundle);
                    reply.writeNoException();
                    return true;

                case TRANSACTION_onNamedEvent:
                    data.enforceInterface(DESCRIPTOR);
                    String eventName = data.readString();

                    if (data.readInt() != 0) {
                        bundle = Bundle.CREATOR.createFromParcel(data);
                    }

                    onNamedEvent(eventName, bundle);
                    reply.writeNoException();
                    return true;

                case TRANSACTION_onNavigationResult:
                    data.enforceInterface(DESCRIPTOR);

                    int navigationResult = data.readInt();
                    // Trace for a call with a Uri, true and no Bundle: reads the result int, flag
                    // 1 then the Uri, int 1 giving b = true, then flag 0 leaving bundle null.
                    bundle = null;
                    Uri uri = data.readInt() != 0 ? Uri.CREATOR.createFromParcel(data) : null;

                    boolean b = data.readInt() != 0;
                    if (data.readInt() != 0) {
                        bundle = Bundle.CREATOR.createFromParcel(data);
                    }

                    onNavigationResult(navigationResult, uri, b, bundle);

                    reply.writeNoException();
                    return true;
            }

            // Codes not listed here go to Binder's default handling, which covers its own system
            // codes and returns false for the rest.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Sending half: each method obtains two Parcels, writes the token and arguments, transacts
         * under the method's code, rethrows any remote exception and recycles both Parcels in
         * finally.
         */
        public static class Proxy implements CustomTabsCallback {
            /**
             * Optional fallback implementation consulted when transact reports that the remote
             * side did not handle a call.
             */
            public static CustomTabsCallback sDefaultImpl;
            /**
             * Binder of the receiving object; every call goes through it and asBinder returns it.
             */
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public void onEvent(int eventId, Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(eventId);

                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    }else {
                        data.writeInt(0);
                    }

                    // A false result means the remote side did not handle the code; with a default
                    // implementation set, the call is delivered to it locally instead and the
                    // reply is ignored.
                    boolean result =remote.transact(TRANSACTION_onEvent, data, reply, 0);
                    if (!result && getDefaultImpl() != null) {
                        getDefaultImpl().onEvent(eventId, bundle);
                        return;
                    }

                    // Rethrows an exception the receiver wrote into the reply, or returns quietly
                    // after writeNoException.
                    reply.readException();
                } finally {
                    // Recycling returns both Parcels to the system pool; it runs on every path,
                    // including the early return and thrown exceptions.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onNavigationResult(int navigationResult, Uri uri, boolean b, Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(navigationResult);

                    if (uri != null) {
                        data.writeInt(1);
                        uri.writeToParcel(data, 0);
                    }else{
                        data.writeInt(0);
                    }

                    // A boolean travels as a plain int, 1 or 0, with no presence flag, matching
                    // the readInt in onTransact.
                    data.writeInt(b ? 1 : 0);
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    }else{
                        data.writeInt(0);
                    }

                    boolean result =remote.transact(TRANSACTION_onNavigationResult, data, reply, 0);
                    if (!result && getDefaultImpl() != null) {
                        getDefaultImpl().onNavigationResult(navigationResult, uri, b, bundle);
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onNamedEvent(String name, Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(name);

                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    }else{
                        data.writeInt(0);
                    }

                    boolean result = remote.transact(TRANSACTION_onNamedEvent, data, reply, 0);
                    if (!result && getDefaultImpl() != null) {
                        getDefaultImpl().onNamedEvent(name, bundle);
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onMessage(String message, Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(message);

                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    }else{
                        data.writeInt(0);
                    }

                    boolean result = remote.transact(TRANSACTION_onMessage, data, reply, 0);
                    if (!result && getDefaultImpl() != null) {
                        getDefaultImpl().onMessage(message, bundle);
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onChannelReady(Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);

                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    }else{
                        data.writeInt(0);
                    }

                    boolean result =remote.transact(TRANSACTION_onChannelReady, data, reply, 0);
                    if (!result && getDefaultImpl() != null) {
                        getDefaultImpl().onChannelReady(bundle);
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public Bundle sendRequest(String requestName, Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(requestName);

                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    }else{
                        data.writeInt(0);
                    }

                    boolean result = remote.transact(TRANSACTION_sendRequest, data, reply, 0);
                    if (!result && getDefaultImpl() != null) {
                        return getDefaultImpl().sendRequest(requestName, bundle);
                    }

                    reply.readException();
                    // Reads the flag that onTransact's sendRequest case wrote after
                    // writeNoException: 0 yields null, otherwise the Bundle follows.
                    return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }

        /**
         * Static accessor the Proxy methods use for their fallback; it returns null until
         * Proxy.sDefaultImpl is assigned.
         */
        public static CustomTabsCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }
}
