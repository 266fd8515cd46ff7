/*
 * Declares one Retrofit endpoint: getCofToken issues a GET, and its Single emits one parsed token
 * response.
 */
package pl.talrirel.mkmparking.core.data.api.cof;

import io.reactivex.Single;

import pl.talrirel.mkmparking.core.data.api.cof.models.response.GetCofTokenResponseData;

import retrofit2.http.GET;

public interface CofPaymentAPI {

    @GET("mkm_cof_get_user_session")
    Single<GetCofTokenResponseData> getCofToken();
}
