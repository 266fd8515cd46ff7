/*
 * Dagger Factory that builds GetSwimmingPoolsUseCase from a scheduler provider and a repository,
 * taking each from its own Provider. It keeps no instance, so every get call constructs a new use
 * case.
 */
package pl.talrirel.mkmparking.swimmingPool.feature.swimmingPoolList.domain;

import dagger.internal.Factory;

import javax.inject.Provider;

import pl.talrirel.mkmparking.core.domain.repository.SwimmingPoolRepository;
import pl.talrirel.mkmparking.core.scheduler.SchedulerProvider;

public final class GetSwimmingPoolsUseCase_Factory implements Factory<GetSwimmingPoolsUseCase> {
    private final Provider<SchedulerProvider> schedulerProvider;

    private final Provider<SwimmingPoolRepository> swimmingPoolRepositoryProvider;

    public GetSwimmingPoolsUseCase_Factory(
            Provider<SchedulerProvider> schedulerProvider,
            Provider<SwimmingPoolRepository> swimmingPoolRepositoryProvider) {
        this.schedulerProvider = schedulerProvider;
        this.swimmingPoolRepositoryProvider = swimmingPoolRepositoryProvider;
    }

    @Override
    public GetSwimmingPoolsUseCase get() {
        // Delegates to provideInstance so that the instance path and the static path share one
        // construction step.
        return provideInstance(schedulerProvider, swimmingPoolRepositoryProvider);
    }

    /**
     * Resolves both providers at call time, the scheduler first and then the repository, and
     * passes the results straight to the constructor.
     */
    public static GetSwimmingPoolsUseCase provideInstance(
            Provider<SchedulerProvider> schedulerProvider,
            Provider<SwimmingPoolRepository> swimmingPoolRepositoryProvider) {
        return new GetSwimmingPoolsUseCase(
                schedulerProvider.get(),
                swimmingPoolRepositoryProvider.get());
    }

    /**
     * Wraps the two providers without resolving them; nothing is built until get is called.
     */
    public static GetSwimmingPoolsUseCase_Factory create(
            Provider<SchedulerProvider> schedulerProvider,
            Provider<SwimmingPoolRepository> swimmingPoolRepositoryProvider) {
        return new GetSwimmingPoolsUseCase_Factory(schedulerProvider, swimmingPoolRepositoryProvider);
    }

    /**
     * Builds the use case from dependencies that are already resolved, bypassing the providers.
     */
    public static GetSwimmingPoolsUseCase newGetSwimmingPoolsUseCase(
            SchedulerProvider schedulerProvider,
            SwimmingPoolRepository swimmingPoolRepository) {
        return new GetSwimmingPoolsUseCase(schedulerProvider, swimmingPoolRepository);
    }
}
