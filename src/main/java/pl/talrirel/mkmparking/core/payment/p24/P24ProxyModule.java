/*
 * Module that exposes a P24PaymentFacade passed in from outside as a singleton binding, so the
 * implementation is chosen when the module is built.
 */
package pl.talrirel.mkmparking.core.payment.p24;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class P24ProxyModule {

  private P24PaymentFacade p24PaymentFacade;

  public P24ProxyModule(P24PaymentFacade p24PaymentFacade) {
    this.p24PaymentFacade = p24PaymentFacade;
  }

  @Provides
  @Singleton
  public P24PaymentFacade provideP24Provider() {
    return p24PaymentFacade;
  }
}
