/*
 * Base proxy for the remote advertising-ID binder service. F starts a request parcel stamped with
 * the interface token held in d. N sends that parcel through the held IBinder and returns the
 * reply, rethrowing any exception the remote side wrote into it. N always recycles the request;
 * the caller must recycle the reply.
 */
package com.google.android.gms.internal.ads_identifier;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class zza implements IInterface {
    public final IBinder c;
    public final String d;

    public zza(IBinder remote, String descriptor) {
        this.c = remote;
        this.d = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    }

    public final Parcel F() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(this.d);
        return parcel;
    }

    public final Parcel N(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            this.c.transact(code, data, reply, 0);
            reply.readException();
            return reply;
        } catch (RuntimeException ex) {
            // The reply is recycled here only on failure, because on success ownership passes to
            // the caller.
            reply.recycle();
            throw ex;
        } finally {
            data.recycle();
        }
    }

    @Override  // android.os.IInterface
    public final IBinder asBinder() {
        return this.c;
    }
}
