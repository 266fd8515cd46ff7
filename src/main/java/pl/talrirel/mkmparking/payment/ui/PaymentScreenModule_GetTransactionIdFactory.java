/*
 * Supplies the @TransactionId value as a boxed Integer. get and provideInstance both end in
 * proxyGetTransactionId, which calls the module's getter, so every call returns the id the module
 * was constructed with.
 */
package pl.talrirel.mkmparking.payment.ui;

import dagger.internal.Factory;

public final class PaymentScreenModule_GetTransactionIdFactory implements Factory<Integer> {
  private final PaymentScreenModule module;

  public PaymentScreenModule_GetTransactionIdFactory(PaymentScreenModule module) {
    this.module = module;
  }

  @Override
  public Integer get() {
    return provideInstance(module);
  }

  public static Integer provideInstance(PaymentScreenModule module) {
    return proxyGetTransactionId(module);
  }

  public static PaymentScreenModule_GetTransactionIdFactory create(PaymentScreenModule module) {
    return new PaymentScreenModule_GetTransactionIdFactory(module);
  }

  public static int proxyGetTransactionId(PaymentScreenModule instance) {
    return instance.getTransactionId();
  }
}
