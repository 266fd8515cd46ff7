/*
 * Supplies the @PriceInGrosz amount as a boxed Integer. get and provideInstance both end in
 * proxyGetAmountInGrosz, which calls the module's getter, so every call returns the value the
 * module was constructed with.
 */
package pl.talrirel.mkmparking.payment.ui;

import dagger.internal.Factory;

public final class PaymentScreenModule_GetAmountInGroszFactory implements Factory<Integer> {
  private final PaymentScreenModule module;

  public PaymentScreenModule_GetAmountInGroszFactory(PaymentScreenModule module) {
    this.module = module;
  }

  @Override
  public Integer get() {
    return provideInstance(module);
  }

  public static Integer provideInstance(PaymentScreenModule module) {
    return proxyGetAmountInGrosz(module);
  }

  public static PaymentScreenModule_GetAmountInGroszFactory create(PaymentScreenModule module) {
    return new PaymentScreenModule_GetAmountInGroszFactory(module);
  }

  public static int proxyGetAmountInGrosz(PaymentScreenModule instance) {
    return instance.getAmountInGrosz();
  }
}
