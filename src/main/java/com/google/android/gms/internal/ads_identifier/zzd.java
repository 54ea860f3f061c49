/*
 * Client stub for three advertising-ID calls that share one pattern. F starts a token-stamped
 * parcel, N sends it with a fixed code (1, 2 or 6), one value is read back from the reply, and the
 * reply is then recycled.
 */
package com.google.android.gms.internal.ads_identifier;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class zzd extends zza implements zzf {
    public zzd(IBinder binder) {
        super(binder, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }

    @Override  // com.google.android.gms.internal.ads_identifier.zzf
    public final boolean H0(boolean enabled) throws RemoteException {
        Parcel parcel = F();
        // Writes a boolean argument via zzc. N recycles this request parcel itself, so only the
        // reply is recycled here.
        zzc.a(parcel, true);
        Parcel obtained = N(2, parcel);
        boolean b = zzc.b(obtained);
        obtained.recycle();
        return b;
    }

    @Override  // com.google.android.gms.internal.ads_identifier.zzf
    public final String zzc() throws RemoteException {
        Parcel obtainParcel = F();
        Parcel obtainAndRead = N(1, obtainParcel);
        String readString = obtainAndRead.readString();
        obtainAndRead.recycle();
        return  readString;
    }

    @Override  // com.google.android.gms.internal.ads_identifier.zzf
    public final boolean zzd() throws RemoteException {
        Parcel obtainParcel = F();
        Parcel obtainAndRead = N(6, obtainParcel);
        boolean z = zzc.b(obtainAndRead);
        obtainAndRead.recycle();
        return z;
    }
}
