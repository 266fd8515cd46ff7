/*
 * Fetches one static content item as an RxJava Single. The caller supplies the content id inside a
 * StaticContentRequest, and the city id is fixed when the object is built. The SchedulerProvider
 * goes only to the UseCase base class, so this class adds just the API call.
 */
package pl.talrirel.mkmparking.parking.feature.staticContent.domain;

import io.reactivex.Single;

import javax.inject.Inject;

import pl.talrirel.mkmparking.core.data.api.parkings.models.request.StaticContentRequest;
import pl.talrirel.mkmparking.core.data.api.parkings.models.response.StaticContentResponse;
import pl.talrirel.mkmparking.core.data.api.staticcontent.StaticContentAPI;
import pl.talrirel.mkmparking.core.domain.usecase.UseCase;
import pl.talrirel.mkmparking.core.qualifier.CityId;
import pl.talrirel.mkmparking.core.scheduler.SchedulerProvider;

public class GetStaticContentUseCase extends UseCase<StaticContentRequest, StaticContentResponse> {

    @Inject
    public GetStaticContentUseCase(SchedulerProvider schedulerProvider, StaticContentAPI staticContentAPI, @CityId int cityId) {
        super(schedulerProvider);
        this.staticContentAPI = staticContentAPI;
        this.cityId = cityId;
    }

    @Override
    public Single<StaticContentResponse> createSingle(StaticContentRequest parameters) {
        return staticContentAPI.getStaticContent(parameters.getContentId(), cityId);
    }

    private StaticContentAPI staticContentAPI;
    private final int cityId;
}
