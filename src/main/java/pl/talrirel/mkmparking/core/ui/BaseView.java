/*
 * Marker view type with no methods, parameterized by its presenter type so that views and
 * presenters are paired in the generics.
 */
package pl.talrirel.mkmparking.core.ui;

public interface BaseView<P extends BasePresenter> {

}
