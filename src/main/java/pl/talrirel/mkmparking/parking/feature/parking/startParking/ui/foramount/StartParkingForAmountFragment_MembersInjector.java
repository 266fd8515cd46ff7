/*
 * Assigns the fragment's two injected fields, the price option formatter and the presenter. Each
 * field value comes from its own provider. injectMembers fetches a fresh value from each provider
 * on every call. The static methods let the component set one field at a time.
 */
package pl.talrirel.mkmparking.parking.feature.parking.startParking.ui.foramount;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class StartParkingForAmountFragment_MembersInjector
    implements MembersInjector<StartParkingForAmountFragment> {
  private final Provider<PriceOptionAmountFormatter> priceOptionAmountFormatterProvider;

  private final Provider<StartParkingForAmountContract.Presenter> presenterProvider;

  public StartParkingForAmountFragment_MembersInjector(
      Provider<PriceOptionAmountFormatter> priceOptionAmountFormatterProvider,
      Provider<StartParkingForAmountContract.Presenter> presenterProvider) {
    this.priceOptionAmountFormatterProvider = priceOptionAmountFormatterProvider;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<StartParkingForAmountFragment> create(
      Provider<PriceOptionAmountFormatter> priceOptionAmountFormatterProvider,
      Provider<StartParkingForAmountContract.Presenter> presenterProvider) {
    return new StartParkingForAmountFragment_MembersInjector(
        priceOptionAmountFormatterProvider, presenterProvider);
  }

  /**
   * The formatter is assigned before the presenter. Both are written straight into the protected
   * fields, which this same-package class can reach.
   */
  @Override
  public void injectMembers(StartParkingForAmountFragment instance) {
    injectPriceOptionAmountFormatter(instance, priceOptionAmountFormatterProvider.get());
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPriceOptionAmountFormatter(
      StartParkingForAmountFragment instance,
      PriceOptionAmountFormatter priceOptionAmountFormatter) {
    instance.priceOptionAmountFormatter = priceOptionAmountFormatter;
  }

  public static void injectPresenter(
      StartParkingForAmountFragment instance,
      StartParkingForAmountContract.Presenter presenter) {
    instance.presenter = presenter;
  }
}
