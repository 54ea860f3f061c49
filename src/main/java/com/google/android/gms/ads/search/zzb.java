/*
 * Collects settings for a search ad request: chained setters keep a query string in b and forward
 * adapter extras and network extras into one zzdw held in a. The static accessors a and b expose
 * both to other code.
 */
package com.google.android.gms.ads.search;

import android.os.Bundle;

import com.google.android.gms.ads.internal.client.zzdw;
import com.google.android.gms.ads.mediation.NetworkExtras;

public final class zzb {
    public String b;
    public final zzdw a = new zzdw();

    public final zzb zzb(Class adapterClass, Bundle bundle) {
        this.a.zzo(adapterClass, bundle);
        return this;
    }

    public final zzb zzc(NetworkExtras networkExtras) {
        this.a.zzs(networkExtras);
        return this;
    }

    public final zzb zzd(Class adapterClass, Bundle bundle) {
        this.a.zzr(adapterClass, bundle);
        return this;
    }

    public static zzdw a(zzb builder) {
        return builder.a;
    }

    public static String b(zzb builder) {
        return builder.b;
    }

    /**
     * Replaces any earlier query and returns this so calls can be chained.
     */
    public final zzb zze(String query) {
        this.b = query;
        return this;
    }
}
