/*
 * Public app-set ID client. The static key, builder and Api descriptor register the AppSet.API
 * connection that GoogleApi manages. getAppSetIdInfo either schedules zzm as a task call on that
 * connection or returns a failed task at once. The stored Context and availability checker are
 * used only for that version gate.
 */
package com.google.android.gms.internal.appset;

import android.content.Context;

import com.google.android.gms.appset.AppSetIdClient;
import com.google.android.gms.appset.AppSetIdInfo;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import vendor.play.services.base.internal.appset.AppSetClientBuilder;

public final class zzp extends GoogleApi<Api.ApiOptions.NoOptions> implements AppSetIdClient {
    public static final Api.ClientKey<zzd> k = new Api.ClientKey<>();
    public static final Api.AbstractClientBuilder<zzd, Api.ApiOptions.NoOptions> l = new AppSetClientBuilder();
    public static final Api<Api.ApiOptions.NoOptions> m = new Api<>("AppSet.API", zzp.l, zzp.k);
    public final Context n;
    public final GoogleApiAvailabilityLight o;

    public zzp(Context context, GoogleApiAvailabilityLight availability) {
        super(context, m, Api.ApiOptions.b, GoogleApi.Settings.a);
        this.n = context;
        this.o = availability;
    }

    @Override  // com.google.android.gms.appset.AppSetIdClient
    public final Task<AppSetIdInfo> getAppSetIdInfo() {
        // Proceeds only when the availability check, given minimum version 212800000, returns 0.
        // Any other result takes the failure path below.
        if (this.o.j(this.n, 212800000) == 0) {
            // Builds a TaskApiCall whose remote work is zzm, tagged with feature zze.zza and key
            // 27601, and schedules it through GoogleApi's e.
            return e(TaskApiCall.a().d(com.google.android.gms.appset.zze.zza).b(new zzm(this)).c(false).e(27601).a());
        }
        // Fails immediately with status code 17, without opening the service connection.
        return Tasks.forException(new ApiException(new Status(17)));
    }
}
