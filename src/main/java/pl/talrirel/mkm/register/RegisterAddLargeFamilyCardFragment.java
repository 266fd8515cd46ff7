/*
 * Builds the large family card step of the registration or profile-edit flow from the form fields
 * in group LARGEFAMILYCARD. Each field becomes a text, number, radio, list or date widget, and
 * every widget is collected in formItems. The updateProfile flag decides which form supplies the
 * fields: the registration form when false, the edit form when true. While the user types or picks
 * a date, the next button's label switches between next and skip. That button is looked up in
 * onResume, so the listeners rely on onResume having run first. When verify passes, saveFormValues
 * copies the widget values into the form, each keyed by its widget's tag; photos reach the form
 * separately through updateFormPhoto.
 */
package pl.talrirel.mkm.register;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatSpinner;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

import pl.talrirel.mkm.R;
import pl.talrirel.mkm.utils.DateController;
import pl.talrirel.mkm.utils.FormField;
import pl.talrirel.mkm.utils.LinkedHashMapAdapter;
import pl.talrirel.mkm.utils.Tools;

public class RegisterAddLargeFamilyCardFragment extends PhotoFragment {

    /**
     * Button whose label toggles between next and skip. It is assigned in onResume and read by the
     * editor and date listeners, so it is null until the fragment has resumed.
     */
    private Button next;

    public static RegisterAddLargeFamilyCardFragment newInstance() {
        return new RegisterAddLargeFamilyCardFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Key under which the photo list is stored in the form; it is also the field name that
        // onCreateView searches for.
        photoTag = "UserDetails.large_family_card_photo";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        view = inflater.inflate(R.layout.fragment_register_add_large_family_card, container, false);

        frontPhoto = (ImageButton) view.findViewById(R.id.add_family_card_photo_button);
        frontPhoto.setOnClickListener(this);

        LinearLayout largeFamilyCardContainer = (LinearLayout) view.findViewById(R.id.largefamily_card_data_container);

        formItems = new ArrayList<>();

        ArrayList<FormField> formFields;
        // The fields come from the registration form unless updateProfile is set, in which case
        // the edit form is used. saveFormValues picks its target another way, by whether getForm()
        // is null.
        if (!updateProfile) {
            formFields = ((RegisterActivity) getActivity()).getForm().fields;
        } else {
            formFields = ((RegisterActivity) getActivity()).getEditForm().fields;
        }

        FormField largeFamilyCardPhotosField = null;

        // Only the first field with the photo name is taken. A null result means the form asks for
        // no card photo.
        for (FormField formField : formFields) {
            if (formField.name.equals("UserDetails.large_family_card_photo")) {
                largeFamilyCardPhotosField = formField;
                break;
            }
        }

        // No photo field in the form: drop the photo section and show the info text instead
        if (largeFamilyCardPhotosField == null) {
            LinearLayout largeFamilyPhotosLayout = (LinearLayout) view.findViewById(R.id.largefamily_photos_layout);
            largeFamilyPhotosLayout.removeAllViews();

            TextView largeFamilyTextView = (TextView) view.findViewById(R.id.largefamily_textview);
            largeFamilyTextView.setText(R.string.add_largefamily_card_info);
        }

        // Fields of other groups are skipped. The order of formFields becomes both the on-screen
        // order and the order in formItems.
        for (FormField formField : formFields) {
            // Required fields get " *" after the title, so a title "Number" is shown as "Number
            // *".
            String requiredMark = formField.required ? " *" : "";
            if (formField.group == FormField.Group.LARGEFAMILYCARD) {
                switch (formField.type) {
                    case TEXT:
                        View textLayout = inflater.inflate(R.layout.form_text_item, null, false);
                        AppCompatEditText formEditText = (AppCompatEditText) textLayout.findViewById(R.id.form_edit_text);
                        formEditText.setHint(formField.title + requiredMark);
                        // The tag holds the field name, which saveFormValues uses as the key when
                        // writing to the form.
                        formEditText.setTag(formField.name);
                        // TEXT fields get this fixed id, while NUMBER fields keep the id from the
                        // layout.
                        formEditText.setId(R.id.largefamily_card_edit_text_1);
                        formEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                            @Override
                            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                                // Runs on an editor action such as pressing done. Empty text
                                // relabels the button to skip and any text relabels it to next.
                                // Returning false leaves the default handling of the action in
                                // place.
                                if (textView.getText().length() != 0) {
                                    next.setText(getString(R.string.next));
                                } else {
                                    next.setText(getString(R.string.skip));
                                }
                                return false;
                            }
                        });
                        formItems.add(formEditText);
                        TextView textHint = (TextView) textLayout.findViewById(R.id.form_edit_text_hint);
                        textHint.setText(formField.hint);
                        largeFamilyCardContainer.addView(textLayout);
                        break;

                    case NUMBER:
                        View numberLayout = inflater.inflate(R.layout.form_text_item, null, false);
                        AppCompatEditText formNumberEditText = (AppCompatEditText) numberLayout.findViewById(R.id.form_edit_text);
                        formNumberEditText.setHint(formField.title + requiredMark);
                        formNumberEditText.setTag(formField.name);
                        formNumberEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                            @Override
                            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                                if (textView.getText().length() != 0) {
                                    next.setText(getString(R.string.next));
                                } else {
                                    next.setText(getString(R.string.skip));
                                }
                                return false;
                            }
                        });
                        formItems.add(formNumberEditText);
                        // This only limits the keyboard to digits; the value is still saved as the
                        // typed string.
                        formNumberEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                        TextView numberHint = (TextView) numberLayout.findViewById(R.id.form_edit_text_hint);
                        numberHint.setText(formField.hint);
                        largeFamilyCardContainer.addView(numberLayout);
                        break;

                    case RADIO:
                        View radioLayout = inflater.inflate(R.layout.form_radio_item, null, false);
                        RadioGroup formRadioGroup = (RadioGroup) radioLayout.findViewById(R.id.form_radio_group);
                        // The group and its title both carry the field name, but only the group
                        // goes into formItems and is saved.
                        formRadioGroup.setTag(formField.name);
                        formItems.add(formRadioGroup);
                        TextView formRadioGroupTitle = (TextView) radioLayout.findViewById(R.id.form_radio_group_title);
                        formRadioGroupTitle.setText(formField.title + requiredMark);
                        formRadioGroupTitle.setTag(formField.name);

                        // Each option button is tagged with the value name, which saveFormValues
                        // stores instead of the shown title.
                        for (FormField.Value value : formField.values) {
                            RadioButton radioButton = new RadioButton(getActivity());
                            radioButton.setText(value.title);
                            radioButton.setTag(value.name);
                            radioButton.setTextColor(getResources().getColor(R.color.grey));
                            formRadioGroup.addView(radioButton);
                        }
                        largeFamilyCardContainer.addView(radioLayout);
                        break;

                    case LIST:
                        View listLayout = inflater.inflate(R.layout.form_list_item, null, false);
                        AppCompatSpinner formSpinner = (AppCompatSpinner) listLayout.findViewById(R.id.form_spinner);
                        TextView formTitle = (TextView) listLayout.findViewById(R.id.form_title);
                        formTitle.setText(formField.title + requiredMark);
                        formSpinner.setTag(formField.name);
                        formItems.add(formSpinner);
                        // Selections are routed to this fragment's onItemSelected.
                        formSpinner.setOnItemSelectedListener(this);
                        // The LinkedHashMap keeps the values in field order. A repeated value name
                        // replaces the earlier title but keeps its first position.
                        LinkedHashMap<String, String> spinnerValues = new LinkedHashMap<>();

                        for (FormField.Value value : formField.values) {
                            spinnerValues.put(value.name, value.title);
                        }

                        LinkedHashMapAdapter<String, String> spinnerAdapter = new LinkedHashMapAdapter<String, String>(getActivity(),
                                R.layout.form_spinner_item,
                                spinnerValues);

                        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        formSpinner.setAdapter(spinnerAdapter);
                        largeFamilyCardContainer.addView(listLayout);
                        break;

                    case DATE:
                        View dateLayout = inflater.inflate(R.layout.form_text_item, null, false);
                        AppCompatEditText dateEditText = (AppCompatEditText) dateLayout.findViewById(R.id.form_edit_text);
                        dateEditText.setHint(formField.title + requiredMark);
                        dateEditText.setTag(formField.name);
                        // The field is not focusable, so no keyboard opens and the date can only
                        // come from the picker set up below.
                        dateEditText.setFocusable(false);
                        dateEditText.setId(R.id.largefamily_card_date_1);
                        openDatePickerAndSetDate(dateEditText);
                        TextView dateHint = (TextView) dateLayout.findViewById(R.id.form_edit_text_hint);
                        dateHint.setText(formField.hint);
                        formItems.add(dateEditText);
                        largeFamilyCardContainer.addView(dateLayout);
                        break;
                }
            }
        }

        return view;
    }

    /**
     * Attaches a click listener that opens a DatePickerDialog. The Calendar from DateController is
     * fetched once and captured by the listener. The dialog therefore starts at that Calendar's
     * date, and each pick overwrites the same object, so the next opening starts from the last
     * chosen date.
     */
    private void openDatePickerAndSetDate(AppCompatEditText editText) {
        Context context = editText.getContext();
        final Calendar cardDate = DateController.getLargeFamilyCardDate();
        editText.setOnClickListener(v -> new DatePickerDialog(context, (datePicker, year, month, day) -> {
            // DatePicker passes a zero-based month, the same convention Calendar.set expects.
            cardDate.set(year, month, day);
            updateDateOnView(editText, cardDate);
        }, cardDate.get(Calendar.YEAR), cardDate.get(Calendar.MONTH), cardDate.get(Calendar.DAY_OF_MONTH)).show());
    }

    private void updateDateOnView(AppCompatEditText editText, Calendar cardDate) {
        // The text is formatted with Tools.DATE_FORMAT. The form later receives this text through
        // saveFormValues.
        editText.setText(Tools.DATE_FORMAT.format(cardDate.getTime()));
        // A chosen date counts as input, so the button shows next.
        next.setText(getString(R.string.next));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The button is looked up here rather than in onCreateView. Its label is set from the
        // photo state alone, without regard to any text already typed.
        next = (Button) view.findViewById(R.id.largefamily_card_next_button);
        if (isPhotoSet()) {
            next.setText(getString(R.string.next));
        } else {
            next.setText(getString(R.string.skip));
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public boolean isPhotoSet() {
        // True when either the front or the back photo was added; both flags are inherited.
        return frontAdded || backAdded;
    }

    @Override
    public void updateFormPhoto(boolean isFront, Bitmap imageBitmap) {
        // Only a front update replaces the bitmap, and a null bitmap also resets the button to its
        // default image.
        if (isFront) {
            frontPhotoBitmap = imageBitmap;
            if (imageBitmap == null) {
                frontPhoto.setImageResource(R.mipmap.button_id_1);
            }
        }
        // The form always receives a one-element list holding the current front bitmap. That
        // bitmap may be null, and the list is written even when isFront is false.
        ArrayList<Bitmap> photo = new ArrayList<>();
        photo.add(frontPhotoBitmap);
        if (!updateProfile) {
            ((RegisterActivity) getActivity()).getForm().setValue(photoTag, photo);
        } else {
            ((RegisterActivity) getActivity()).getEditForm().setValue(photoTag, photo);
        }

        // Looks the button up again into a local variable, then relabels it from the photo state.
        Button next = (Button) view.findViewById(R.id.largefamily_card_next_button);
        if (isPhotoSet()) {
            next.setText(getString(R.string.next));
        } else {
            next.setText(getString(R.string.skip));
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        if (adapterView instanceof AppCompatSpinner) {
            // Re-applies the chosen position to the spinner that reported it.
            adapterView.setSelection(position);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Copies each widget's value into the form under its tag. Text is stored as typed, even when
     * empty; spinners store the entry key, radio groups the checked button's tag (if any). The
     * target is the registration form whenever it exists, otherwise the edit form. Photos are not
     * written here.
     */
    private void saveFormValues() {
        // formItems holds edit texts, spinners and radio groups in the order they were created.
        for (View view : formItems) {
            String tag = (String) view.getTag();
            if (view instanceof AppCompatEditText) {
                if (((RegisterActivity) getActivity()).getForm() != null) {
                    ((RegisterActivity) getActivity()).getForm().setValue(tag, ((AppCompatEditText) view).getText().toString());
                } else {
                    ((RegisterActivity) getActivity()).getEditForm().setValue(tag, ((AppCompatEditText) view).getText().toString());
                }
            } else if (view instanceof AppCompatSpinner) {
                // The cast expects the adapter to return map entries. The value written is the
                // entry key, which is the value name rather than the visible title.
                @SuppressWarnings("unchecked")
                Map.Entry<String, String> item = (Map.Entry<String, String>) ((AppCompatSpinner) view).getSelectedItem();
                if (((RegisterActivity) getActivity()).getForm() != null) {
                    ((RegisterActivity) getActivity()).getForm().setValue(tag, item.getKey());
                } else {
                    ((RegisterActivity) getActivity()).getEditForm().setValue(tag, item.getKey());
                }
            } else if (view instanceof RadioGroup && ((RadioGroup) view).getCheckedRadioButtonId() != -1) {
                RadioGroup radioGroup = (RadioGroup) view;
                RadioButton radioButton = (RadioButton) radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
                if (((RegisterActivity) getActivity()).getForm() != null) {
                    ((RegisterActivity) getActivity()).getForm().setValue(tag, radioButton.getTag().toString());
                } else {
                    ((RegisterActivity) getActivity()).getEditForm().setValue(tag, radioButton.getTag().toString());
                }
            }
        }
    }

    @Override
    public boolean verify() {
        // Values are copied only if the inherited check passes; on failure the form keeps its
        // previous values.
        if (super.verify()) {
            saveFormValues();
            return true;
        }

        return false;
    }
}
