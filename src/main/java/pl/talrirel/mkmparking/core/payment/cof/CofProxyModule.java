/*
 * Module that exposes a CofPaymentFacade passed in from outside as a singleton binding, so the
 * implementation is chosen when the module is built.
 */
package pl.talrirel.mkmparking.core.payment.cof;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class CofProxyModule {

  private CofPaymentFacade cofPaymentFacade;

  public CofProxyModule(CofPaymentFacade cofPaymentFacade) {
    this.cofPaymentFacade = cofPaymentFacade;
  }

  @Provides
  @Singleton
  public CofPaymentFacade provideCofProvider() {
    return cofPaymentFacade;
  }
}
