/*
 * Builds BuySwimmingPoolTicketsUseCase instances for Dagger from a scheduler provider and a
 * repository provider. get() delegates to provideInstance, which resolves both providers and calls
 * the constructor. create wraps the providers in a new factory, and
 * newBuySwimmingPoolTicketsUseCase skips providers and builds directly from resolved dependencies.
 * Being in the same package lets this class reach the package-private constructor.
 */
package pl.talrirel.mkmparking.swimmingPool.feature.buySwimmingPoolTicket.domain;

import dagger.internal.Factory;

import javax.inject.Provider;

import pl.talrirel.mkmparking.core.domain.repository.SwimmingPoolRepository;
import pl.talrirel.mkmparking.core.scheduler.SchedulerProvider;

public final class BuySwimmingPoolTicketsUseCase_Factory implements Factory<BuySwimmingPoolTicketsUseCase> {
	private final Provider<SchedulerProvider> schedulerProvider;

	private final Provider<SwimmingPoolRepository> swimmingPoolRepositoryProvider;

	public BuySwimmingPoolTicketsUseCase_Factory(
																							 Provider<SchedulerProvider> schedulerProvider, Provider<SwimmingPoolRepository> swimmingPoolRepositoryProvider) {

		this.schedulerProvider = schedulerProvider;
		this.swimmingPoolRepositoryProvider = swimmingPoolRepositoryProvider;
	}

	@Override
	public BuySwimmingPoolTicketsUseCase get() {
		// Nothing is cached, so every get() call resolves the providers again and returns a new
		// use case.
		return provideInstance(schedulerProvider, swimmingPoolRepositoryProvider);
	}

	public static BuySwimmingPoolTicketsUseCase provideInstance(
																															Provider<SchedulerProvider> schedulerProvider, Provider<SwimmingPoolRepository> swimmingPoolRepositoryProvider) {
		// Arguments are evaluated left to right, so the scheduler provider is resolved before the
		// repository provider.
		return new BuySwimmingPoolTicketsUseCase(schedulerProvider.get(), swimmingPoolRepositoryProvider.get());
	}

	public static BuySwimmingPoolTicketsUseCase_Factory create(
																														Provider<SchedulerProvider> schedulerProvider, Provider<SwimmingPoolRepository> swimmingPoolRepositoryProvider) {
		return new BuySwimmingPoolTicketsUseCase_Factory(schedulerProvider, swimmingPoolRepositoryProvider);
	}

	/**
	 * This takes already-resolved objects, so no Provider is consulted.
	 */
	public static BuySwimmingPoolTicketsUseCase newBuySwimmingPoolTicketsUseCase(SchedulerProvider schedulerProvider, SwimmingPoolRepository swimmingPoolRepository) {
		return new BuySwimmingPoolTicketsUseCase(schedulerProvider, swimmingPoolRepository);
	}
}
