/*
 * Stand-in for the maker's card-on-file module API (pl.tallatia.cofinapp.module.api.core.ApiEngine),
 * which no package registry serves and whose back end is not reachable. The cards are kept here,
 * in memory, for as long as the app runs.
 */
package pl.tallatia.cofinapp.module.api.core;

import java.util.ArrayList;

import pl.tallatia.cofinapp.module.api.interfaces.CofApiListeners.DeleteCardSoftListener;
import pl.tallatia.cofinapp.module.api.interfaces.CofApiListeners.GetCardsListener;
import pl.tallatia.cofinapp.module.api.models.Card;
import pl.tallatia.cofinapp.module.api.response.CofApiResponses.GetCardsResponse;

public class ApiEngine {

    private static final ArrayList<Card> cards = new ArrayList<>();
    private static long nextCardId = 1;

    public static void getCards(GetCardsListener listener) {
        listener.onStart();
        listener.onSuccess(new GetCardsResponse(new ArrayList<>(cards)));
        listener.onEnd();
    }

    public static void deleteCardSoft(String cardId, DeleteCardSoftListener listener) {
        listener.onStart();
        Card found = null;
        for (Card card : cards) {
            if (card.getId().toString().equals(cardId)) {
                found = card;
            }
        }
        if (found != null) {
            cards.remove(found);
            listener.onSuccess();
        } else {
            listener.onError(ApiStatus.RESPONSE_STATUS.CARD_NOT_FOUND, cardId);
        }
        listener.onEnd();
    }

    /**
     * Keeps a new card; only its last four digits are stored.
     */
    public static void addCard(String cardNumber) {
        cards.add(new Card(nextCardId++, "**** " + cardNumber.substring(cardNumber.length() - 4)));
    }
}
