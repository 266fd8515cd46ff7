/*
 * A Dagger factory for TimeOptionTimeFormatter. get and provideInstance take a Context from the
 * provider on every call and build a new formatter, with no caching. create wraps a provider, and
 * newTimeOptionTimeFormatter builds a formatter from a Context passed in directly.
 */
package pl.talrirel.mkmparking.feature.parking.startParking.ui.fortime;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TimeOptionTimeFormatter_Factory implements Factory<TimeOptionTimeFormatter> {
  private final Provider<Context> contextProvider;

  public TimeOptionTimeFormatter_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public TimeOptionTimeFormatter get() {
    return provideInstance(contextProvider);
  }

  public static TimeOptionTimeFormatter provideInstance(Provider<Context> contextProvider) {
    return new TimeOptionTimeFormatter(contextProvider.get());
  }

  public static TimeOptionTimeFormatter_Factory create(Provider<Context> contextProvider) {
    return new TimeOptionTimeFormatter_Factory(contextProvider);
  }

  public static TimeOptionTimeFormatter newTimeOptionTimeFormatter(Context context) {
    return new TimeOptionTimeFormatter(context);
  }
}
