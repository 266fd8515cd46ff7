/*
 * Sends a ticket purchase request to the swimming pool repository and returns its single-result
 * stream as is. The scheduler provider goes only to the UseCase base class.
 */
package pl.talrirel.mkmparking.swimmingPool.feature.buySwimmingPoolTicket.domain;

import io.reactivex.Single;

import javax.inject.Inject;

import pl.talrirel.mkmparking.core.data.api.swimmingPool.models.request.BuySwimmingPoolTicketsRequestData;
import pl.talrirel.mkmparking.core.data.api.swimmingPool.models.response.BuySwimmingPoolTicketsResponseData;
import pl.talrirel.mkmparking.core.domain.repository.SwimmingPoolRepository;
import pl.talrirel.mkmparking.core.domain.usecase.UseCase;
import pl.talrirel.mkmparking.core.scheduler.SchedulerProvider;

public class BuySwimmingPoolTicketsUseCase extends UseCase<BuySwimmingPoolTicketsRequestData, BuySwimmingPoolTicketsResponseData> {

	private SwimmingPoolRepository swimmingPoolRepository;

	/**
	 * The constructor is package-private, so code outside this package gets an instance through
	 * injection or the generated factory.
	 */
	@Inject
	BuySwimmingPoolTicketsUseCase(SchedulerProvider schedulerProvider, SwimmingPoolRepository swimmingPoolRepository) {
		super(schedulerProvider);
		this.swimmingPoolRepository = swimmingPoolRepository;
	}

	@Override
	public Single<BuySwimmingPoolTicketsResponseData> createSingle(BuySwimmingPoolTicketsRequestData dataParam) {
		return swimmingPoolRepository.buySwimmingPoolTickets(dataParam);
	}
}
