/*
 * Keeps a set of form views in step with one of two form objects that RegisterActivity holds: a
 * RegistrationForm when the updateProfile argument is false, or an EditForm when it is true. Each
 * view's String tag is the field key passed to getValue, setValue and isRequired. Edits reach the
 * form through text watchers, focus loss, checkbox clicks, radio checks and spinner selections.
 * onResume copies the stored values back into the views, and verify checks what the views
 * currently hold, marks failing fields and shows a single alert. Views must be in formItems before
 * onViewCreated runs to get text watchers, and verify reads the form that onResume fetched.
 */
package pl.talrirel.mkm.register;

import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.CompoundButtonCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatSpinner;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.Map;

import pl.talrirel.mkm.R;
import pl.talrirel.mkm.api.EditForm;
import pl.talrirel.mkm.api.RegistrationForm;
import pl.talrirel.mkm.utils.Tools;
import pl.talrirel.mkm.utils.ui.SimpleTextWatcher;

    /**
     * The fragment is the listener for every kind of form view, so each callback checks the view's
     * type and reads the field key from the view's tag.
     */
    public class FormFragment extends Fragment implements
            View.OnFocusChangeListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener,
            AdapterView.OnItemSelectedListener {
        /**
         * Root layout. onCreateView returns it, focus searches it for the scroll view, and verify
         * searches it for the repeat-email and confirm-password fields.
         */
        protected View view;
        /**
         * Views walked in list order by onViewCreated, onResume and verify. In verify, this order
         * decides which failure sets the alert message and which field gets focus.
         */
        protected ArrayList<View> formItems;
        /**
         * Set only in profile-edit mode, and only by onResume, so verify must not run before the
         * first onResume.
         */
        protected EditForm editForm;
        /**
         * Set only in registration mode, and only by onResume. verify and onResume read it
         * directly, not through the activity.
         */
        protected RegistrationForm form;
        /**
         * Chooses the target form in onResume, onClick, onCheckedChanged, onItemSelected and
         * verify. onFocusChange does not use it.
         */
        protected Boolean updateProfile;


        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Expects an arguments bundle. A missing "updateProfile" key reads as false, which
            // gives registration mode.
            this.updateProfile = getArguments().getBoolean("updateProfile");
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Starts a new list each time the view is created, so views from an earlier view
            // hierarchy are not walked again.
            formItems = new ArrayList<>();
            return view;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // Text reaches the form as it is typed (or picked, in fields that take no focus), so a
            // step checks or copies the field typed last, and onResume restores it after the
            // camera or gallery. Text set into other fields by code is not written back.
            for (final View v : formItems) {
                if (v instanceof AppCompatEditText) {
                    ((AppCompatEditText) v).addTextChangedListener(new SimpleTextWatcher() {
                        @Override
                        public void onAfterChanged(Editable editable) {
                            // Passing false reuses the save path in onFocusChange, so typing
                            // stores the text the same way losing focus does.
                            if (v.isFocused() || !v.isFocusable()) onFocusChange(v, false);
                        }
                    });
                }
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            //restore stored values into the form fields
            if(updateProfile)
                editForm = ((RegisterActivity) getActivity()).getEditForm();
            else
                form = ((RegisterActivity) getActivity()).getForm();

            // Restores each view from the value stored under its tag. A null value leaves
            // checkboxes, spinners and radio groups as they are, but still clears edit texts.
            for (View v: formItems){
                if(!updateProfile) {
                    if (v instanceof AppCompatEditText) {
                        // The value is read before the field is cleared. Clearing fires the text
                        // watcher, which writes the empty text back into the form if the field is
                        // focused or not focusable.
                        Object value = form.getValue((String) v.getTag());
                        AppCompatEditText text = (AppCompatEditText) v;
                        text.setText("");
                        if (value != null) {
                            // For postal fields, each dash is dropped and the other characters are
                            // appended one at a time. For example, a stored "12-345" becomes
                            // "12345".
                            if (((String) v.getTag()).contains("postal")) {
                                for (int i = 0; i < value.toString().length(); i++) {
                                    CharSequence c = value.toString().subSequence(i, i + 1);
                                    if (!c.equals("-")) {
                                        text.append(c);
                                    }
                                }
                            } else {
                                text.setText(value.toString());
                            }
                        }
                    } else if (v instanceof AppCompatCheckBox) {
                        // The stored value is cast to Boolean, which matches what onClick stores.
                        Boolean checked = (Boolean) form.getValue((String) v.getTag());
                        if (checked != null) {
                            ((AppCompatCheckBox) v).setChecked(checked);
                        }
                    } else if (v instanceof AppCompatSpinner) {
                        // Spinner items are Map.Entry objects. The first entry whose key equals
                        // the stored String is selected, which matches the key that onItemSelected
                        // stores.
                        for (int i = 0; i < ((AppCompatSpinner) v).getCount(); ++i) {
                            String selected = (String) form.getValue((String) v.getTag());
                            if (selected != null) {
                                Map.Entry entry = (Map.Entry) ((AppCompatSpinner) v).getItemAtPosition(i);
                                if (((String) entry.getKey()).equals(selected)) {
                                    ((AppCompatSpinner) v).setSelection(i);
                                    break;
                                }
                            }
                        }
                    } else if (v instanceof RadioGroup) {
                        // The radio button whose own tag equals the stored value is checked, which
                        // matches the button tag that onCheckedChanged stores. If no button has
                        // that tag, nothing changes.
                        RadioButton radioButton = (RadioButton) ((RadioGroup) v).findViewWithTag(form.getValue((String) v.getTag()));
                        if (radioButton != null) {
                            radioButton.setChecked(true);
                        }
                    }
                }
                else
                {
                    // These are the same restore steps as the registration branch above, reading
                    // from editForm instead.
                    if (v instanceof AppCompatEditText) {
                        Object value = editForm.getValue((String) v.getTag());
                        AppCompatEditText text = (AppCompatEditText) v;
                        text.setText("");
                        if (value != null) {
                            if (((String) v.getTag()).contains("postal")) {
                                for (int i = 0; i < value.toString().length(); i++) {
                                    CharSequence c = value.toString().subSequence(i, i + 1);
                                    if (!c.equals("-")) {
                                        text.append(c);
                                    }
                                }
                            } else {
                                text.setText(value.toString());
                            }
                        }
                    } else if (v instanceof AppCompatCheckBox) {
                        Boolean checked = (Boolean) editForm.getValue((String) v.getTag());
                        if (checked != null) {
                            ((AppCompatCheckBox) v).setChecked(checked);
                        }
                    } else if (v instanceof AppCompatSpinner) {
                        for (int i = 0; i < ((AppCompatSpinner) v).getCount(); ++i) {
                            String selected = (String) editForm.getValue((String) v.getTag());
                            if (selected != null) {
                                Map.Entry entry = (Map.Entry) ((AppCompatSpinner) v).getItemAtPosition(i);
                                if (((String) entry.getKey()).equals(selected)) {
                                    ((AppCompatSpinner) v).setSelection(i);
                                    break;
                                }
                            }
                        }
                    } else if (v instanceof RadioGroup) {
                        RadioButton radioButton = (RadioButton) ((RadioGroup) v).findViewWithTag(editForm.getValue((String) v.getTag()));
                        if (radioButton != null) {
                            radioButton.setChecked(true);
                        }
                    }
                }
            }
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            // Only losing focus saves. Gaining focus does nothing.
            if (!hasFocus) {
                String tag = (String) view.getTag();
                if (view instanceof AppCompatEditText) {
                    // The text is saved when focus leaves the field and as it is typed. The target
                    // is whichever form the activity returns non-null, and getForm is tried first.
                    // updateProfile is not consulted here.
                    if(((RegisterActivity) getActivity()).getForm() != null){
                        ((RegisterActivity)getActivity()).getForm().setValue(tag, ((AppCompatEditText)view).getText().toString());
                    }
                    else if(((RegisterActivity) getActivity()).getEditForm() != null){
                        ((RegisterActivity)getActivity()).getEditForm().setValue(tag, ((AppCompatEditText)view).getText().toString());
                    }
                }
            }
        }

        @Override
        public void onClick(View v) {
            String tag = (String) v.getTag();
            // Only checkbox clicks are stored, as their new checked state. Clicks on other view
            // types are ignored.
            if (v instanceof AppCompatCheckBox) {
                if(!updateProfile)
                    ((RegisterActivity) getActivity()).getForm().setValue(tag, ((AppCompatCheckBox) v).isChecked());
                else
                    ((RegisterActivity) getActivity()).getEditForm().setValue(tag, ((AppCompatCheckBox) v).isChecked());
            }
        }

        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
            // The group's tag is the field key, and the checked button's tag is the value stored
            // under it.
            String tag = (String) radioGroup.getTag();
            if (radioGroup instanceof RadioGroup) {
                // checkedId is the id of the newly checked button, and that button's tag is stored
                // as the group's value.
                RadioButton selectedRadio = (RadioButton) radioGroup.findViewById(checkedId);
                if(!updateProfile)
                    ((RegisterActivity) getActivity()).getForm().setValue(tag, selectedRadio.getTag().toString());
                else
                    ((RegisterActivity) getActivity()).getEditForm().setValue(tag, selectedRadio.getTag().toString());
            }
        }

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            String tag = (String) adapterView.getTag();
            if (adapterView instanceof AppCompatSpinner) {
                // The spinner's selection is set to the given position before reading
                // getSelectedItem, so the item read is the one at that position. That item's
                // Map.Entry key is what gets stored.
                adapterView.setSelection(position);
                Map.Entry selectedEntry = (Map.Entry) adapterView.getSelectedItem();
                if(!updateProfile)
                    ((RegisterActivity) getActivity()).getForm().setValue(tag, selectedEntry.getKey());
                else
                    ((RegisterActivity) getActivity()).getEditForm().setValue(tag, selectedEntry.getKey());
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }

        /**
         * Checks every view in formItems, marks each failing one with highlight or a red checkbox
         * tint, clears the mark on passing ones, and shows one alert with errorInfo if any check
         * failed. Returns true only when all checks pass. Edit texts are checked for required
         * emptiness and then, by tag, for email, password, pesel, login and postal format.
         * Checkboxes, spinners and radio groups are checked only for required presence.
         */
        public boolean verify() {
            boolean valid = true;
            // Stays fill_all_data unless a format check fails while valid is still true. An empty
            // required field therefore keeps this message and stops later format checks from
            // replacing it.
            int errorInfo = R.string.fill_all_data;
            for (View v : formItems) {
                if(v instanceof AppCompatEditText) {
                    String tag = v.getTag().toString();
                    AppCompatEditText editText = ((AppCompatEditText) v);
                    String value = editText.getText().toString();
                    if(!updateProfile) {
                        // An empty required field is focused without the valid guard, so a later
                        // empty field takes the focus. The message is not changed here.
                        if (form.isRequired(tag) && (value.length() == 0)) {
                            focus(v);
                            highlight(v);
                            valid = false;
                        } else if (!form.isRequired(tag) ||
                                tag.equals("UserDetails.email") ||
                                tag.equals("UserDetails.email_r") ||
                                tag.equals("User.password") ||
                                tag.equals("User.confirm_password") ||
                                tag.contains("pesel") ||
                                tag.contains("login")) {
                        } else {
                            dehighlight(v);
                        }
                    }
                    else
                    {
                        if (editForm.isRequired(tag) && (value.length() == 0)) {
                            focus(v);
                            highlight(v);
                            valid = false;
                        } else if (!editForm.isRequired(tag) ||
                                tag.equals("UserDetails.email") ||
                                tag.equals("UserDetails.email_r") ||
                                tag.equals("User.password") ||
                                tag.equals("User.confirm_password") ||
                                tag.contains("pesel") ||
                                tag.contains("login")) {
                        } else {
                            dehighlight(v);
                        }
                    }
                    // These format rules run whether or not the field is required, and after the
                    // required check, so one field can be highlighted by both.
                    if (tag.equals("UserDetails.email")) {
                        EditText emailRepeat = (EditText) view.findViewWithTag("UserDetails.email_r");
                        if (!Tools.isValidEmail(value)) {
                            if (valid) {
                                errorInfo = R.string.email_invalid_format;
                                focus(v);
                            }
                            highlight(v);
                            valid = false;
                        } else if (emailRepeat == null || value.equals(emailRepeat.getText().toString())) {
                            dehighlight(v);
                            if (emailRepeat != null) dehighlight(emailRepeat);
                        } else {
                            // Focus and message change only if no earlier check failed, so the
                            // first format failure decides them.
                            if (valid) {
                                errorInfo = R.string.email_dont_match;
                                focus(v);
                            }
                            highlight(v);
                            highlight(emailRepeat);
                            valid = false;
                        }
                    } else if (tag.equals("User.password")) {
                        // Mirrors the email rule, using Tools.isValidPassword and the
                        // confirm-password field.
                        EditText passwordConfirm = (EditText) view.findViewWithTag("User.confirm_password");
                        if (!Tools.isValidPassword(value)) {
                            if (valid) {
                                errorInfo = R.string.unsecure_password;
                                focus(v);
                            }
                            highlight(v);
                            valid = false;
                        } else if (passwordConfirm == null || value.equals(passwordConfirm.getText().toString())) {
                            dehighlight(v);
                            if (passwordConfirm != null) dehighlight(passwordConfirm);
                        } else {
                            if (valid) {
                                errorInfo = R.string.password_dont_match;
                                focus(v);
                            }
                            highlight(v);
                            highlight(passwordConfirm);
                            valid = false;
                        }
                    } else if (tag.contains("pesel")) {
                        // The gender passed to Tools.isValidPesel comes from the parity of the
                        // checked radio button's id, taken from the last RadioGroup in formItems
                        // that has a button checked. An unchecked group returns -1, and in Java -1
                        // % 2 is -1, so that group changes nothing and gender can stay null.
                        String gender = null;
                        for (View genderView : formItems) {
                            if (genderView instanceof RadioGroup) {
                                int checkedId = ((RadioGroup) genderView).getCheckedRadioButtonId();
                                if (checkedId % 2 == 1) {
                                    gender = "K";
                                } else if (checkedId % 2 == 0) {
                                    gender = "M";
                                }
                            }
                        }
                        if (Tools.isValidPesel(value, gender)) {
                            dehighlight(v);
                        } else {
                            if (valid) {
                                errorInfo = R.string.invalid_pesel;
                                focus(v);
                            }
                            highlight(v);
                            valid = false;
                        }
                    } else if (tag.contains("login")) {
                        // Fields whose tag contains "login" are checked with Tools.isValidPhone.
                        if (Tools.isValidPhone(value)) {
                            dehighlight(v);
                        } else {
                            if (valid) {
                                errorInfo = R.string.invalid_phone;
                                focus(v);
                            }
                            highlight(v);
                            valid = false;
                        }
                    } else if (tag.contains("postal")) {
                        // A postal field passes only if it is empty or exactly six characters
                        // long. For example, a five-character entry fails and shows the
                        // fill_all_data message.
                        int postalLength = editText.getText().length();
                        if (!(postalLength == 6 || postalLength == 0)) {
                            if (valid) {
                                focus(v);
                                errorInfo = R.string.fill_all_data;
                            }
                            highlight(v);
                            valid = false;
                        } else {
                            dehighlight(v);
                        }
                    }
                }
                else if(v instanceof AppCompatCheckBox)
                {
                    // In registration mode, an unchecked required checkbox is marked by tinting
                    // its button. In edit mode it is marked by its background, as the other views
                    // are.
                    String tag = v.getTag().toString();
                    if(!updateProfile) {
                        if(form.isRequired(tag)) {
                            if (!((AppCompatCheckBox) v).isChecked()) {
                                changeCheckboxValidationState(false, (AppCompatCheckBox) v);
                                focus(v);
                                valid = false;
                            }
                            else
                                changeCheckboxValidationState(true, (AppCompatCheckBox) v);
                        }
                    }
                    else
                    {
                        if(editForm.isRequired(tag)) {
                            if (!((AppCompatCheckBox) v).isChecked()) {
                                highlight(v);
                                focus(v);
                                valid = false;
                            }
                            else
                                dehighlight(v);
                        }
                    }
                }
                else if(v instanceof AppCompatSpinner)
                {
                    String tag = v.getTag().toString();
                    if(!updateProfile) {
                        if (form.isRequired(tag)) {
                            // A required spinner fails only when it has no selected item at all,
                            // which happens only when it is empty.
                            if (((AppCompatSpinner) v).getSelectedItem() == null) {
                                highlight(v);
                                focus(v);
                                valid = false;
                            }
                            else
                                dehighlight(v);
                        }
                    }
                    else
                    {
                        if (editForm.isRequired(tag)) {
                            if (((AppCompatSpinner) v).getSelectedItem() == null) {
                                highlight(v);
                                focus(v);
                                valid = false;
                            }
                            else
                                dehighlight(v);
                        }
                    }
                }
                else if(v instanceof RadioGroup)
                {
                    String tag = v.getTag().toString();
                    if(!updateProfile) {
                        if (form.isRequired(tag)) {
                            // -1 means no button is checked. A radio group failure highlights the
                            // group but does not move focus.
                            if (((RadioGroup) v).getCheckedRadioButtonId() == -1) {
                                highlight(v);
                                valid = false;
                            }
                            else
                                dehighlight(v);
                        }
                    }
                    else
                    {
                        if (editForm.isRequired(tag)) {
                            if (((RadioGroup) v).getCheckedRadioButtonId() == -1) {
                                highlight(v);
                                valid = false;
                            }
                            else
                                dehighlight(v);
                        }
                    }
                }
            }
            // Only one alert is shown, however many fields failed.
            if (!valid) {
                Tools.showAlertDialog(errorInfo);
            }
            return valid;
        }

        /**
         * Picks the valid or invalid tint for a checkbox.
         */
        private void changeCheckboxValidationState(boolean valid, AppCompatCheckBox checkBox){
            if(valid)
                setIsValidFieldState(checkBox);
            else
                setIsInvalidFieldState(checkBox);
        }

        /**
         * Uses the view's own tint setter on Lollipop and later, and CompoundButtonCompat on older
         * versions, which gives the same colouring.
         */
        private void setIsValidFieldState(AppCompatCheckBox checkBox){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                checkBox.setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimaryLight)));
            } else {
                CompoundButtonCompat.setButtonTintList(checkBox, ColorStateList.valueOf(getResources().getColor(R.color.colorPrimaryLight)));
            }
        }
        /**
         * Same branching as setIsValidFieldState, using the highlight colour instead of
         * colorPrimaryLight.
         */
        private void setIsInvalidFieldState(AppCompatCheckBox checkBox){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                checkBox.setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.highlight)));
            } else {
                CompoundButtonCompat.setButtonTintList(checkBox, ColorStateList.valueOf(getResources().getColor(R.color.highlight)));
            }
        }

        /**
         * Replaces the whole background, so dehighlight has to put the right drawable back.
         */
        private void highlight(View v) {
            v.setBackgroundResource(R.drawable.highlight);
        }

        /**
         * Scrolls form_scrollview so that v's bottom edge is at the top of the visible area.
         * getBottom is measured in the coordinates of v's parent, so the position is exact only
         * when v sits directly in the scrolled content.
         */
        private void focus(View v) {
            v.requestFocus();
            view.findViewById(R.id.form_scrollview).scrollTo(0, v.getBottom());
        }

        /**
         * Views with the form_edit_text id get the material edit-text background back. Any other
         * view ends up with no background at all, so an edit text without that id loses its
         * default look.
         */
        private void dehighlight(View v) {
            if (v.getId() == R.id.form_edit_text) {
                v.setBackgroundResource(R.drawable.abc_edit_text_material);
            } else {
                v.setBackground(null);
            }
        }
    }
