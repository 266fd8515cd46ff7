/*
 * Shows the first ticket the host activity has selected, with its name, its price and an optional
 * statement, then fetches that ticket's form in the background and builds one input view per form
 * field. The host must be a BuyTicketActivity: every step casts getActivity() to it, and the
 * fetched form object is stored on that activity, so the activity owns the form and all values
 * entered into it. Each input view carries its field name as its tag, and every listener writes
 * the user's input into the activity's form through setValue under that tag. The form is only
 * built after the fetch reports OK.
 */
package pl.talrirel.mkm;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatSpinner;
import android.text.Editable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import pl.talrirel.mkm.api.GetTicketForm;
import pl.talrirel.mkm.api.GetTickets;
import pl.talrirel.mkm.utils.ConfigManager;
import pl.talrirel.mkm.utils.LinkedHashMapAdapter;
import pl.talrirel.mkm.utils.Tools;
import pl.talrirel.mkm.utils.ui.SimpleTextWatcher;

public class SeasonTicketFormFragment extends Fragment implements View.OnFocusChangeListener, View.OnClickListener, AdapterView
        .OnItemSelectedListener {

    private View view;

    /**
     * Currency formatter fixed to the Polish locale, so the price reads the same whatever the
     * device language is.
     */
    private final NumberFormat numberFormat = NumberFormat.getCurrencyInstance(new Locale("pl", "PL"));
    /**
     * First of the activity's selected tickets. It stays null when nothing is selected, and then
     * no form is requested.
     */
    private GetTickets.Ticket ticket;

    public static SeasonTicketFormFragment newInstance() {
        SeasonTicketFormFragment fragment = new SeasonTicketFormFragment();
        return fragment;
    }

    /**
     * onPreExecute shows the activity's progress dialog on the UI thread. doInBackground stores a
     * fresh form on the activity and fetches it on a worker thread, where params[0] is the city id
     * and params[1] the ticket id. onPostExecute reacts to the returned status back on the UI
     * thread.
     */
    private class GetSeasonTicketForm extends AsyncTask<Integer, Void, GetTicketForm.Status> {

        @Override
        protected void onPreExecute() {
            ((BuyTicketActivity) getActivity()).showProgressDialog();
        }

        @Override
        protected GetTicketForm.Status doInBackground(Integer... params) {
            ((BuyTicketActivity) getActivity()).setTicketForm(new GetTicketForm());
            // The Status returned here is the only thing onPostExecute uses to choose what happens
            // next.
            return ((BuyTicketActivity) getActivity()).getTicketForm().get(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(GetTicketForm.Status status) {
            // OK builds the input views. INVALID_CITY_ID and EMPTY show the server error message
            // with the status name filled in. NO_CONNECTION and any other status show their own
            // alerts. The progress dialog is hidden after every branch.
            switch (status) {
                case OK:
                    createForm();
                    break;
                case INVALID_CITY_ID:
                case EMPTY:
                    Tools.showAlertDialog(getString(R.string.server_error, status.toString()));
                    break;
                case NO_CONNECTION:
                    Tools.showAlertDialog(R.string.no_connection);
                    break;
                default:
                    Tools.showAlertDialog(R.string.unknown_error);
                    break;
            }
            ((BuyTicketActivity) getActivity()).hideProgressDialog();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_season_ticket_form, container, false);
        // With no selected ticket the inflated layout is returned empty and no request is made.
        if (((BuyTicketActivity) getActivity()).getSelectedTickets().size() > 0) {
            ticket = (GetTickets.Ticket) ((BuyTicketActivity) getActivity()).getSelectedTickets().get(0);
            // Update ticket name and ticket sum
            ((TextView) view.findViewById(R.id.season_ticket_name)).setText(ticket.name);
            ((TextView) view.findViewById(R.id.season_ticket_sum)).setText(numberFormat.format(ticket.price / 100.0));

            TextView statement = (TextView) view.findViewById(R.id.statement);
            if (ticket.isStatementAvailable()) {
                statement.setVisibility(View.VISIBLE);
                // fromHtml followed by toString drops the markup and keeps only the plain text.
                statement.setText(Html.fromHtml(ticket.statementText).toString());
            }

            // The argument order must match the params indexes used in doInBackground: city id
            // first, then ticket id.
            new GetSeasonTicketForm().execute(ConfigManager.getCityId(), ticket.id);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((BuyTicketActivity) getActivity()).setActionBarTitle(getString(R.string.fragment_choose_ticket));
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
     * Adds one view per field to the container, in the order the fields are listed. Values reach
     * the form only through the listeners: text change, checkbox click, spinner selection or date
     * set.
     */
    public void createForm() {
        View formView;
        GetTicketForm mForm = ((BuyTicketActivity) getActivity()).getTicketForm();
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout formContainer = (LinearLayout) view.findViewById(R.id.ticket_form_container);

        for (GetTicketForm.Field field : mForm.fields) {
            formView = null;
            switch (field.type) {
                case TEXT:
                    formView = inflater.inflate(R.layout.form_text_item, null, false);
                    final AppCompatEditText formEditText = (AppCompatEditText) formView.findViewById(R.id.form_edit_text);
                    formEditText.setHint(field.title);
                    // The tag holds the field name, and the listeners read it to know which form
                    // value to set.
                    formEditText.setTag(field.name);
                    // Text is stored on every change, so the last typed text is stored too.
                    formEditText.addTextChangedListener(new SimpleTextWatcher() {
                        @Override
                        public void onAfterChanged(Editable s) {
                            ((BuyTicketActivity) getActivity()).getTicketForm().setValue(field.name, s.toString());
                        }
                    });
                    formEditText.setId(R.id.season_ticket_form_edit_text_1);
                    break;
                case CHECKBOX:
                    formView = inflater.inflate(R.layout.form_checkbox_item, null, false);
                    AppCompatCheckBox formCheckbox = (AppCompatCheckBox) formView.findViewById(R.id.form_checkbox);
                    formCheckbox.setTag(field.name);
                    // A click goes to this fragment's onClick, which stores the box's checked
                    // state as a boolean.
                    formCheckbox.setOnClickListener(this);
                    formCheckbox.setId(R.id.season_ticket_form_check_box_1);
                    TextView checkboxTextView = (TextView) formView.findViewById(R.id.form_checkbox_text);
                    // An HTML title is rendered with clickable links through LinkMovementMethod.
                    // Any other title is set as plain text.
                    if (Tools.isHtml(field.title)) {
                        checkboxTextView.setText(Html.fromHtml(field.title));
                        checkboxTextView.setLinksClickable(true);
                        checkboxTextView.setMovementMethod(LinkMovementMethod.getInstance());
                    } else {
                        checkboxTextView.setText(field.title);
                    }
                    break;
                case LIST:
                    formView = inflater.inflate(R.layout.form_list_item, null, false);
                    AppCompatSpinner formSpinner = (AppCompatSpinner) formView.findViewById(R.id.form_spinner);
                    TextView formTitle = (TextView) formView.findViewById(R.id.form_title);
                    formTitle.setText(field.title);
                    formSpinner.setTag(field.name);
                    formSpinner.setId(R.id.season_ticket_form_spinner_1);
                    formSpinner.setOnItemSelectedListener(this);
                    // The LinkedHashMap keeps the values in the order the form lists them. The key
                    // is the value name, which gets stored, and the map value is the title, which
                    // gets shown.
                    LinkedHashMap<String, String> spinnerMap = new LinkedHashMap<>();
                    for (GetTicketForm.Value value : field.values) {
                        spinnerMap.put(value.name, value.title);
                    }
                    LinkedHashMapAdapter formAdapter = new LinkedHashMapAdapter<>(getActivity(), R.layout
                            .form_spinner_item, spinnerMap);
                    formAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    // Once the adapter is set the spinner has its first entry selected, and
                    // onItemSelected then stores that entry's name.
                    formSpinner.setAdapter(formAdapter);
                    break;
                case DATE:
                    formView = inflater.inflate(R.layout.form_text_item, null, false);
                    final AppCompatEditText dateEditText = (AppCompatEditText) formView.findViewById(R.id.form_edit_text);
                    dateEditText.setHint(field.title);
                    dateEditText.setTag(field.name);
                    // The field is not focusable, so a tap runs the click listener that opens the
                    // date picker instead of a keyboard.
                    dateEditText.setFocusable(false);
                    dateEditText.setId(R.id.season_ticket_form_date_1);
                    dateEditText.setTextSize(20);
                    dateEditText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The picker opens on today's date.
                            Calendar currentTimeCalendar = Calendar.getInstance();
                            DatePickerDialog mDatePicker = new DatePickerDialog(getActivity(), new DatePickerDialog
                                    .OnDateSetListener() {
                                public void onDateSet(DatePicker datepicker, int selectedYear, int selectedMonth, int
                                        selectedDay) {
                                    Calendar mCalendar = Calendar.getInstance();
                                    // DatePicker months are zero-based, like Calendar.set, so the
                                    // month is passed on unchanged.
                                    mCalendar.set(selectedYear, selectedMonth, selectedDay);
                                    // The value stored in the form is the same Tools.DATE_FORMAT
                                    // string that is shown in the field.
                                    dateEditText.setText(Tools.DATE_FORMAT.format(mCalendar.getTime()));
                                    ((BuyTicketActivity) getActivity()).getTicketForm().setValue((String) dateEditText
                                            .getTag(), dateEditText.getText().toString());
                                }
                            }, currentTimeCalendar.get(Calendar.YEAR), currentTimeCalendar.get(Calendar
                                    .MONTH), currentTimeCalendar.get(Calendar.DAY_OF_MONTH));
                            // The minimum date is one second before now, so past days cannot be
                            // picked while today can.
                            mDatePicker.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                            mDatePicker.show();
                        }
                    });
                    break;
            }
            // Views are appended in the order of mForm.fields.
            formContainer.addView(formView);
        }

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            String fieldTag = (String) v.getTag();
            if (v instanceof AppCompatEditText) {
                ((BuyTicketActivity) getActivity()).getTicketForm().setValue(fieldTag, ((AppCompatEditText) v).getText()
                        .toString());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only checkboxes are handled. Their tag is the field name, and the stored value is a
        // Boolean.
        String fieldTag = (String) v.getTag();
        if (v instanceof AppCompatCheckBox) {
            ((BuyTicketActivity) getActivity()).getTicketForm().setValue(fieldTag, ((AppCompatCheckBox) v).isChecked());
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The tag is the spinner's field name, set in createForm.
        String fieldTag = (String) parent.getTag();
        if (parent instanceof AppCompatSpinner) {
            parent.setSelection(position);
            // The adapter's items are map entries. The key, which is the value name, is stored
            // rather than the displayed title: an entry named "n" with title "Normal" stores "n".
            Map.Entry<Object, Object> mapEntry = (Map.Entry<Object, Object>) parent.getSelectedItem();
            ((BuyTicketActivity) getActivity()).getTicketForm().setValue(fieldTag, mapEntry.getKey());
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
