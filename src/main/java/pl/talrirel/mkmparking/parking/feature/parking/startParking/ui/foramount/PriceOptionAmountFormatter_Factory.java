/*
 * Supplies PriceOptionAmountFormatter instances to Dagger, building a new formatter from the
 * provided Context on every get.
 */
package pl.talrirel.mkmparking.parking.feature.parking.startParking.ui.foramount;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PriceOptionAmountFormatter_Factory implements Factory<PriceOptionAmountFormatter> {
  private final Provider<Context> contextProvider;

  public PriceOptionAmountFormatter_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PriceOptionAmountFormatter get() {
    return provideInstance(contextProvider);
  }

  /**
   * Asks the provider for the Context at each call, so each formatter uses whatever Context the
   * provider returns at that time.
   */
  public static PriceOptionAmountFormatter provideInstance(Provider<Context> contextProvider) {
    return new PriceOptionAmountFormatter(contextProvider.get());
  }

  public static PriceOptionAmountFormatter_Factory create(Provider<Context> contextProvider) {
    return new PriceOptionAmountFormatter_Factory(contextProvider);
  }

  /**
   * Builds a formatter from a Context already at hand, without a provider.
   */
  public static PriceOptionAmountFormatter newPriceOptionAmountFormatter(Context context) {
    return new PriceOptionAmountFormatter(context);
  }
}
