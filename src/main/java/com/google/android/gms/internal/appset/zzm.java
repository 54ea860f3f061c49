/*
 * Remote call that runs once the app-set client is connected. It casts the connected client and
 * the task source, then asks the service for app-set ID info. It passes an empty request and a
 * callback that holds both the api client and the task source.
 */
package com.google.android.gms.internal.appset;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.tasks.TaskCompletionSource;

import vendor.play.services.base.internal.appset.AppSetIdResultCallback;

public final class zzm implements RemoteCall {
    public final zzp a;

    public zzm(zzp apiClient) {
        this.a = apiClient;
    }

    @Override  // com.google.android.gms.common.api.internal.RemoteCall
    public final void a(Object clientObject, Object sourceObject) throws RemoteException {
        zzp api = this.a;
        BaseGmsClient client = (zzd) clientObject;
        TaskCompletionSource source = (TaskCompletionSource) sourceObject;
        ((zzg) client.getService()).P(new com.google.android.gms.appset.zza(null, null), new AppSetIdResultCallback(api, source));
    }
}
