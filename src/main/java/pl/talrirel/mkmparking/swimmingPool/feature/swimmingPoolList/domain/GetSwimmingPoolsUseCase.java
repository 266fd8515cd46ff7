/*
 * Fetches the swimming pool list from the repository as a single RxJava result, and hands the
 * scheduler provider to the UseCase base class.
 */
package pl.talrirel.mkmparking.swimmingPool.feature.swimmingPoolList.domain;

import io.reactivex.Single;

import javax.inject.Inject;

import pl.talrirel.mkmparking.core.data.api.swimmingPool.models.response.GetSwimmingPoolResponseData;
import pl.talrirel.mkmparking.core.domain.repository.SwimmingPoolRepository;
import pl.talrirel.mkmparking.core.domain.usecase.UseCase;
import pl.talrirel.mkmparking.core.scheduler.SchedulerProvider;

public class GetSwimmingPoolsUseCase extends UseCase<Object, GetSwimmingPoolResponseData> {

    private SwimmingPoolRepository swimmingPoolRepository;


    @Inject
    GetSwimmingPoolsUseCase(SchedulerProvider schedulerProvider,
                                   SwimmingPoolRepository swimmingPoolRepository) {
        super(schedulerProvider);
        this.swimmingPoolRepository = swimmingPoolRepository;
    }

    @Override
    public Single<GetSwimmingPoolResponseData> createSingle(Object data) {
        return swimmingPoolRepository.getSwimmingPools();
    }
}
