/*
 * Three remote advertising-ID calls: one returns a string, one returns a flag, and one takes a
 * boolean and returns a flag.
 */
package com.google.android.gms.internal.ads_identifier;

import android.os.IInterface;
import android.os.RemoteException;

public interface zzf extends IInterface {
    String zzc() throws RemoteException;

    boolean zzd() throws RemoteException;

    boolean H0(boolean enabled) throws RemoteException;
}
