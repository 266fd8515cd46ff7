/*
 * Stand-in for the maker's card-on-file module API status (pl.tallatia.cofinapp.module.api.core.ApiStatus),
 * which no package registry serves.
 */
package pl.tallatia.cofinapp.module.api.core;

public class ApiStatus {

    public enum RESPONSE_STATUS {
        CARD_NOT_FOUND
    }
}
