/*
 * One action on a view, run at once or queued by BasePresenter until a view attaches.
 */
package pl.talrirel.mkmparking.core.ui;

public interface ViewCommand<V extends BaseView> {

    void executeOn(V view);

}
