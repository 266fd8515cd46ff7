/*
 * Base presenter that holds a view that may be absent, buffers ViewCommands while no view is
 * attached, and owns the Rx subscriptions handed to it through collect. attachView first replays
 * the queued commands in FIFO order and then calls onViewAttached. detachView drops the view,
 * calls onViewDetached and disposes every collected Disposable.
 */
package pl.talrirel.mkmparking.core.ui;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayDeque;
import java.util.Queue;

import pl.talrirel.mkmparking.core.rx.DisposableCollector;

public abstract class BasePresenter<V extends BaseView> implements DisposableCollector {

    private V view;

    private Queue<ViewCommand<V>> viewCommandQueue = new ArrayDeque<>();

    private CompositeDisposable disposables = new CompositeDisposable();

    public final void attachView(V view) {
        this.view = view;
        executeQueuedCommands();
        onViewAttached(view);
    }

    public final void detachView() {
        this.view = null;
        onViewDetached();
        // clear() disposes the collected subscriptions but leaves the CompositeDisposable usable,
        // so work started after the next attachView can still be collected.
        disposables.clear();
    }

    protected V getView() {
        return view;
    }

    private boolean hasViewAttached() {
        return view != null;
    }

    /**
     * Runs the command at once when a view is attached and otherwise queues it; for example, a
     * result arriving while the view is paused is applied on the next attachView.
     */
    protected void executeViewCommand(ViewCommand<V> viewCommand) {
        // if view is there immediately run view command
        if (hasViewAttached()) {
            viewCommand.executeOn(getView());
        } else {
            // if not, add it to the queue for later
            addToCommandQueue(viewCommand);
        }
    }

    private void addToCommandQueue(ViewCommand<V> viewCommand) {
        viewCommandQueue.offer(viewCommand);
    }

    private void executeQueuedCommands() {
        while (true) {
            ViewCommand<V> viewCommand = viewCommandQueue.poll();
            if (viewCommand == null) {
                return;
            }
            viewCommand.executeOn(getView());
        }
    }

    protected void onViewAttached(V view) {
        // default implementation does nothing
    }

    protected void onViewDetached() {
        // default implementation does nothing
    }

    @Override
    public void collect(Disposable disposable) {
        disposables.add(disposable);
    }
}
