/*
 * Decodes callback transaction 1 into a Status and an app-set ID result and passes both to e2. Any
 * other code is reported as unhandled by returning false.
 */
package com.google.android.gms.internal.appset;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

public abstract class zze extends zzb implements zzf {
    public zze() {
        super("com.google.android.gms.appset.internal.IAppSetIdCallback");
    }

    @Override  // com.google.android.gms.internal.appset.zzb
    public final boolean F(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 1) {
            return false;
        }
        e2(zzc.a(data, Status.CREATOR), zzc.a(data, com.google.android.gms.appset.zzc.CREATOR));
        return true;
    }
}
