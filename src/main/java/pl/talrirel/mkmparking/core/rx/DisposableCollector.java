/*
 * Receives RxJava Disposables so that their owner can dispose of them later; BasePresenter
 * implements it.
 */
package pl.talrirel.mkmparking.core.rx;

import io.reactivex.disposables.Disposable;

public interface DisposableCollector {

    void collect(Disposable disposable);

}
