/*
 * Builds the discount card step of registration or profile editing from the form's DISCOUNTCARD
 * fields and two photo buttons handled through PhotoFragment. onCreateView adds a spinner for each
 * LIST field and an edit text for each TEXT or DATE field, collects them in formItems and tags
 * each with its field name. updateNextButton relabels the button after edits, photo changes and on
 * resume. updateFormPhoto writes the photos into the form at once, while verify copies the entered
 * values later. updateProfile selects the target: the edit form when set, the registration form
 * otherwise.
 */
package pl.talrirel.mkm.register;

import android.app.DatePickerDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatSpinner;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

import pl.talrirel.mkm.R;
import pl.talrirel.mkm.utils.FormField;
import pl.talrirel.mkm.utils.LinkedHashMapAdapter;
import pl.talrirel.mkm.utils.Tools;
import pl.talrirel.mkm.utils.ui.SimpleTextWatcher;

/**
 * Discount card step: the card's list, text and date fields (group DISCOUNTCARD) and a front and a
 * back photo. The button reads "next" once anything is entered and "skip" while nothing is.
 */
public class RegisterAddDiscountCardFragment extends PhotoFragment {

    public static RegisterAddDiscountCardFragment newInstance() {
        return new RegisterAddDiscountCardFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // updateFormPhoto stores the photo list in the form under this name.
        photoTag = "DiscountCard";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class runs first; its returned view is discarded and this layout is used
        // instead.
        super.onCreateView(inflater, container, savedInstanceState);

        view = inflater.inflate(R.layout.fragment_register_add_discount_card, container, false);

        frontPhoto = (ImageButton) view.findViewById(R.id.discount_card_front_photo_button);
        backPhoto = (ImageButton) view.findViewById(R.id.discount_card_back_photo_button);
        frontPhoto.setOnClickListener(this);
        backPhoto.setOnClickListener(this);

        LinearLayout dataContainer = (LinearLayout) view.findViewById(R.id.discount_card_data_container);
        // The fields are read from the same form that verify and updateFormPhoto later write to,
        // chosen by updateProfile.
        ArrayList<FormField> formFields = updateProfile ? ((RegisterActivity) getActivity()).getEditForm().fields
                : ((RegisterActivity) getActivity()).getForm().fields;

        for (FormField formField : formFields) {
            // Only the discount card group is shown here; fields of other groups are skipped.
            if (formField.group != FormField.Group.DISCOUNTCARD) continue;
            // Required fields get " *" after the title, e.g. a title "Card number" is shown as
            // "Card number *".
            String requiredMark = formField.required ? " *" : "";
            if (formField.type == FormField.FieldType.LIST) {
                View listLayout = inflater.inflate(R.layout.form_list_item, null, false);
                ((TextView) listLayout.findViewById(R.id.form_title)).setText(formField.title + requiredMark);
                AppCompatSpinner spinner = (AppCompatSpinner) listLayout.findViewById(R.id.form_spinner);
                // The field name stored as the tag is the key verify uses to write the value back.
                spinner.setTag(formField.name);
                // Keys are value names and entries are titles; LinkedHashMap keeps the form's
                // order in the spinner.
                LinkedHashMap<String, String> spinnerValues = new LinkedHashMap<>();
                for (FormField.Value value : formField.values) {
                    spinnerValues.put(value.name, value.title);
                }
                LinkedHashMapAdapter<String, String> adapter = new LinkedHashMapAdapter<>(getActivity(), R.layout.form_spinner_item, spinnerValues);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(adapter);
                formItems.add(spinner);
                dataContainer.addView(listLayout);
                continue;
            }
            // CHECKBOX fields and any other types are not shown in this step.
            if (formField.type != FormField.FieldType.TEXT && formField.type != FormField.FieldType.DATE) continue;
            View textLayout = inflater.inflate(R.layout.form_text_item, null, false);
            final AppCompatEditText editText = (AppCompatEditText) textLayout.findViewById(R.id.form_edit_text);
            editText.setHint(formField.title + requiredMark);
            editText.setTag(formField.name);
            ((TextView) textLayout.findViewById(R.id.form_edit_text_hint)).setText(formField.hint);
            if (formField.type == FormField.FieldType.TEXT) {
                editText.setId(R.id.discount_card_edit_text_1);
            } else {
                editText.setId(R.id.discount_card_date_1);
                // Not focusable, so a tap opens the date picker instead of the keyboard.
                editText.setFocusable(false);
                // Starts at today and keeps the last picked date, so reopening the picker shows
                // it; months are zero-based in both Calendar and the picker, so 5 March arrives as
                // month 2 and is passed on unchanged.
                final Calendar cardDate = Calendar.getInstance();
                editText.setOnClickListener(v -> new DatePickerDialog(getActivity(), (datePicker, year, month, day) -> {
                    cardDate.set(year, month, day);
                    editText.setText(Tools.DATE_FORMAT.format(cardDate.getTime()));
                }, cardDate.get(Calendar.YEAR), cardDate.get(Calendar.MONTH), cardDate.get(Calendar.DAY_OF_MONTH)).show());
            }
            // Runs on every edit, including the text set by the date picker, so the button label
            // follows the content.
            editText.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void onAfterChanged(Editable s) {
                    updateNextButton();
                }
            });
            formItems.add(editText);
            dataContainer.addView(textLayout);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Brings the label in line with the current photos and texts each time the fragment
        // resumes.
        updateNextButton();
    }

    private void updateNextButton() {
        // Any photo or any non-empty text gives "next"; spinners are not TextViews, so a list
        // choice alone leaves the label at "skip".
        boolean entered = frontAdded || backAdded;
        for (View item : formItems) {
            if (item instanceof TextView && ((TextView) item).length() > 0) entered = true;
        }
        ((Button) view.findViewById(R.id.dicount_card_next_button)).setText(entered ? R.string.next : R.string.skip);
    }

    @Override
    public void updateFormPhoto(boolean isFront, Bitmap imageBitmap) {
        if (isFront) {
            frontPhotoBitmap = imageBitmap;
            // For a null bitmap the button goes back to its placeholder image.
            if (imageBitmap == null) frontPhoto.setImageResource(R.mipmap.button_id_1);
        } else {
            backPhotoBitmap = imageBitmap;
            if (imageBitmap == null) backPhoto.setImageResource(R.mipmap.button_id_2);
        }
        // The list always has two slots, front first and back second, with null for a missing
        // side.
        ArrayList<Bitmap> photos = new ArrayList<>();
        photos.add(frontPhotoBitmap);
        photos.add(backPhotoBitmap);
        if (!updateProfile) {
            ((RegisterActivity) getActivity()).getForm().setValue(photoTag, photos);
        } else {
            ((RegisterActivity) getActivity()).getEditForm().setValue(photoTag, photos);
        }
        // Adding or removing a photo can switch the label between next and skip.
        updateNextButton();
    }

    /**
     * Writes the entered texts and the chosen list entries (their keys) into the form once the base
     * check passes.
     */
    @Override
    public boolean verify() {
        // If the base check fails, nothing is written to the form.
        if (!super.verify()) return false;
        for (View item : formItems) {
            Object value;
            if (item instanceof TextView) {
                value = ((TextView) item).getText().toString();
            } else {
                // The selected item is expected to be a Map.Entry from the adapter; its key, the
                // value name, is stored rather than the title shown.
                Map.Entry<?, ?> entry = (Map.Entry<?, ?>) ((AppCompatSpinner) item).getSelectedItem();
                // A spinner without a selection, e.g. for a field with no values, leaves that form
                // value as it was.
                if (entry == null) continue;
                value = entry.getKey();
            }
            if (!updateProfile)
                ((RegisterActivity) getActivity()).getForm().setValue((String) item.getTag(), value);
            else
                ((RegisterActivity) getActivity()).getEditForm().setValue((String) item.getTag(), value);
        }
        return true;
    }
}
