/*
 * SchedulerProvider backed by RxJava's io pool for blocking work and RxAndroid's main-thread
 * scheduler for UI updates.
 */
package pl.talrirel.mkmparking.core.scheduler;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class StandardSchedulerProvider implements SchedulerProvider {

    @Override
    public Scheduler io() {
        return Schedulers.io();
    }

    @Override
    public Scheduler ui() {
        return AndroidSchedulers.mainThread();
    }

}
