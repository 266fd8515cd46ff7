/*
 * Activity base that wires a BasePresenter to the activity itself as its view: onCreate sets the
 * layout and calls prepareView, onResume attaches the presenter and onPause detaches it. The
 * presenter is returned from onRetainCustomNonConfigurationInstance. After a configuration change,
 * the recreated activity therefore reuses it, along with its queued commands, instead of calling
 * getPresenter.
 */
package pl.talrirel.mkmparking.core.ui;

import android.os.Bundle;

public abstract class MVPActivity<P extends BasePresenter<V>,V extends BaseView<P>> extends BaseActivity {

    private P presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResourceID());
        prepareView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            presenter = (P) getLastCustomNonConfigurationInstance();
        } catch (ClassCastException cce) {
            // ignored - the presenter is then obtained from getPresenter
        }

        // getPresenter is consulted only when no retained presenter exists; if it returns null,
        // the RuntimeException below is thrown.
        if (noPresenter()) {
            presenter = getPresenter();
        }

        if (noPresenter()) {
            throw new RuntimeException("Presenter must be provided by overriding getPresenter method!");
        }

        presenter.attachView(getView());
    }

    private boolean noPresenter() {
        return presenter == null;
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return presenter;
    }

    private V getView() {
        try {
            return (V) this;
        } catch (ClassCastException cce) {
            throw new RuntimeException(this.getClass().getCanonicalName() + " is incorrect View for provided presenter");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with attachView in onResume; detaching here disposes the presenter's collected
        // subscriptions.
        presenter.detachView();
    }

    protected abstract int getLayoutResourceID();
    protected abstract P getPresenter();

    /**
     * Hook called right after the content view has been set.
     */
    public void prepareView() {}
}
