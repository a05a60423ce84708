/*
 * Runs a call on an authentication service that carries an Account. doExecute writes a zzaf
 * callback tied to this operation into the proxy's parcel, followed by the account. It then hands
 * the parcel to proxy.zzc with code 3. No result is set in doExecute, and createFailedResult wraps
 * a failure status in a zzak.
 */
package com.google.android.gms.internal.auth;

import authservice.AuthService;
import authservice.AuthServiceProxy;

import android.accounts.Account;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.b_2;
import com.google.android.gms.common.api.i_2;
import com.google.android.gms.common.api.internal.e_2;
import com.google.android.gms.common.api.o;
import com.google.android.gms.common.api.s_2;

final class zzag extends e_2 {
    /**
     * Holds the account given to the constructor, which is written into the parcel after the
     * callback.
     */
    final Account zza;

    public zzag(zzal parent, i_2 api, o apiClient, Account account) {
        super(api, apiClient);
        this.zza = account;
    }

    @Override
    public final s_2 createFailedResult(Status status) {
        return new zzak(status);
    }

    @Override
    public final void doExecute(b_2 client) throws RemoteException {
        AuthService service = ((zzam) client).getService();
        zzaf callback = new zzaf(this);
        Account account = this.zza;
        AuthServiceProxy proxy = (AuthServiceProxy) service;
        Parcel data = proxy.zza();
        // The write order of callback then account is the parcel layout, so reordering these
        // writes changes what is sent.
        zzc.zze(data, callback);
        zzc.zzd(data, account);
        proxy.zzc(3, data);
    }

    @Override
    public final void setResult(Object obj) {
        setResult((s_2) obj);
    }
}
