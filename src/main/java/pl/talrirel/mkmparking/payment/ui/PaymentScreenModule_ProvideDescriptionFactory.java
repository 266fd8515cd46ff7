/*
 * Supplies the @Description string by passing the module's value through
 * Preconditions.checkNotNull. A null description, e.g. from newIntent called with null, therefore
 * throws a NullPointerException carrying the shown message when the string is requested.
 */
package pl.talrirel.mkmparking.payment.ui;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PaymentScreenModule_ProvideDescriptionFactory implements Factory<String> {
  private final PaymentScreenModule module;

  public PaymentScreenModule_ProvideDescriptionFactory(PaymentScreenModule module) {
    this.module = module;
  }

  @Override
  public String get() {
    return provideInstance(module);
  }

  public static String provideInstance(PaymentScreenModule module) {
    return proxyProvideDescription(module);
  }

  public static PaymentScreenModule_ProvideDescriptionFactory create(PaymentScreenModule module) {
    return new PaymentScreenModule_ProvideDescriptionFactory(module);
  }

  public static String proxyProvideDescription(PaymentScreenModule instance) {
    return Preconditions.checkNotNull(
        instance.provideDescription(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
