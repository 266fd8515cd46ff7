/*
 * Dagger-style factory that builds BuySwimmingPoolTicketPresenter from providers of its two use
 * cases; it sits in the presenter's package because the injected constructor is package-private.
 */
package pl.talrirel.mkmparking.swimmingPool.feature.buySwimmingPoolTicket.presentation;

import dagger.internal.Factory;

import javax.inject.Provider;

import pl.talrirel.mkmparking.swimmingPool.feature.buySwimmingPoolTicket.domain.BuySwimmingPoolTicketsUseCase;
import pl.talrirel.mkmparking.swimmingPool.feature.buySwimmingPoolTicket.domain.GetSwimmingPoolTicketUseCase;

public final class BuySwimmingPoolTicketPresenter_Factory implements Factory<BuySwimmingPoolTicketPresenter> {
  private final Provider<GetSwimmingPoolTicketUseCase> getSwimmingPoolTicketUseCaseProvider;

  private final Provider<BuySwimmingPoolTicketsUseCase> buySwimmingPoolTicketsUseCaseProvider;

  /**
   * Stores the providers without calling them; nothing is resolved until get() or provideInstance
   * runs.
   */
  public BuySwimmingPoolTicketPresenter_Factory(
      Provider<GetSwimmingPoolTicketUseCase> getSwimmingPoolTicketUseCaseProvider,
      Provider<BuySwimmingPoolTicketsUseCase> buySwimmingPoolTicketsUseCaseProvider) {
    this.getSwimmingPoolTicketUseCaseProvider = getSwimmingPoolTicketUseCaseProvider;
    this.buySwimmingPoolTicketsUseCaseProvider = buySwimmingPoolTicketsUseCaseProvider;
  }

  @Override
  public BuySwimmingPoolTicketPresenter get() {
    // Each call builds a new presenter, taking one use case from each provider at that moment.
    return provideInstance(
        getSwimmingPoolTicketUseCaseProvider, buySwimmingPoolTicketsUseCaseProvider);
  }

  public static BuySwimmingPoolTicketPresenter provideInstance(
      Provider<GetSwimmingPoolTicketUseCase> getSwimmingPoolTicketUseCaseProvider,
      Provider<BuySwimmingPoolTicketsUseCase> buySwimmingPoolTicketsUseCaseProvider) {
    return new BuySwimmingPoolTicketPresenter(
        getSwimmingPoolTicketUseCaseProvider.get(), buySwimmingPoolTicketsUseCaseProvider.get());
  }

  /**
   * Static entry point that wraps the providers in a new factory instance.
   */
  public static BuySwimmingPoolTicketPresenter_Factory create(
      Provider<GetSwimmingPoolTicketUseCase> getSwimmingPoolTicketUseCaseProvider,
      Provider<BuySwimmingPoolTicketsUseCase> buySwimmingPoolTicketsUseCaseProvider) {
    return new BuySwimmingPoolTicketPresenter_Factory(
        getSwimmingPoolTicketUseCaseProvider, buySwimmingPoolTicketsUseCaseProvider);
  }

  /**
   * Builds a presenter directly from ready use case instances, without going through providers.
   */
  public static BuySwimmingPoolTicketPresenter newBuySwimmingPoolTicketPresenter(
      GetSwimmingPoolTicketUseCase getSwimmingPoolTicketUseCase,
      BuySwimmingPoolTicketsUseCase buySwimmingPoolTicketsUseCase) {
    return new BuySwimmingPoolTicketPresenter(
        getSwimmingPoolTicketUseCase, buySwimmingPoolTicketsUseCase);
  }
}
