/*
 * Runs a call on an authentication service that carries one string. doExecute builds a zzad
 * callback tied to this operation and writes the callback and then the string into the proxy's
 * parcel. It then hands the parcel to proxy.zzc with code 2. doExecute sets no result itself, and
 * createFailedResult gives a zzai holding the status and a null second value.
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

final class zzae extends e_2 {
    final String zza;

    public zzae(zzal parent, i_2 api, o apiClient, String str) {
        super(api, apiClient);
        this.zza = str;
    }

    @Override
    public final s_2 createFailedResult(Status status) {
        return new zzai(status, null);
    }

    @Override
    public final void doExecute(b_2 client) throws RemoteException {
        AuthService service = ((zzam) client).getService();
        // Parcel contents are positional, so the callback has to be written before the string;
        // swapping these writes changes what the call carries.
        zzad callback = new zzad(this);
        String str = this.zza;
        AuthServiceProxy proxy = (AuthServiceProxy) service;
        Parcel data = proxy.zza();
        zzc.zze(data, callback);
        data.writeString(str);
        proxy.zzc(2, data);
    }

    @Override
    public final void setResult(Object obj) {
        setResult((s_2) obj);
    }
}
