/*
 * Sends a single-ticket lookup request to the swimming pool repository and returns its
 * single-result stream as is. The scheduler provider goes only to the UseCase base class.
 */
package pl.talrirel.mkmparking.swimmingPool.feature.buySwimmingPoolTicket.domain;

import io.reactivex.Single;

import javax.inject.Inject;

import pl.talrirel.mkmparking.core.data.api.swimmingPool.models.request.GetSwimmingPoolTicketRequestData;
import pl.talrirel.mkmparking.core.data.api.swimmingPool.models.response.GetSwimmingPoolTicketResponseData;
import pl.talrirel.mkmparking.core.domain.repository.SwimmingPoolRepository;
import pl.talrirel.mkmparking.core.domain.usecase.UseCase;
import pl.talrirel.mkmparking.core.scheduler.SchedulerProvider;

public class GetSwimmingPoolTicketUseCase extends UseCase<GetSwimmingPoolTicketRequestData, GetSwimmingPoolTicketResponseData> {
	private SwimmingPoolRepository swimmingPoolRepository;

	/**
	 * The constructor is package-private, so code outside this package gets an instance through
	 * injection or the generated factory.
	 */
	@Inject
	GetSwimmingPoolTicketUseCase(SchedulerProvider schedulerProvider, SwimmingPoolRepository swimmingPoolRepository) {
		super(schedulerProvider);
		this.swimmingPoolRepository = swimmingPoolRepository;
	}

	/**
	 * No validation or mapping is added, so the repository's result or error reaches the
	 * subscriber unchanged.
	 */
	@Override
	public Single<GetSwimmingPoolTicketResponseData> createSingle(GetSwimmingPoolTicketRequestData dataParam) {
		return swimmingPoolRepository.getSwimmingPoolTicket(dataParam);
	}
}
