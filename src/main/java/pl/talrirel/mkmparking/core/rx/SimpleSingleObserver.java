/*
 * Abstract SingleObserver that hands each subscription's Disposable to a DisposableCollector, so a
 * presenter can cancel the work when its view detaches; subclasses still supply onSuccess and
 * onError.
 */
package pl.talrirel.mkmparking.core.rx;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

public abstract class SimpleSingleObserver<T> implements SingleObserver<T> {

    private final DisposableCollector disposableCollector;

    public SimpleSingleObserver(DisposableCollector disposableCollector) {
        this.disposableCollector = disposableCollector;
    }

    public void onSubscribe() {
        // default implementation does nothing
    }

    /**
     * Final so the hand-off to the collector cannot be skipped; the no-argument hook runs only
     * after it.
     */
    @Override
    public final void onSubscribe(Disposable d) {
        this.disposableCollector.collect(d);
        onSubscribe();
    }

}
