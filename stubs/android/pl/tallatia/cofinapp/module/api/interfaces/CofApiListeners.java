/*
 * Stand-in for the maker's card-on-file module API listeners
 * (pl.tallatia.cofinapp.module.api.interfaces.CofApiListeners), which no package registry serves.
 */
package pl.tallatia.cofinapp.module.api.interfaces;

import pl.tallatia.cofinapp.module.api.core.ApiStatus;
import pl.tallatia.cofinapp.module.api.response.CofApiResponses.GetCardsResponse;

/**
 * Callback sets that the in-memory ApiEngine calls as onStart, then onSuccess or onError, then
 * onEnd.
 */
public class CofApiListeners {

    public interface GetCardsListener {
        void onStart();

        void onSuccess(GetCardsResponse response);

        void onUnknownError();

        void onCantFindUser();

        void onError(ApiStatus.RESPONSE_STATUS status, String message);

        void onResponseFailure();

        void onEnd();
    }

    public interface DeleteCardSoftListener {
        void onStart();

        void onSuccess();

        void onError(ApiStatus.RESPONSE_STATUS status, String message);

        void onUnknownError();

        void onResponseFailure();

        void onEnd();
    }
}
