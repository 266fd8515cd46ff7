/*
 * Builds PaymentScreenPresenter instances for Dagger from seven providers, one for each
 * constructor argument. create stores the providers without resolving them. get delegates to
 * provideInstance, which resolves every provider and calls the constructor, so each get yields a
 * new presenter built from the providers' current values. newPaymentScreenPresenter constructs
 * directly from values the caller has already resolved.
 */
package pl.talrirel.mkmparking.payment.ui;

import dagger.internal.Factory;

import javax.inject.Provider;

import pl.talrirel.mkmparking.core.payment.cof.CofPaymentFacade;
import pl.talrirel.mkmparking.core.payment.p24.P24PaymentFacade;
import pl.talrirel.mkmparking.payment.domain.GetCofTokenUseCase;

public final class PaymentScreenPresenter_Factory implements Factory<PaymentScreenPresenter> {
  private final Provider<GetCofTokenUseCase> getCofTokenUseCaseProvider;

  private final Provider<CofPaymentFacade> cofPaymentFacadeProvider;

  private final Provider<P24PaymentFacade> p24PaymentFacadeProvider;

  private final Provider<String> descriptionProvider;

  /**
   * The three Integer providers are unboxed into the constructor's int parameters, so a provider
   * returning null throws NullPointerException there.
   */
  private final Provider<Integer> transactionIdProvider;

  private final Provider<Integer> priceInGroszProvider;

  private final Provider<Integer> getCofTokenTriesMaxCountProvider;

  public PaymentScreenPresenter_Factory(Provider<GetCofTokenUseCase> getCofTokenUseCaseProvider,
      Provider<CofPaymentFacade> cofPaymentFacadeProvider,
      Provider<P24PaymentFacade> p24PaymentFacadeProvider,
      Provider<String> descriptionProvider, Provider<Integer> transactionIdProvider,
      Provider<Integer> priceInGroszProvider,
      Provider<Integer> getCofTokenTriesMaxCountProvider) {
    this.getCofTokenUseCaseProvider = getCofTokenUseCaseProvider;
    this.cofPaymentFacadeProvider = cofPaymentFacadeProvider;
    this.p24PaymentFacadeProvider = p24PaymentFacadeProvider;
    this.descriptionProvider = descriptionProvider;
    this.transactionIdProvider = transactionIdProvider;
    this.priceInGroszProvider = priceInGroszProvider;
    this.getCofTokenTriesMaxCountProvider = getCofTokenTriesMaxCountProvider;
  }

  @Override
  public PaymentScreenPresenter get() {
    return provideInstance(getCofTokenUseCaseProvider, cofPaymentFacadeProvider, p24PaymentFacadeProvider, descriptionProvider, transactionIdProvider, priceInGroszProvider, getCofTokenTriesMaxCountProvider);
  }

  public static PaymentScreenPresenter provideInstance(
      Provider<GetCofTokenUseCase> getCofTokenUseCaseProvider,
      Provider<CofPaymentFacade> cofPaymentFacadeProvider,
      Provider<P24PaymentFacade> p24PaymentFacadeProvider,
      Provider<String> descriptionProvider, Provider<Integer> transactionIdProvider,
      Provider<Integer> priceInGroszProvider,
      Provider<Integer> getCofTokenTriesMaxCountProvider) {
    // Arguments follow the constructor order: description, then transactionId, priceInGrosz and
    // the tries limit. All three int values share a type, so swapping them would still compile and
    // silently mix them up.
    return new PaymentScreenPresenter(getCofTokenUseCaseProvider.get(), cofPaymentFacadeProvider.get(), p24PaymentFacadeProvider.get(), descriptionProvider.get(), transactionIdProvider.get(), priceInGroszProvider.get(), getCofTokenTriesMaxCountProvider.get());
  }

  public static PaymentScreenPresenter_Factory create(
      Provider<GetCofTokenUseCase> getCofTokenUseCaseProvider,
      Provider<CofPaymentFacade> cofPaymentFacadeProvider,
      Provider<P24PaymentFacade> p24PaymentFacadeProvider,
      Provider<String> descriptionProvider, Provider<Integer> transactionIdProvider,
      Provider<Integer> priceInGroszProvider,
      Provider<Integer> getCofTokenTriesMaxCountProvider) {
    // No provider is called here; values are resolved only when get runs.
    return new PaymentScreenPresenter_Factory(getCofTokenUseCaseProvider, cofPaymentFacadeProvider, p24PaymentFacadeProvider, descriptionProvider, transactionIdProvider, priceInGroszProvider, getCofTokenTriesMaxCountProvider);
  }

  public static PaymentScreenPresenter newPaymentScreenPresenter(
      GetCofTokenUseCase getCofTokenUseCase, CofPaymentFacade cofPaymentFacade,
      P24PaymentFacade p24PaymentFacade, String description, int transactionId, int priceInGrosz,
      int getCofTokenTriesMaxCount) {
    // Bypasses the providers entirely, so the caller must supply each value in constructor order.
    return new PaymentScreenPresenter(getCofTokenUseCase, cofPaymentFacade, p24PaymentFacade, description, transactionId, priceInGrosz, getCofTokenTriesMaxCount);
  }
}
