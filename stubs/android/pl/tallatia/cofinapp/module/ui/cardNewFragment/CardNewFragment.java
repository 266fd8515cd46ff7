/*
 * Stand-in for the add-card screen of the maker's card-on-file module
 * (pl.tallatia.cofinapp.module.ui.cardNewFragment.CardNewFragment), which no package registry
 * serves. The card is kept by the stand-in ApiEngine; nothing is charged.
 */
package pl.tallatia.cofinapp.module.ui.cardNewFragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import pl.tallatia.cofinapp.module.R;
import pl.tallatia.cofinapp.module.api.core.ApiEngine;

public class CardNewFragment extends Fragment {

    private OnRefreshCardListListener listener;

    public void setupListener(OnRefreshCardListListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cof_fragment_card_new, container, false);
        final EditText number = (EditText) view.findViewById(R.id.cof_card_new_number);
        view.findViewById(R.id.cof_card_new_save).setOnClickListener(v -> {
            // A card number has 12 to 19 digits.
            String digits = number.getText().toString().replace(" ", "");
            if (!digits.matches("[0-9]{12,19}")) {
                Toast.makeText(getActivity(), R.string.cof_card_invalid_number, Toast.LENGTH_LONG).show();
                return;
            }
            ApiEngine.addCard(digits);
            if (listener != null) {
                listener.onRefreshCardList();
            }
            getFragmentManager().popBackStack();
        });
        return view;
    }
}
