/*
 * Retrofit interface that fetches static content. The content ID and city ID are substituted into
 * the URL path, and the call emits one StaticContentResponse.
 */
package pl.talrirel.mkmparking.core.data.api.staticcontent;

import io.reactivex.Single;

import pl.talrirel.mkmparking.core.data.api.parkings.models.response.StaticContentResponse;

import retrofit2.http.GET;
import retrofit2.http.Path;

public interface StaticContentAPI {

    @GET("mkm_get_static_content/{contentId}/{cityId}")
    Single<StaticContentResponse> getStaticContent(@Path("contentId") String contentId, @Path("cityId") int cityId);

}
