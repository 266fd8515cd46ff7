/*
 * Builds GetSwimmingPoolTicketUseCase instances for Dagger from a scheduler provider and a
 * repository provider. get() delegates to provideInstance, which resolves both providers and calls
 * the constructor. create wraps the providers in a new factory, and
 * newGetSwimmingPoolTicketUseCase skips providers and builds directly from resolved dependencies.
 * Being in the same package lets this class reach the package-private constructor.
 */
package pl.talrirel.mkmparking.swimmingPool.feature.buySwimmingPoolTicket.domain;

import dagger.internal.Factory;

import javax.inject.Provider;

import pl.talrirel.mkmparking.core.domain.repository.SwimmingPoolRepository;
import pl.talrirel.mkmparking.core.scheduler.SchedulerProvider;

public final class GetSwimmingPoolTicketUseCase_Factory implements Factory<GetSwimmingPoolTicketUseCase> {
	private final Provider<SchedulerProvider> schedulerProvider;

	private final Provider<SwimmingPoolRepository> swimmingPoolRepositoryProvider;

	public GetSwimmingPoolTicketUseCase_Factory(
																							Provider<SchedulerProvider> schedulerProvider, Provider<SwimmingPoolRepository> swimmingPoolRepositoryProvider) {

		this.schedulerProvider = schedulerProvider;
		this.swimmingPoolRepositoryProvider = swimmingPoolRepositoryProvider;
	}

	@Override
	public GetSwimmingPoolTicketUseCase get() {
		// Nothing is cached, so every get() call resolves the providers again and returns a new
		// use case.
		return provideInstance(schedulerProvider, swimmingPoolRepositoryProvider);
	}

	public static GetSwimmingPoolTicketUseCase provideInstance(
																														 Provider<SchedulerProvider> schedulerProvider, Provider<SwimmingPoolRepository> swimmingPoolRepositoryProvider) {
		// Arguments are evaluated left to right, so the scheduler provider is resolved before the
		// repository provider.
		return new GetSwimmingPoolTicketUseCase(schedulerProvider.get(), swimmingPoolRepositoryProvider.get());
	}

	public static GetSwimmingPoolTicketUseCase_Factory create(
																														Provider<SchedulerProvider> schedulerProvider, Provider<SwimmingPoolRepository> swimmingPoolRepositoryProvider) {
		return new GetSwimmingPoolTicketUseCase_Factory(schedulerProvider, swimmingPoolRepositoryProvider);
	}

	/**
	 * This takes already-resolved objects, so no Provider is consulted.
	 */
	public static GetSwimmingPoolTicketUseCase newGetSwimmingPoolTicketUseCase(SchedulerProvider schedulerProvider, SwimmingPoolRepository swimmingPoolRepository) {
		return new GetSwimmingPoolTicketUseCase(schedulerProvider, swimmingPoolRepository);
	}
}
