/*
 * Sets PaymentActivity's presenter field from a Provider. injectMembers asks presenterProvider for
 * an instance on each call and hands it to the static injectPresenter, which writes the protected
 * field directly; create and the constructor only store the provider.
 */
package pl.talrirel.mkmparking.payment.ui;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PaymentActivity_MembersInjector implements MembersInjector<PaymentActivity> {
  private final Provider<PaymentScreenPresenter> presenterProvider;

  public PaymentActivity_MembersInjector(Provider<PaymentScreenPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<PaymentActivity> create(
      Provider<PaymentScreenPresenter> presenterProvider) {
    return new PaymentActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(PaymentActivity instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(
      PaymentActivity instance, PaymentScreenPresenter presenter) {
    instance.presenter = presenter;
  }
}
