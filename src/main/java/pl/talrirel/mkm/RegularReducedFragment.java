package pl.talrirel.mkm;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Regular or reduced fare for the ticket kind chosen before. Its two buttons call
 * BuyTicketActivity.onRegularPressed and onReducedPressed through android:onClick in
 * fragment_regular_reduced.
 */
public class RegularReducedFragment extends Fragment {

    public static RegularReducedFragment newInstance() {
        return new RegularReducedFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_regular_reduced, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((BuyTicketActivity) getActivity()).setActionBarTitle(getString(R.string.fragment_regular_reduced));
    }
}
