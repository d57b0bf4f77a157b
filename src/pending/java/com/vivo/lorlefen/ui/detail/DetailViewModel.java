/*
 * Holds three MutableLiveData fields and an AutofillRepository, and builds three values of type
 * OooO_2. scope is built from the job field and stateScope from stateJob. listScope is built from
 * a value returned by o0Oo0oo_2.OooO0O0() that is not kept in a field. onCleared calls
 * OooO0O0(null) on job and on stateJob. For listScope it passes the scope itself to
 * o0Oo0oo_2.OooO0OO, since no separate handle exists for it.
 */
package com.vivo.lorlefen.ui.detail;

import app.result.AutofillRepository;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.coroutines.OooOO0;
import kotlinx.coroutines.internal.OooO_2;
import kotlinx.coroutines.internal.Oooo000_2;
import kotlinx.coroutines.o000O0;
import kotlinx.coroutines.o0Oo0oo_2;

public final class DetailViewModel extends ViewModel {
    public final MutableLiveData dataLiveData;
    public final MutableLiveData listLiveData;
    public final MutableLiveData stateLiveData;
    public final AutofillRepository repository;
    public final o000O0 job;
    public final o000O0 stateJob;
    public final OooO_2 scope;
    public final OooO_2 listScope;
    public final OooO_2 stateScope;

    public DetailViewModel(AutofillRepository repository) {
        dataLiveData = new MutableLiveData();
        listLiveData = new MutableLiveData();
        stateLiveData = new MutableLiveData();
        this.repository = repository;
        this.job = o0Oo0oo_2.OooO0O0();
        this.scope = o0Oo0oo_2.OooO00o(OooOO0.OooO0OO(this.job, Oooo000_2.OooO00o));
        // Unlike the other two scopes, this one gets a value that is not stored, so later code can
        // reach it only through listScope.
        this.listScope = o0Oo0oo_2.OooO00o(OooOO0.OooO0OO(o0Oo0oo_2.OooO0O0(), Oooo000_2.OooO00o));
        this.stateJob = o0Oo0oo_2.OooO0O0();
        this.stateScope = o0Oo0oo_2.OooO00o(OooOO0.OooO0OO(this.stateJob, Oooo000_2.OooO00o));
    }

    @Override
    public final void onCleared() {
        super.onCleared();
        this.job.OooO0O0(null);
        o0Oo0oo_2.OooO0OO(this.listScope);
        this.stateJob.OooO0O0(null);
    }
}
