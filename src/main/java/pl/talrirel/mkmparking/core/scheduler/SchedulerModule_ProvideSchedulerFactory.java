/*
 * Dagger factory for the SchedulerProvider binding. Each get() calls
 * SchedulerModule.provideScheduler through provideInstance and the proxy, without caching, and
 * checkNotNull throws a NullPointerException with the message below on a null result.
 */
package pl.talrirel.mkmparking.core.scheduler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SchedulerModule_ProvideSchedulerFactory implements Factory<SchedulerProvider> {
  private final SchedulerModule module;

  public SchedulerModule_ProvideSchedulerFactory(SchedulerModule module) {
    this.module = module;
  }

  @Override
  public SchedulerProvider get() {
    return provideInstance(module);
  }

  public static SchedulerProvider provideInstance(SchedulerModule module) {
    return proxyProvideScheduler(module);
  }

  public static SchedulerModule_ProvideSchedulerFactory create(SchedulerModule module) {
    return new SchedulerModule_ProvideSchedulerFactory(module);
  }

  public static SchedulerProvider proxyProvideScheduler(SchedulerModule instance) {
    return Preconditions.checkNotNull(
        instance.provideScheduler(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
