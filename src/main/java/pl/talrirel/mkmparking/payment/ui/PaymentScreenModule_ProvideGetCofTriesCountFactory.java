/*
 * Supplies the @GetCofTriesCount value as a boxed Integer by delegating through provideInstance to
 * the module's method, which returns its constant 2 each time.
 */
package pl.talrirel.mkmparking.payment.ui;

import dagger.internal.Factory;

public final class PaymentScreenModule_ProvideGetCofTriesCountFactory implements Factory<Integer> {
  private final PaymentScreenModule module;

  public PaymentScreenModule_ProvideGetCofTriesCountFactory(PaymentScreenModule module) {
    this.module = module;
  }

  @Override
  public Integer get() {
    return provideInstance(module);
  }

  public static Integer provideInstance(PaymentScreenModule module) {
    return proxyProvideGetCofTriesCount(module);
  }

  public static PaymentScreenModule_ProvideGetCofTriesCountFactory create(PaymentScreenModule module) {
    return new PaymentScreenModule_ProvideGetCofTriesCountFactory(module);
  }

  public static int proxyProvideGetCofTriesCount(PaymentScreenModule instance) {
    return instance.provideGetCofTriesCount();
  }
}
