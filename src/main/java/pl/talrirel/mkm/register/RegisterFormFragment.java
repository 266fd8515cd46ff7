/*
 * Builds the registration form, or the profile-edit form when updateProfile is set, at runtime
 * from the field list that RegisterActivity returns through getForm() or getEditForm(). Each
 * supported field type gets one inflated row, which is placed in the section container for the
 * field's group. Every input widget is tagged with its field name and added to formItems. Most
 * widgets report changes to this fragment through its focus, checked-change, click or
 * item-selected callbacks, while date picks write to the form directly from the dialog callback.
 * onResume ties the "same address" checkbox to the form's isAddress2Set flag, and verify copies
 * resident-address values into their "2"-suffixed twins before handing off to the superclass
 * check.
 */
package pl.talrirel.mkm.register;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatSpinner;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.Calendar;
import java.util.LinkedHashMap;

import pl.talrirel.mkm.R;
import pl.talrirel.mkm.utils.FormField;
import pl.talrirel.mkm.utils.LinkedHashMapAdapter;
import pl.talrirel.mkm.utils.Tools;
import pl.talrirel.mkm.utils.ui.SimpleTextWatcher;

/**
 * Fragment with the register form, or the edit profile form when updating the profile.
 * Its fields are generated from the form provided by {@link RegisterActivity}.
 * <p>
 * This fragment is using components:
 * {@link AppCompatEditText}
 * {@link RadioGroup}
 * {@link AppCompatCheckBox}
 * {@link AppCompatSpinner}
 * {@link TextView}
 */

public class RegisterFormFragment extends FormFragment {

    /**
     * Section containers are looked up once in onCreateView, and rows are appended to them by
     * field group; the two address containers also drive the visibility rules in
     * updateHabitualAddress.
     */
    private LinearLayout groupPersonal, groupMail, groupClauses, groupOther, residentAddressContainer, habitualAddressContainer;
    /**
     * The checked state is kept as the inverse of the form's isAddress2Set flag: checked means the
     * habitual address is not entered separately.
     */
    private AppCompatCheckBox habitualAddressTheSameAsResidentAddressCheckbox;

    public RegisterFormFragment() {
    }


    /**
     * No arguments are attached here, so any mode settings must be supplied by the code that
     * creates the fragment.
     */
    public static RegisterFormFragment newInstance() {
        RegisterFormFragment fragment = new RegisterFormFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        super.onCreateView(inflater, parent, savedInstanceState);
        view = inflater.inflate(R.layout.fragment_register_form, parent, false);

        groupPersonal = (LinearLayout) view.findViewById(R.id.group_personal);
        groupMail = (LinearLayout) view.findViewById(R.id.group_mail);
        residentAddressContainer = (LinearLayout) view.findViewById(R.id.resident_address_container);
        habitualAddressTheSameAsResidentAddressCheckbox = (AppCompatCheckBox) view.findViewById(R.id.habitual_address_the_same_as_resident_address_checkbox);
        habitualAddressContainer = (LinearLayout) view.findViewById(R.id.habitual_address_container);
        groupOther = (LinearLayout) view.findViewById(R.id.group_other);
        groupClauses = (LinearLayout) view.findViewById(R.id.group_clauses);


        //loop through form fields
        for (final FormField field : !updateProfile ? ((RegisterActivity) getActivity()).getForm().fields : ((RegisterActivity) getActivity()).getEditForm().fields) {
            //skip groups not shown in this fragment
            if (field.group == FormField.Group.USERPHOTO ||
                    field.group == FormField.Group.IDCARD ||
                    field.group == FormField.Group.DISCOUNTCARD ||
                    field.group == FormField.Group.LARGEFAMILYCARD ||
                    field.group == FormField.Group.SCHOOL) {
                // Fields in these groups get no row in this fragment, and their FormField objects
                // are left untouched.
                continue;
            }

            //accept_rules is not shown, it is always set to true
            if (field.name.equals("UserDetails.accept_rules")) {
                field.value = true;
                continue;
            }

            //mark required field with *
            String requiredMark = field.required ? " *" : "";

            // Every case that reaches break assigns container, and the default case skips the
            // field, so the group switch below never sees it unset.
            View container;

            //generate view according to field type
            switch (field.type) {
                // The value is cast to CharSequence, so a TEXT field's value must be text or null;
                // the name checks below are substring tests tried in order, so the first match
                // wins.
                case TEXT: {
                    container = inflater.inflate(R.layout.form_text_item, null, false);

                    final AppCompatEditText editText = (AppCompatEditText) container.findViewById(R.id.form_edit_text);
                    editText.setHint(field.title + requiredMark);
                    editText.setTag(field.name);
                    formItems.add(editText);
                    editText.setOnFocusChangeListener(this);
                    editText.setText((CharSequence) field.value);

                    TextView hint = (TextView) container.findViewById(R.id.form_edit_text_hint);
                    hint.setText(field.hint);

                    // A name containing both "email" and "login" gets only the e-mail keyboard,
                    // because the later branches are not reached.
                    if (field.name.contains("email")) {
                        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);// edit text -> e-mail
                    } else if (field.name.contains("postal")) {
                        editText.setInputType(InputType.TYPE_CLASS_PHONE | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
                        // The first filter returns null to keep an insertion and "" to drop it. An
                        // insertion is kept only when the whole inserted string is a substring of
                        // "0123456789-", so "7" or "-" passes but a pasted "135" is dropped; a
                        // deletion has an empty source, which is contained, so it passes. The
                        // length cap of 6 fits the "NN-NNN" pattern.
                        editText.setFilters(new InputFilter[]{
                                //symbol filter
                                new InputFilter() {
                                    @Override
                                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                                        return source != null && "0123456789-".contains(("" + source)) ? null : "";
                                    }
                                },
                                //max length filter
                                new InputFilter.LengthFilter(6)});

                        editText.addTextChangedListener(new TextWatcher() {
                            // False means the next afterTextChanged should append the dash. It
                            // starts true, and an empty field behaves the same way.
                            boolean canChange = true;

                            @Override
                            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                                // Typing "2" into "1" evaluates this as false || false || (1 != 1)
                                // = false, so the dash is armed. The nested call caused by the
                                // append sees canChange already false, so !canChange turns it back
                                // to true. With an existing dash or any length other than one, it
                                // stays true.
                                canChange = !canChange || charSequence.toString().contains("-") || editText.length() != 1;
                            }

                            @Override
                            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                            }

                            @Override
                            public void afterTextChanged(Editable editable) {
                                // The length check ensures that the dash follows exactly the
                                // second digit: "12" becomes "12-". The append re-enters this
                                // watcher, but by then canChange has been reset, so no second dash
                                // is added.
                                if (!canChange)
                                    if (editText.length() == 2)
                                        editable.append("-");
                            }
                        });

                    } else if (field.name.contains("login")) {
                        // The login is entered as a phone number with a phone keypad and the
                        // language-dependent limits, and the field's own hint is replaced by the
                        // phone_hint string.
                        editText.setInputType(InputType.TYPE_CLASS_PHONE);

                        // This runs after the value was set at the top of the case, so a prefilled
                        // login does not trigger the prefix watcher.
                        setFilterForSpecificLanguage(editText);

                        hint.setText(getString(R.string.phone_hint));

                    } else if (field.name.contains("name") || field.name.contains("street") || field.name.contains("city")) {
                        // Only fields whose names did not match email, postal or login reach this
                        // check, and they get word capitalisation.
                        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                    }

                    break;
                }
                // NUMBER rows share the text row layout, but the stored value is not written into
                // them.
                case NUMBER: {
                    container = inflater.inflate(R.layout.form_text_item, null, false);
                    final AppCompatEditText editText = (AppCompatEditText) container.findViewById(R.id.form_edit_text);
                    editText.setHint(field.title + requiredMark);
                    editText.setTag(field.name);
                    formItems.add(editText);
                    editText.setOnFocusChangeListener(this);

                    // flat_nr is a NUMBER field but gets a text keyboard, so letters are accepted
                    // there.
                    if (field.name.contains("flat_nr")) {
                        editText.setInputType(InputType.TYPE_CLASS_TEXT);
                    } else
                        editText.setInputType(InputType.TYPE_CLASS_NUMBER);

                    TextView hint = (TextView) container.findViewById(R.id.form_edit_text_hint);
                    hint.setText(field.hint);

                    //special rules for pesel
                    if (field.name.contains("pesel")) {
                        // setFilters replaces the whole filter array, so this pesel field ends up
                        // with the 11-character cap as its only filter.
                        InputFilter[] filters = new InputFilter[1];
                        filters[0] = new InputFilter.LengthFilter(11);

                        editText.setFilters(filters);
                    }

                    break;
                }
                case PASSWORD: {
                    container = inflater.inflate(R.layout.form_text_item, null, false);

                    final AppCompatEditText editText = (AppCompatEditText) container.findViewById(R.id.form_edit_text);
                    editText.setHint(field.title + requiredMark);//password or repassword
                    editText.setTag(field.name);
                    formItems.add(editText);
                    editText.setOnFocusChangeListener(this);
                    // The class and password variation must be combined; the variation flag alone
                    // would not select the text class.
                    editText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);

                    TextView hint = (TextView) container.findViewById(R.id.form_edit_text_hint);
                    // Confirm-password fields keep the hint supplied by the form, while other
                    // password fields show the fixed password_hint string.
                    if (field.name.contains("confirm")) {
                        hint.setText(field.hint);
                    } else
                        hint.setText(getString(R.string.password_hint));//password hint

                    break;
                }
                // One RadioButton is created per field value and tagged with value.name, so the
                // chosen option is identified by that tag. The group itself carries the field
                // name.
                case RADIO: {
                    container = inflater.inflate(R.layout.form_radio_item, null, false);
                    final RadioGroup radioGroup = (RadioGroup) container.findViewById(R.id.form_radio_group);
                    radioGroup.setTag(field.name);
                    formItems.add(radioGroup);
                    radioGroup.setOnCheckedChangeListener(this);

                    TextView radioTitle = (TextView) container.findViewById(R.id.form_radio_group_title);
                    radioTitle.setText(field.title + requiredMark);
                    // The title view also carries the field name as its tag, but it is not added
                    // to formItems.
                    radioTitle.setTag(field.name);

                    for (FormField.Value value : field.values) {
                        RadioButton radioButton = new RadioButton(getActivity());

                        int fontId = getActivity().getResources().getIdentifier("oxygen_regular", "font", getActivity().getPackageName());
                        if (fontId != -1) {
                            Typeface typeface = ResourcesCompat.getFont(getActivity(), fontId);
                            radioButton.setTypeface(typeface);
                        }

                        radioButton.setButtonDrawable(R.drawable.radio_button_selector);
                        radioButton.setText(value.title);
                        radioButton.setTag(value.name);
                        radioButton.setTextColor(getResources().getColor(R.color.grey));
                        radioGroup.addView(radioButton);
                    }

                    break;
                }
                // The checkbox uses a click listener instead of a checked-change listener, and it
                // is tagged with the field name like the other inputs.
                case CHECKBOX: {
                    container = inflater.inflate(R.layout.form_checkbox_item, null, false);
                    final AppCompatCheckBox checkBox = (AppCompatCheckBox) container.findViewById(R.id.form_checkbox);
                    checkBox.setTag(field.name);
                    checkBox.setButtonDrawable(R.drawable.checkbox_selector);
                    formItems.add(checkBox);
                    checkBox.setOnClickListener(this);
                    TextView textView = (TextView) container.findViewById(R.id.form_checkbox_text);
                    // For HTML titles, the required mark is appended to the markup before parsing.
                    // LinkMovementMethod makes the links in the parsed text tappable.
                    if (Tools.isHtml(field.title)) {
                        textView.setText(Html.fromHtml((field.title + requiredMark)));
                        textView.setLinksClickable(true);
                        textView.setMovementMethod(LinkMovementMethod.getInstance());
                    } else
                        textView.setText(field.title + requiredMark);

                    break;
                }
                case LIST: {
                    container = inflater.inflate(R.layout.form_list_item, null, false);
                    final AppCompatSpinner spinner = (AppCompatSpinner) container.findViewById(R.id.form_spinner);
                    TextView title = (TextView) container.findViewById(R.id.form_title);
                    title.setText(field.title + requiredMark);
                    spinner.setTag(field.name);
                    formItems.add(spinner);
                    spinner.setOnItemSelectedListener(this);
                    // Keys are value.name and labels are value.title, in field order. A duplicate
                    // name overwrites the earlier title but keeps the earlier position, so the
                    // list shows one entry fewer.
                    LinkedHashMap spinnerValues = new LinkedHashMap();
                    for (FormField.Value value : field.values) {
                        spinnerValues.put(value.name, value.title);
                    }
                    LinkedHashMapAdapter adapter = new LinkedHashMapAdapter<>(
                            getActivity(), R.layout.form_spinner_item, spinnerValues);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner.setAdapter(adapter);
                    break;
                }
                // The date box is not focusable, so tapping it opens the picker instead of a
                // keyboard; it gets no focus listener, and its value is saved in onDateSet.
                case DATE: {
                    container = inflater.inflate(R.layout.form_text_item, null, false);
                    final AppCompatEditText editText = (AppCompatEditText) container.findViewById(R.id.form_edit_text);
                    editText.setHint(field.title + requiredMark);
                    editText.setTag(field.name);
                    editText.setFocusable(false);
                    editText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Calendar calendar = Calendar.getInstance();

                            // The picker opens on today's date each time rather than on the date
                            // already shown in the box.
                            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), android.R.style.Theme_Holo_Light_Dialog, new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                                    Calendar chosenDate = Calendar.getInstance();
                                    // DatePicker months are zero-based like Calendar.MONTH, so
                                    // month is passed through unchanged. The time of day stays the
                                    // current one.
                                    chosenDate.set(year, month, dayOfMonth);

                                    // The same formatted string is shown in the box and saved into
                                    // the form, so both hold identical text.
                                    editText.setText(Tools.DATE_FORMAT.format(chosenDate.getTime()));

                                    // The value is stored under the box's tag in the form that
                                    // matches updateProfile, without going through the fragment's
                                    // shared listeners.
                                    if (!updateProfile)
                                        ((RegisterActivity) getActivity()).getForm().setValue((String) editText.getTag(), editText.getText().toString());
                                    else
                                        ((RegisterActivity) getActivity()).getEditForm().setValue((String) editText.getTag(), editText.getText().toString());
                                }
                            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

                            datePickerDialog.show();
                        }
                    });

                    TextView hint = (TextView) container.findViewById(R.id.form_edit_text_hint);
                    hint.setText(field.hint);

                    formItems.add(editText);


                    break;
                }
                // Types not handled above get no row, and continue skips the group placement
                // below.
                default:
                    continue;
            }

            //check to which layout append the item

            switch (field.group) {
                // Groups not listed here, apart from those skipped at the top of the loop, land in
                // groupOther.
                case PERSONAL:
                    groupPersonal.addView(container);
                    break;
                case EMAIL:
                    groupMail.addView(container);
                    break;
                case ADDRESS:
                    residentAddressContainer.addView(container);
                    break;
                case ADDRESS2:
                    habitualAddressContainer.addView(container);
                    break;
                case CLAUSES:
                    groupClauses.addView(container);
                    break;
                default:
                    groupOther.addView(container);
            }

        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The title is refreshed on every resume, so it is correct again when the user returns
        // from another step.
        if (!updateProfile) {
            ((RegisterActivity) getActivity()).setActionBarTitle(getString(R.string.fragment_register_form));
        } else {
            ((RegisterActivity) getActivity()).setActionBarTitle(getString(R.string.fragment_edit_profile_form));
        }

        // The form is chosen by whether getForm() is non-null, not by updateProfile. The checkbox
        // is checked when no separate habitual address is set.
        if (((RegisterActivity) getActivity()).getForm() != null) {
            // The state is set before this call attaches the listener, so the first sync does not
            // write back; on later resumes the previous listener writes back the value the flag
            // already has.
            habitualAddressTheSameAsResidentAddressCheckbox.setChecked(!((RegisterActivity) getActivity()).getForm().isAddress2Set);
        } else {
            habitualAddressTheSameAsResidentAddressCheckbox.setChecked(!((RegisterActivity) getActivity()).getEditForm().isAddress2Set);
        }
        // Visibility depends only on how many rows each address container holds, not on the
        // checkbox state.
        updateHabitualAddress();

        // Each resume replaces the previous listener instead of adding another one.
        habitualAddressTheSameAsResidentAddressCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (((RegisterActivity) getActivity()).getForm() != null) {
                    ((RegisterActivity) getActivity()).getForm().isAddress2Set = !isChecked;
                } else {
                    ((RegisterActivity) getActivity()).getEditForm().isAddress2Set = !isChecked;
                }
                updateHabitualAddress();
            }
        });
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
     * Shows each address container only if it holds at least two items,
     * and {@link this#habitualAddressTheSameAsResidentAddressCheckbox} only if both of them are shown.
     */

    private void updateHabitualAddress() {

        // Two rows are the threshold: a container with zero or one row is GONE, and one with two
        // or more rows is VISIBLE.
        boolean residentAddressVisibility = residentAddressContainer.getChildCount() >= 2;
        boolean habitualAddressVisibility = habitualAddressContainer.getChildCount() >= 2;
        // The checkbox only makes sense when both address blocks are shown, so it is hidden if
        // either of them is hidden.
        boolean habitualAddressTheSameAsResidentAddressCheckboxVisibility = residentAddressVisibility && habitualAddressVisibility;


        habitualAddressTheSameAsResidentAddressCheckbox.setVisibility(habitualAddressTheSameAsResidentAddressCheckboxVisibility ? View.VISIBLE : View.GONE);

        residentAddressContainer.setVisibility(residentAddressVisibility ? View.VISIBLE : View.GONE);

        habitualAddressContainer.setVisibility(habitualAddressVisibility ? View.VISIBLE : View.GONE);

    }

    /**
     * When the flag shows no separate habitual address, each ADDRESS field is paired with the
     * ADDRESS2 field whose name is the same plus "2", so a field X is paired with X2. The value is
     * copied into the twin's FormField and into its edit box before validation runs.
     */
    @Override
    public boolean verify() {
        if (!updateProfile) {

            // The flag is read from the activity, while the loop walks the form and editForm
            // fields used by this fragment.
            if (!((RegisterActivity) getActivity()).getForm().isAddress2Set) {
                for (FormField field : form.fields) {//address
                    if (field.group == FormField.Group.ADDRESS) {
                        for (FormField field2 : form.fields) {//address2
                            // Matching is by exact name plus "2", so an ADDRESS field with no such
                            // twin is left as it is.
                            if (field2.group == FormField.Group.ADDRESS2 && field2.name.equals(field.name + "2")) {
                                // The twin receives the same value object, not a copy.
                                field2.value = field.value;
                                for (View item : formItems) {//form items
                                    // Each formItems entry needs a non-null tag for this
                                    // comparison; every widget added in this fragment is tagged
                                    // with its field name. Only edit boxes are refreshed, so
                                    // spinner, radio and checkbox twins change only in the
                                    // FormField.
                                    if (item.getTag().equals(field2.name) && item instanceof AppCompatEditText) {
                                        // The field is emptied, the dash is skipped and the digits
                                        // are appended one by one, so the postal watcher inserts
                                        // the dash after the second digit. "12-345" is rebuilt as
                                        // "12-345" instead of getting a second dash.
                                        if (field2.name.contains("postal") && field2.value != null) {
                                            ((AppCompatEditText) item).setText("");
                                            // A resident value of "12345" is also rebuilt as
                                            // "12-345", because the watcher inserts the dash after
                                            // the second appended digit.
                                            for (int i = 0; i < field2.value.toString().length(); ++i) {
                                                CharSequence c = field2.value.toString().subSequence(i, i + 1);
                                                if (!c.equals("-"))
                                                    ((AppCompatEditText) item).append(c);
                                            }
                                        } else
                                            ((AppCompatEditText) item).setText((String) field2.value);
                                    }

                                }
                            }
                        }
                    }

                }
            }

        } else {

            // This branch mirrors the register branch above, using editForm and the edit form's
            // flag.
            if (!((RegisterActivity) getActivity()).getEditForm().isAddress2Set) {
                for (FormField field : editForm.fields) {//address
                    if (field.group == FormField.Group.ADDRESS) {
                        for (FormField field2 : editForm.fields) {//address2
                            if (field2.group == FormField.Group.ADDRESS2 && field2.name.equals(field.name + "2")) {
                                field2.value = field.value;
                                for (View item : formItems) {//form items
                                    if (item.getTag().equals(field2.name) && item instanceof AppCompatEditText) {
                                        if (field2.name.contains("postal") && field2.value != null) {
                                            ((AppCompatEditText) item).setText("");
                                            for (int i = 0; i < field2.value.toString().length(); ++i) {
                                                CharSequence c = field2.value.toString().subSequence(i, i + 1);
                                                if (!c.equals("-"))
                                                    ((AppCompatEditText) item).append(c);
                                            }
                                        } else
                                            ((AppCompatEditText) item).setText((String) field2.value);
                                    }

                                }
                            }
                        }
                    }

                }

            }

        }


        // The base check runs only after the copy, so it validates the twins with the copied
        // values.
        return super.verify();
    }

    /**
     * Sets the length filter of the phone field depending on the language.
     * For Polish the "48" prefix is also inserted.
     *
     * @param appCompatEditText - edit text.
     */

    private void setFilterForSpecificLanguage(AppCompatEditText appCompatEditText) {

        // In Polish the cap is 11 characters, the two-digit "48" prefix plus nine more, and the
        // prefix watcher is added. Other languages get a 14-character cap and no prefix.
        if (Tools.isLanguagePl()) {
            InputFilter[] filters = new InputFilter[1];
            filters[0] = new InputFilter.LengthFilter(11);

            // setFilters replaces the whole array, so any earlier filter on this box is dropped.
            appCompatEditText.setFilters(filters);

            insertPrefix(appCompatEditText);
        } else {
            InputFilter[] filters = new InputFilter[1];
            filters[0] = new InputFilter.LengthFilter(14);

            appCompatEditText.setFilters(filters);
        }

    }

    /**
     * Method which attach text watchet to passed in parameter edit text.
     * This watcher will check if edit text start with "48" and if not will insert that text at the beginning.
     *
     * @param appCompatEditText - edit text.
     */

    private void insertPrefix(AppCompatEditText appCompatEditText) {

        // The prefix is added at most once per box, because canChange is set false after the first
        // insertion and never reset. Later deletions of the prefix are not repaired.
        appCompatEditText.addTextChangedListener(new SimpleTextWatcher() {
            boolean canChange = true;

            @Override
            public void onAfterChanged(Editable editable) {
                // This fires on the first edit of any kind. Typing "5" into an empty box gives
                // "485", and the insert re-enters the watcher, which sees "48" and does nothing.
                // Text that already starts with "48" leaves canChange true, so a later edit that
                // removes the prefix still gets it back once.
                if (!appCompatEditText.getText().toString().startsWith("48") && canChange) {
                    editable.insert(0, "48");
                    canChange = false;
                }

            }
        });
    }

}
