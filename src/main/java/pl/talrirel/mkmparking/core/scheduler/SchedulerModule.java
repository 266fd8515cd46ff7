/*
 * Dagger module that binds SchedulerProvider to a single StandardSchedulerProvider per
 * singleton-scoped component.
 */
package pl.talrirel.mkmparking.core.scheduler;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class SchedulerModule {

    @Singleton
    @Provides
    SchedulerProvider provideScheduler() {
        return new StandardSchedulerProvider();
    }

}
