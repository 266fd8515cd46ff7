/*
 * Shows the registration information as HTML taken from RegisterActivity.getInfo().content,
 * together with a rules-acceptance checkbox, and sets the activity's action-bar title on resume.
 * isAccepted reads the checkbox from the inflated view, so it works only after onCreateView has
 * run.
 */
package pl.talrirel.mkm.register;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import pl.talrirel.mkm.R;

/**
 * The {@link Fragment} showing the register info and the checkbox for accepting the rules.
 * <p>
 * This fragment is using components:
 * {@link AppCompatCheckBox}
 * {@link TextView}
 */
public class RegisterInfoFragment extends Fragment {

    /**
     * The root view is kept so that isAccepted can find the checkbox later.
     */
    private View view;

    public RegisterInfoFragment() {
    }

    public static RegisterInfoFragment newInstance() {
        RegisterInfoFragment fragment = new RegisterInfoFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_register_info, container, false);

        // getInfo() must return a non-null object by the time the view is built, or this line
        // throws.
        String info = ((RegisterActivity) getActivity()).getInfo().content;

        TextView textView = (TextView) view.findViewById(R.id.register_info);
        textView.setText(Html.fromHtml(info));

        // The looked-up font is applied only to the rules checkbox; the info text keeps the
        // layout's typeface.
        int fontId = getActivity().getResources().getIdentifier("roboto_regular", "font", getActivity().getPackageName());
        if (fontId != -1) {
            Typeface typeface = ResourcesCompat.getFont(getActivity(), fontId);
            AppCompatCheckBox appCompatCheckBox = (AppCompatCheckBox) view.findViewById(R.id.register_rules_checkbox);
            appCompatCheckBox.setTypeface(typeface);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((RegisterActivity) getActivity()).setActionBarTitle(getString(R.string.fragment_register_info));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * @return true if user check checkbox in this fragment view, false if not.
     */

    public boolean isAccepted() {
        // The checkbox is looked up in the stored root on each call, so no separate field has to
        // be kept in step with it.
        return ((AppCompatCheckBox) view.findViewById(R.id.register_rules_checkbox)).isChecked();
    }

}
