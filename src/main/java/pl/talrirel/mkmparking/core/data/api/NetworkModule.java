/*
 * Supplies the HTTP stack shared by the remote APIs. A 10 MiB disk cache feeds an OkHttpClient;
 * that client, together with a Gson set up for snake_case keys, second-based dates and numeric
 * status codes, feeds one Retrofit, and each API interface is created from that Retrofit. Because
 * each piece is @Singleton within the component, all four APIs share the same client, cache,
 * converter and user-token interceptor. The two constructor values are read only when the
 * providers run.
 */
package pl.talrirel.mkmparking.core.data.api;

import android.content.Context;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import dagger.Provides;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.inject.Singleton;

import okhttp3.Cache;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import pl.talrirel.mkmparking.core.data.api.cof.CofPaymentAPI;
import pl.talrirel.mkmparking.core.data.api.cof.models.response.GetCofTokenResponseData;
import pl.talrirel.mkmparking.core.data.api.parkings.ParkingAPI;
import pl.talrirel.mkmparking.core.data.api.parkings.models.response.BasicResponse;
import pl.talrirel.mkmparking.core.data.api.staticcontent.StaticContentAPI;
import pl.talrirel.mkmparking.core.data.api.swimmingPool.SwimmingPoolApi;
import pl.talrirel.mkmparking.core.preferences.AppPreferences;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@dagger.Module
public class NetworkModule {

    /**
     * Used as Retrofit's base URL; if it has a path, that path must end in '/' or Retrofit's
     * builder rejects it.
     */
    private String apiURL;
    private boolean loggingEnabled;

    public NetworkModule(String apiURL, boolean loggingEnabled) {
        this.apiURL = apiURL;
        this.loggingEnabled = loggingEnabled;
    }

    @Provides
    @Singleton
    public ParkingAPI provideParkingAPI(Retrofit retrofit) {
        return retrofit.create(ParkingAPI.class);
    }

    @Provides
    @Singleton
    public SwimmingPoolApi provideSwimmingPoolAPI(Retrofit retrofit) {
        return retrofit.create(SwimmingPoolApi.class);
    }

    @Provides
    @Singleton
    public StaticContentAPI provideStaticContentAPI(Retrofit retrofit) {
        return retrofit.create(StaticContentAPI.class);
    }

    @Provides
    @Singleton
    public CofPaymentAPI provideCofPaymentAPI(Retrofit retrofit) {
        return retrofit.create(CofPaymentAPI.class);
    }

    @Singleton
    @Provides
    public Retrofit provideRetrofit(Gson gson, OkHttpClient okHttpClient) {
        GsonConverterFactory gsonConverter = GsonConverterFactory.create(gson);
        RxJava2CallAdapterFactory rxAdapter = RxJava2CallAdapterFactory.create();

        return new Retrofit.Builder()
                .baseUrl(apiURL)
                .addConverterFactory(gsonConverter)
                .addCallAdapterFactory(rxAdapter)
                .client(okHttpClient)
                .build();
    }

    @Provides
    @Singleton
    public Gson provideGson() {
        GsonBuilder builder = new GsonBuilder();
        // Java field names map to lower-case keys with underscores, e.g. a field parkingId is read
        // from the JSON key parking_id.
        builder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
        builder.registerTypeAdapter(Date.class, provideDateDeserializer());
        builder.registerTypeAdapter(BasicResponse.Status.class, provideStatusDeserializer());
        builder.registerTypeAdapter(GetCofTokenResponseData.Status.class, provideCofStatusDeserializer());
        return builder.create();
    }

    /**
     * Expects a JSON number of seconds and scales it to milliseconds, e.g. 90 becomes 90000 ms. A
     * non-primitive value makes getAsJsonPrimitive throw, which fails the parse of the whole
     * response.
     */
    private JsonDeserializer<Date> provideDateDeserializer() {
        return (json, typeOfT, context) -> {
            long timestamp = json.getAsJsonPrimitive().getAsLong();
            long timeInMillis = TimeUnit.SECONDS.toMillis(timestamp);
            return new Date(timeInMillis);
        };
    }

    /**
     * The code is read as a long here but as an int in the COF deserializer below, matching what
     * each fromCode takes.
     */
    private JsonDeserializer<BasicResponse.Status> provideStatusDeserializer() {
        return (json, typeOfT, context) -> BasicResponse.Status.fromCode(json.getAsJsonPrimitive().getAsLong());
    }

    private JsonDeserializer<GetCofTokenResponseData.Status> provideCofStatusDeserializer() {
        return (json, typeOfT, context) -> GetCofTokenResponseData.Status.fromCode(json.getAsJsonPrimitive().getAsInt());
    }

    @Singleton
    @Provides
    public OkHttpClient provideOkHttpClient(Cache cache, AppPreferences appPreferences) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.cache(cache);

        // Runs on every request, so a token saved after the client is built is still picked up.
        // When a token is present, it is appended as one extra, already-encoded path segment: for
        // example, .../parkings becomes .../parkings/<token>. Without a token, the request goes
        // out unchanged.
        Interceptor userTokenInterceptor = chain -> {
            Request request = chain.request();
            if (appPreferences.hasUserToken()) {
                HttpUrl urlWithUserPath = request.url()
                        .newBuilder()
                        .addEncodedPathSegment(appPreferences.getUserToken())
                        .build();

                request = request.newBuilder().url(urlWithUserPath).build();
            }

            return chain.proceed(request);
        };

        // Application interceptors run in the order they are added, so the body logger receives
        // the request before the token segment is appended.
        if (loggingEnabled) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(loggingInterceptor);
        }
        builder.addInterceptor(userTokenInterceptor);

        return builder.build();
    }

    @Singleton
    @Provides
    public Cache provideHttpCache(Context context) {
        // 10 × 1024 × 1024 = 10,485,760 bytes, kept under the app's cache directory.
        int cacheSize = 10 * 1024 * 1024;
        return new Cache(context.getCacheDir(), cacheSize);
    }
}
