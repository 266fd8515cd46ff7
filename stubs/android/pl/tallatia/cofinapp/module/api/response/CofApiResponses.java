/*
 * Stand-in for the maker's card-on-file module API responses
 * (pl.tallatia.cofinapp.module.api.response.CofApiResponses), which no package registry serves.
 */
package pl.tallatia.cofinapp.module.api.response;

import java.util.ArrayList;

import pl.tallatia.cofinapp.module.api.models.Card;

public class CofApiResponses {

    public static class GetCardsResponse {

        private final ArrayList<Card> cards;

        public GetCardsResponse(ArrayList<Card> cards) {
            this.cards = cards;
        }

        public ArrayList<Card> getCards() {
            return cards;
        }
    }
}
