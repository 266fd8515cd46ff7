/*
 * Loads the user's cards through ApiEngine when the view is attached and lets the user soft-delete
 * a card, turning each API callback into calls on the attached CardsListFragment. It keeps two
 * listener fields. The card-list listener hides both the list and the empty-state info and shows
 * progress when a request starts. When a request ends it finishes the refresh and hides progress.
 * The delete listener wraps its request in a progress dialog and calls getCards again after a
 * successful delete, so the list reloads.
 */
package pl.tallatia.cofinapp.module.ui.cardListFragment;

import java.util.ArrayList;

import pl.tallatia.cofinapp.module.R;
import pl.tallatia.cofinapp.module.api.core.ApiEngine;
import pl.tallatia.cofinapp.module.api.core.ApiStatus;
import pl.tallatia.cofinapp.module.api.interfaces.CofApiListeners.DeleteCardSoftListener;
import pl.tallatia.cofinapp.module.api.interfaces.CofApiListeners.GetCardsListener;
import pl.tallatia.cofinapp.module.api.models.Card;
import pl.tallatia.cofinapp.module.api.response.CofApiResponses.GetCardsResponse;
import pl.tallatia.cofinapp.module.ui.base.BasePresenter;
import pl.tallatia.cofinapp.module.ui.cardNewFragment.CardNewFragment;
import pl.tallatia.cofinapp.module.ui.cardNewFragment.OnRefreshCardListListener;

public class CardsListFragmentPresenter extends BasePresenter<CardsListFragment> {

    /**
     * Declares the display operations this presenter's logic relies on, although the presenter is
     * typed on CardsListFragment and calls those methods on it directly.
     */
    public interface CardsListInterface{
        void showDeleteCardDialog(Card card);
        void showProgress();
        void hideProgress();
        void showEmptyDataInfo();
        void hideEmptyDataInfo();
        void hideCardsList();
        void showCardsList(ArrayList<Card> cards);
        void onFinishRefresh();
    }

    @Override
    public void onLoad(CardsListFragment view) {
        super.onLoad(view);
        // Each onLoad starts a fresh fetch, so the list is reloaded whenever a view is attached.
        getCards();
    }

    public void getCards() {
        ApiEngine.getCards(getCardsListener);
    }

    /**
     * Only asks the view for confirmation; the actual request is sent by deleteCard once the view
     * calls it back.
     */
    protected void onDeleteCardClicked(Card card) {
        getView().showDeleteCardDialog(card);
    }

    protected void deleteCard(Card card) {
        // The id is sent in string form; the result arrives in deleteCardSoftListener, not here.
        ApiEngine.deleteCardSoft(card.getId().toString(), deleteCardSoftListener);
    }

    void onAddCardPressed(OnRefreshCardListListener listener) {
        CardNewFragment cardNewFragment = new CardNewFragment();
        getView().startNewFragment(cardNewFragment, true, "newCard", null);
        // The caller's refresh listener is handed to the new fragment only after the fragment has
        // been passed to startNewFragment.
        cardNewFragment.setupListener(listener);
    }

    private final DeleteCardSoftListener deleteCardSoftListener
            = new DeleteCardSoftListener() {
        @Override
        public void onSuccess() {
            getView().showSimpleDialog(R.string.cards_fragment_title, R.string.resp_cards_list_edit_ok);
            // A reload follows the success dialog, so the list shows the state after the delete.
            getCards();
        }

        @Override
        public void onStart() {
            getView().showDefaultProgressDialog();
        }

        @Override
        public void onError(ApiStatus.RESPONSE_STATUS status, String message) {
            getView().showConfirmToast("Error: "+message);
        }

        @Override
        public void onUnknownError() {
            getView().showConfirmToast(R.string.general_unexpected_error);
        }

        @Override
        public void onResponseFailure() {
            getView().showConfirmToast(R.string.general_response_failure_error);
        }

        @Override
        public void onEnd() {
            getView().hideProgressDialog();
        }
    };

    private final GetCardsListener getCardsListener
            = new GetCardsListener() {

        @Override
        public void onSuccess(GetCardsResponse response) {
            // A null list and an empty list both count as no data. In that case the list, hidden
            // in onStart, stays hidden and only the empty-state info is shown.
            if (!(response.getCards()!=null && response.getCards().size()>=1)){
                getView().showEmptyDataInfo();
            } else {
                getView().hideEmptyDataInfo();
                getView().showCardsList(response.getCards());
            }
        }

        @Override
        public void onUnknownError(){
            // On any error callback neither the list nor the empty-state info is shown again,
            // because onStart hid both and only onSuccess restores one of them.
            getView().showConfirmToast(R.string.general_unexpected_error);
        }

        @Override
        public void onCantFindUser() {
            getView().showConfirmToast("Cant find user");
        }

        @Override
        public void onStart() {
            getView().hideCardsList();
            getView().hideEmptyDataInfo();
            getView().showProgress();
        }

        @Override
        public void onError(ApiStatus.RESPONSE_STATUS status, String message) {
            getView().showConfirmToast("Error: "+message);
        }

        @Override
        public void onResponseFailure() {
            getView().showConfirmToast(R.string.general_response_failure_error);
        }

        @Override
        public void onEnd() {
            getView().onFinishRefresh();
            getView().hideProgress();
        }
    };
}
