/*
 * Fetches ticket information for one pool. The presenter hands it request data, and createSingle
 * passes that request to the swimming pool repository and returns its Single untouched. The
 * scheduler provider is only handed on to the UseCase base class.
 */
package pl.talrirel.mkmparking.swimmingPool.feature.poolsInfo.domain;

import io.reactivex.Single;

import javax.inject.Inject;

import pl.talrirel.mkmparking.core.data.api.swimmingPool.models.request.GetPoolsInfoRequestData;
import pl.talrirel.mkmparking.core.data.api.swimmingPool.models.response.GetPoolsInfoResponse;
import pl.talrirel.mkmparking.core.domain.repository.SwimmingPoolRepository;
import pl.talrirel.mkmparking.core.domain.usecase.UseCase;
import pl.talrirel.mkmparking.core.scheduler.SchedulerProvider;

public class GetPoolsInfoUseCase extends UseCase<GetPoolsInfoRequestData, GetPoolsInfoResponse> {

    private final SwimmingPoolRepository swimmingPoolRepository;

    @Inject
    GetPoolsInfoUseCase(SchedulerProvider schedulerProvider, SwimmingPoolRepository swimmingPoolRepository) {
        super(schedulerProvider);
        this.swimmingPoolRepository = swimmingPoolRepository;
    }

    @Override
    public Single<GetPoolsInfoResponse> createSingle(GetPoolsInfoRequestData requestData) {
        // Nothing is mapped or checked here, so a response with a non-OK status still arrives as a
        // success and is judged by the presenter.
        return swimmingPoolRepository.getPoolsInfo(requestData);
    }
}
