/*
 * Fills the two injected fields of StartParkingForTimeFragment. injectMembers asks each provider
 * for one value and writes it straight into the field, the formatter first and then the presenter.
 * create builds an injector from a pair of providers. The two static inject methods let a caller
 * assign values it has already resolved, without going through providers.
 */
package pl.talrirel.mkmparking.parking.feature.parking.startParking.ui.fortime;

import dagger.MembersInjector;

import javax.inject.Provider;

import pl.talrirel.mkmparking.feature.parking.startParking.ui.fortime.TimeOptionTimeFormatter;

public final class StartParkingForTimeFragment_MembersInjector implements MembersInjector<StartParkingForTimeFragment> {
  private final Provider<TimeOptionTimeFormatter> timeOptionTimeFormatterProvider;
  
  private final Provider<StartParkingForTimeContract.Presenter> presenterProvider;

  public StartParkingForTimeFragment_MembersInjector(
       Provider<TimeOptionTimeFormatter> timeOptionTimeFormatterProvider, 
       Provider<StartParkingForTimeContract.Presenter> presenterProvider) {
    this.timeOptionTimeFormatterProvider = timeOptionTimeFormatterProvider;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<StartParkingForTimeFragment> create(
      Provider<TimeOptionTimeFormatter> timeOptionTimeFormatterProvider, 
      Provider<StartParkingForTimeContract.Presenter> presenterProvider) {
    return new StartParkingForTimeFragment_MembersInjector(timeOptionTimeFormatterProvider, presenterProvider);
  }

  @Override
  public void injectMembers(StartParkingForTimeFragment instance) {
    // Each call asks the providers again; whether that yields new objects depends on the
    // providers, not on this class.
    injectTimeOptionTimeFormatter(instance, timeOptionTimeFormatterProvider.get());
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectTimeOptionTimeFormatter(
      StartParkingForTimeFragment instance, TimeOptionTimeFormatter timeOptionTimeFormatter) {
    // Writes the protected field directly, which works because this class is in the fragment's
    // package.
    instance.timeOptionTimeFormatter = timeOptionTimeFormatter;
  }

  public static void injectPresenter(
      StartParkingForTimeFragment instance, StartParkingForTimeContract.Presenter presenter) {
    instance.presenter = presenter;
  }
}
