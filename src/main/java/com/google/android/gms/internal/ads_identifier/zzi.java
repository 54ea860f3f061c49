/*
 * Keeps a replaceable, volatile zzh strategy that starts as DefaultStrategy. Both static methods
 * have empty bodies.
 */
package com.google.android.gms.internal.ads_identifier;

import android.annotation.TargetApi;

import vendor.play.services.base.internal.identifier.DefaultStrategy;

public final class zzi {
    public static volatile zzh a = new DefaultStrategy();

    @TargetApi(28)
    public static void a() {
    }

    public static void b(int value) {
    }
}
