/*
 * Supplies the RxJava Schedulers for background I/O work and for delivery on the UI thread.
 */
package pl.talrirel.mkmparking.core.scheduler;

import io.reactivex.Scheduler;

public interface SchedulerProvider {

    Scheduler io();

    Scheduler ui();

}
