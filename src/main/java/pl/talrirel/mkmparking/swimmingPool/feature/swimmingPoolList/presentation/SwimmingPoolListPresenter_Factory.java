/*
 * Dagger Factory for SwimmingPoolListPresenter. Each get call resolves the use case provider and
 * constructs a new presenter, since the factory stores no instance.
 */
package pl.talrirel.mkmparking.swimmingPool.feature.swimmingPoolList.presentation;

import dagger.internal.Factory;

import javax.inject.Provider;

import pl.talrirel.mkmparking.swimmingPool.feature.swimmingPoolList.domain.GetSwimmingPoolsUseCase;

public final class SwimmingPoolListPresenter_Factory implements Factory<SwimmingPoolListPresenter> {
    private final Provider<GetSwimmingPoolsUseCase> getSwimmingPoolUseCaseProvider;

    public SwimmingPoolListPresenter_Factory(
            Provider<GetSwimmingPoolsUseCase> getSwimmingPoolUseCaseProvider) {
        this.getSwimmingPoolUseCaseProvider = getSwimmingPoolUseCaseProvider;
    }

    @Override
    public SwimmingPoolListPresenter get() {
        // Shares its construction step with the static provideInstance path.
        return provideInstance(getSwimmingPoolUseCaseProvider);
    }

    public static SwimmingPoolListPresenter provideInstance(
            Provider<GetSwimmingPoolsUseCase> getSwimmingPoolUseCaseProvider) {
        // The use case is pulled from its provider here, so a new presenter may also get a new use
        // case.
        return new SwimmingPoolListPresenter(getSwimmingPoolUseCaseProvider.get());
    }

    public static SwimmingPoolListPresenter_Factory create(
            Provider<GetSwimmingPoolsUseCase> getSwimmingPoolUseCaseProvider) {
        // Stores the provider without resolving it; nothing is built until get is called.
        return new SwimmingPoolListPresenter_Factory(getSwimmingPoolUseCaseProvider);
    }

    public static SwimmingPoolListPresenter newSwimmingPoolListPresenter(
            GetSwimmingPoolsUseCase getSwimmingPoolUseCase) {
        // Builds from a use case that is already resolved, skipping the provider.
        return new SwimmingPoolListPresenter(getSwimmingPoolUseCase);
    }
}
