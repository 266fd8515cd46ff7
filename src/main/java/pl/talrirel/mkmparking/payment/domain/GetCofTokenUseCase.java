/*
 * Fetches a Cof token by returning the Single from the payment API's getCofToken. The
 * SchedulerProvider is only passed to the UseCase superclass.
 */
package pl.talrirel.mkmparking.payment.domain;

import io.reactivex.Single;

import javax.inject.Inject;

import pl.talrirel.mkmparking.core.data.api.cof.CofPaymentAPI;
import pl.talrirel.mkmparking.core.data.api.cof.models.response.GetCofTokenResponseData;
import pl.talrirel.mkmparking.core.domain.usecase.UseCase;
import pl.talrirel.mkmparking.core.scheduler.SchedulerProvider;

public class GetCofTokenUseCase extends UseCase<Object, GetCofTokenResponseData> {

    private CofPaymentAPI cofPaymentAPI;

    @Inject
    public GetCofTokenUseCase(SchedulerProvider schedulerProvider, CofPaymentAPI cofPaymentAPI) {
        super(schedulerProvider);
        this.cofPaymentAPI = cofPaymentAPI;
    }

    @Override
    public Single<GetCofTokenResponseData> createSingle(Object request) {
        return cofPaymentAPI.getCofToken();
    }
}
