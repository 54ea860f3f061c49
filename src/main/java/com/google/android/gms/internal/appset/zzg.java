/*
 * Stub for the app-set service's single request. P writes the request and the callback into a
 * token-stamped parcel and sends it. The result arrives later through the callback, not as a
 * return value.
 */
package com.google.android.gms.internal.appset;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public final class zzg extends zza implements IInterface {
    public zzg(IBinder remote) {
        super(remote, "com.google.android.gms.appset.internal.IAppSetService");
    }

    public final void P(com.google.android.gms.appset.zza request, zzf callback) throws RemoteException {
        Parcel parcel = F();
        zzc.b(parcel, request);
        zzc.c(parcel, callback);
        N(1, parcel);
    }
}
