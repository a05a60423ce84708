/*
 * Runs one call on an authentication service that carries a single boolean. doExecute writes the
 * flag into the parcel returned by the service proxy, hands the parcel to proxy.zzc with code 1,
 * and then sets a zzaj result holding Status.e without waiting for a reply. createFailedResult
 * wraps a failure status in the same result type.
 */
package com.google.android.gms.internal.auth;

import authservice.AuthService;
import authservice.AuthServiceProxy;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.b_2;
import com.google.android.gms.common.api.i_2;
import com.google.android.gms.common.api.internal.e_2;
import com.google.android.gms.common.api.o;
import com.google.android.gms.common.api.s_2;

final class zzac extends e_2 {
    /**
     * Holds the flag passed to the constructor; the parent argument is not kept.
     */
    final boolean zza;

    public zzac(zzal parent, i_2 api, o apiClient, boolean enabled) {
        super(api, apiClient);
        this.zza = enabled;
    }

    @Override
    public final s_2 createFailedResult(Status status) {
        return new zzaj(status);
    }

    @Override
    public final void doExecute(b_2 client) throws RemoteException {
        // The client must be a zzam whose service is an AuthServiceProxy, or these casts throw
        // ClassCastException.
        AuthService service = ((zzam) client).getService();
        boolean enabled = this.zza;
        AuthServiceProxy proxy = (AuthServiceProxy) service;
        Parcel data = proxy.zza();
        zzc.zzc(data, enabled);
        proxy.zzc(1, data);
        setResult(new zzaj(Status.e));
    }

    @Override
    public final void setResult(Object obj) {
        setResult((s_2) obj);
    }
}
