/*
 * Shows the final summary step of registration and swaps in the edit-summary text when the
 * "updateProfile" argument is true. On every resume it sets the activity's action-bar title.
 */
package pl.talrirel.mkm.register;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import pl.talrirel.mkm.R;

public class RegisterSummaryFragment extends Fragment {

    Boolean updateProfile;
    View view;
    TextView textView;

    public RegisterSummaryFragment() {
    }

    public static RegisterSummaryFragment newInstance() {
        RegisterSummaryFragment fragment = new RegisterSummaryFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // newInstance attaches no arguments, so the creator must call setArguments before
        // onCreate, or getArguments() returns null; a missing key gives false.
        updateProfile = getArguments().getBoolean("updateProfile");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_register_summary, container, false);

        textView = (TextView) view.findViewById(R.id.register_summary_text);
        // When updateProfile is false, the layout's own text is left in place.
        if(updateProfile)
            textView.setText(getString(R.string.edit_summary_text));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((RegisterActivity) getActivity()).setActionBarTitle(getString(R.string.fragment_register_send));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
