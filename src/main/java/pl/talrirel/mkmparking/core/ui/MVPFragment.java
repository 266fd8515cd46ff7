/*
 * Fragment base that, unlike MVPActivity, retains nothing. Each onResume calls getPresenter, fails
 * with a RuntimeException on null, and attaches the fragment as the view. onPause detaches it,
 * which disposes the presenter's collected subscriptions.
 */
package pl.talrirel.mkmparking.core.ui;

import android.support.v4.app.Fragment;

public abstract class MVPFragment<P extends BasePresenter<V>,V extends BaseView<P>>
        extends Fragment {
    private P presenter;

    @Override
    public void onResume() {
        super.onResume();
        // If getPresenter builds a new object each time, commands queued in the previous presenter
        // are not carried over.
        presenter = getPresenter();

        if (noPresenter()) {
            throw new RuntimeException("Presenter must be provided by overriding getPresenter method!");
        }

        presenter.attachView(getMVPView());
    }

    private boolean noPresenter() {
        return presenter == null;
    }

    private V getMVPView() {
        try {
            return (V) this;
        } catch (ClassCastException cce) {
            throw new RuntimeException(this.getClass().getCanonicalName() + " is incorrect View for provided presenter");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.detachView();
    }

    protected abstract P getPresenter();
}
