/*
 * Stand-in for the maker's card-on-file module listener
 * (pl.tallatia.cofinapp.module.ui.cardNewFragment.OnRefreshCardListListener), which no package
 * registry serves: told when a card was added.
 */
package pl.tallatia.cofinapp.module.ui.cardNewFragment;

public interface OnRefreshCardListListener {

    void onRefreshCardList();
}
