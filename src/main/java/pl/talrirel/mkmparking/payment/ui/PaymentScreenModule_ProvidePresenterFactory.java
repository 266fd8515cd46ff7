/*
 * Supplies the contract Presenter by taking a PaymentScreenPresenter from presenterProvider and
 * passing it through the module's providePresenter, which returns it unchanged. Whether each get
 * yields a new presenter is decided by that provider, not here. The result is null-checked, so a
 * provider returning null makes get throw a NullPointerException.
 */
package pl.talrirel.mkmparking.payment.ui;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import pl.talrirel.mkmparking.payment.ui.PaymentScreenContract.Presenter;

public final class PaymentScreenModule_ProvidePresenterFactory implements Factory<Presenter> {
  private final PaymentScreenModule module;

  private final Provider<PaymentScreenPresenter> presenterProvider;

  public PaymentScreenModule_ProvidePresenterFactory(PaymentScreenModule module,
      Provider<PaymentScreenPresenter> presenterProvider) {
    this.module = module;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public Presenter get() {
    return provideInstance(module, presenterProvider);
  }

  public static Presenter provideInstance(PaymentScreenModule module,
      Provider<PaymentScreenPresenter> presenterProvider) {
    // The provider is asked inside provideInstance, so a presenter is obtained only when the
    // Presenter is actually requested.
    return proxyProvidePresenter(module, presenterProvider.get());
  }

  public static PaymentScreenModule_ProvidePresenterFactory create(PaymentScreenModule module,
      Provider<PaymentScreenPresenter> presenterProvider) {
    return new PaymentScreenModule_ProvidePresenterFactory(module, presenterProvider);
  }

  public static Presenter proxyProvidePresenter(PaymentScreenModule instance,
      PaymentScreenPresenter paymentScreenPresenter) {
    return Preconditions.checkNotNull(instance.providePresenter(paymentScreenPresenter), "Cannot return null from a non-@Nullable @Provides method");
  }
}
