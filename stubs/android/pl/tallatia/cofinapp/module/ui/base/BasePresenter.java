/*
 * Stand-in for the maker's card-on-file module presenter base (pl.tallatia.cofinapp.module.ui.base.BasePresenter),
 * which no package registry serves.
 */
package pl.tallatia.cofinapp.module.ui.base;

public abstract class BasePresenter<V> {

    private V view;

    public void onLoad(V view) {
        this.view = view;
    }

    public V getView() {
        return view;
    }
}
