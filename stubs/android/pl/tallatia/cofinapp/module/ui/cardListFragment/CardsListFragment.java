/*
 * Stand-in for the card list screen of the maker's card-on-file module
 * (pl.tallatia.cofinapp.module.ui.cardListFragment.CardsListFragment), which no package registry
 * serves. The screen is run by the committed CardsListFragmentPresenter: list, add and delete cards.
 */
package pl.tallatia.cofinapp.module.ui.cardListFragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import pl.tallatia.cofinapp.module.R;
import pl.tallatia.cofinapp.module.api.models.Card;
import pl.tallatia.cofinapp.module.ui.cardNewFragment.OnRefreshCardListListener;

/**
 * Lists the cards the presenter hands over and passes swipe refresh, row delete and the add button
 * to the presenter. The presenter answers through the show and hide methods, which need view,
 * cardsList and adapter, all set in onCreateView.
 */
public class CardsListFragment extends Fragment implements CardsListFragmentPresenter.CardsListInterface,
        OnRefreshCardListListener {

    private final CardsListFragmentPresenter presenter = new CardsListFragmentPresenter();
    private View view;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView cardsList;
    private ArrayAdapter<Card> adapter;
    private ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.cof_fragment_cards_list, container, false);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.cof_cards_swipe);
        swipeRefreshLayout.setOnRefreshListener(presenter::getCards);
        cardsList = (ListView) view.findViewById(R.id.cof_cards_list);
        adapter = new ArrayAdapter<Card>(getActivity(), R.layout.cof_card_list_item, new ArrayList<Card>()) {
            @Override
            public View getView(int position, View rowView, ViewGroup parent) {
                if (rowView == null) {
                    rowView = LayoutInflater.from(getContext()).inflate(R.layout.cof_card_list_item, parent, false);
                }
                final Card card = getItem(position);
                ((TextView) rowView.findViewById(R.id.cof_card_number)).setText(card.getMaskedNumber());
                // ListView reuses row views, so the listener is set again on each call to delete
                // the card now shown in that row.
                rowView.findViewById(R.id.cof_card_delete).setOnClickListener(v -> presenter.onDeleteCardClicked(card));
                return rowView;
            }
        };
        cardsList.setAdapter(adapter);
        view.findViewById(R.id.cof_add_card_button).setOnClickListener(v -> presenter.onAddCardPressed(this));
        // This comes after every widget above exists, because the presenter drives those widgets
        // through this fragment.
        presenter.onLoad(this);
        return view;
    }

    @Override
    public void onRefreshCardList() {
        presenter.getCards();
    }

    @Override
    public void showDeleteCardDialog(Card card) {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.cof_delete_card_title)
                .setMessage(getString(R.string.cof_delete_card_message, card.getMaskedNumber()))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.deleteCard(card);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    public void showProgress() {
        view.findViewById(R.id.cof_cards_progress).setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        view.findViewById(R.id.cof_cards_progress).setVisibility(View.GONE);
    }

    @Override
    public void showEmptyDataInfo() {
        view.findViewById(R.id.cof_cards_empty).setVisibility(View.VISIBLE);
    }

    @Override
    public void hideEmptyDataInfo() {
        view.findViewById(R.id.cof_cards_empty).setVisibility(View.GONE);
    }

    @Override
    public void hideCardsList() {
        cardsList.setVisibility(View.GONE);
    }

    @Override
    public void showCardsList(ArrayList<Card> cards) {
        adapter.clear();
        adapter.addAll(cards);
        cardsList.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFinishRefresh() {
        swipeRefreshLayout.setRefreshing(false);
    }

    public void showConfirmToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    public void showConfirmToast(int messageId) {
        showConfirmToast(getString(messageId));
    }

    public void showSimpleDialog(int titleId, int messageId) {
        new AlertDialog.Builder(getActivity())
                .setTitle(titleId)
                .setMessage(messageId)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public void showDefaultProgressDialog() {
        progressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.cof_loading));
    }

    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * The new screen is added over this one, so this list keeps its views and can be refreshed
     * while the other screen is open.
     */
    public void startNewFragment(Fragment fragment, boolean addToBackStack, String tag, Bundle arguments) {
        if (arguments != null) {
            fragment.setArguments(arguments);
        }
        android.support.v4.app.FragmentTransaction transaction = getFragmentManager().beginTransaction()
                .add(R.id.cof_fragment_container, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commit();
    }
}
