/*
 * Base proxy for the app-set binder service. F starts a request parcel stamped with the service's
 * interface token. N sends that parcel through the held IBinder, rethrows any remote exception,
 * and recycles both parcels. Nothing is read from the reply, so calls through N return no value.
 */
package com.google.android.gms.internal.appset;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class zza implements IInterface {
    public final IBinder c;
    public final String d;

    public zza(IBinder remote, String descriptor) {
        this.c = remote;
        this.d = "com.google.android.gms.appset.internal.IAppSetService";
    }

    public final Parcel F() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(this.d);
        return parcel;
    }

    public final void N(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            this.c.transact(1, data, reply, 0);
            reply.readException();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    @Override  // android.os.IInterface
    public final IBinder asBinder() {
        return this.c;
    }
}
