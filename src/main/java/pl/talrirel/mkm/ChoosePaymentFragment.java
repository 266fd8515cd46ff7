/*
 * Shows the order summary before payment and records which payment method the user picks. The pick
 * is kept in the static paymentMethod field: it is reset to COF each time the view is built and
 * then updated by the radio group listener, so other code can read it after this screen. The host
 * is cast to BuyTicketActivity to read the ticket type and the selected tickets, so this fragment
 * works only inside that activity and only once a selection exists. For season tickets it shows
 * the first ticket's name and the start and end dates from its arguments; for other types those
 * rows are hidden. It sums price times count over the selected tickets, shows the total in the
 * configured currency, and joins any ticket statements into one text.
 */
package pl.talrirel.mkm;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.Currency;

import pl.talrirel.mkm.api.GetTickets;
import pl.talrirel.mkm.api.GetUserTickets;
import pl.talrirel.mkm.utils.Logs;

public class ChoosePaymentFragment extends Fragment {

    private View view;

    /**
     * Static, so every instance shares the choice and it outlives this fragment; it stays COF
     * until the user checks another button.
     */
    public static PaymentMethod paymentMethod = PaymentMethod.COF;

    /**
     * Formats prices held in minor units as money; onCreate replaces the locale's default currency
     * with the one from the currency resource.
     */
    private final NumberFormat numberFormat = NumberFormat.getCurrencyInstance();

    /**
     * Cleared at the start of each onCreateView so statements from an earlier view are not
     * appended a second time.
     */
    private String statementText = "";

    public enum PaymentMethod {
        COF, PRZELEWY24, INAPP
    }

    public static ChoosePaymentFragment newInstance() {
        return new ChoosePaymentFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Currency.getInstance throws if the resource is not a valid ISO 4217 code.
        numberFormat.setCurrency(Currency.getInstance(getString(R.string.currency)));
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_choose_payment, container, false);

        final Bundle bundle = getArguments();
        // Reset here so a choice left from an earlier visit does not carry over while the radio
        // group shows its default.
        paymentMethod = PaymentMethod.COF;

        TextView ticketSum = (TextView) view.findViewById(R.id.ticket_sum);
        TextView ticketNameSummary = (TextView) view.findViewById(R.id.ticket_name_summary);
        TextView ticketDateStartSummary = (TextView) view.findViewById(R.id.ticket_date_start_summary);
        TextView ticketDateEndSummary = (TextView) view.findViewById(R.id.ticket_date_end_summary);


        RadioGroup paymentRadioGroup = (RadioGroup) view.findViewById(R.id.payment_radio_group);
        RadioButton cofRadioButton = (RadioButton) view.findViewById(R.id.cofRadioButton);
        RadioButton inAppRadioButton = (RadioButton) view.findViewById(R.id.inAppRadioButton);
        RadioButton przelewy24RadioButton = (RadioButton) view.findViewById(R.id.Przelewy24RadioButton);

        TextView statement = (TextView) view.findViewById(R.id.statement);
        Logs.d("Checked ID", String.valueOf(paymentRadioGroup.getCheckedRadioButtonId()));

        // Maps the checked button to a method; an id that matches none of the three buttons keeps
        // the previous value.
        paymentRadioGroup
                .setOnCheckedChangeListener((group, checkedId) ->
                {
                    if (checkedId == cofRadioButton.getId()) {
                        paymentMethod = PaymentMethod.COF;
                    } else if (checkedId == inAppRadioButton.getId()) {
                        paymentMethod = PaymentMethod.INAPP;
                    } else if (checkedId == przelewy24RadioButton.getId()) {
                        paymentMethod = PaymentMethod.PRZELEWY24;
                    }
                    Logs.d("Checked ID", String.valueOf(group.getCheckedRadioButtonId()));
                    Logs.d("MasterPass ID", String.valueOf(cofRadioButton.getId()));
                    Logs.d("Visa ID", String.valueOf(inAppRadioButton.getId()));


                });

        // Only season tickets have dates. Here the arguments must carry startDate and endDate, and
        // the selected list must not be empty, or get(0) throws.
        if (((BuyTicketActivity) getActivity()).getTicketType().equals(GetUserTickets.TicketType.SEASON_REDUCED) ||
                ((BuyTicketActivity) getActivity()).getTicketType().equals(GetUserTickets.TicketType.SEASON_REGULAR)) {
            String name = ((BuyTicketActivity) getActivity()).getSelectedTickets().get(0).name;
            String startDate = bundle.getString("startDate");
            String endDate = bundle.getString("endDate");

            ticketNameSummary.setText(name);
            ticketDateStartSummary.setText(startDate);
            ticketDateEndSummary.setText(endDate);
        } else {
            LinearLayout layout = (LinearLayout) view.findViewById(R.id.linearLayoutTicket);
            LinearLayout layoutStartDate = (LinearLayout) view.findViewById(R.id.linearLayoutStartDate);
            LinearLayout layoutEndDate = (LinearLayout) view.findViewById(R.id.linearLayoutEndDate);

            layoutStartDate.setVisibility(View.GONE);
            layoutEndDate.setVisibility(View.GONE);
            layout.setVisibility(View.GONE);
        }


        // Prices are in minor units: two tickets at 350 add 700, which is shown as 7.00 in the set
        // currency.
        long total = 0;
        statementText = "";
        for (GetTickets.Ticket ticket : ((BuyTicketActivity) getActivity()).getSelectedTickets()) {
            if (ticket.count > 0) {
                total += ticket.price * ticket.count;
            }
            if (ticket.isStatementAvailable()) {
                // fromHtml drops the markup. Statements from several tickets are joined with no
                // separator.
                statementText += Html.fromHtml(ticket.statementText).toString();
            }
        }

        // With no statements, the view keeps the visibility given in its layout.
        if (!statementText.isEmpty()) {
            statement.setVisibility(View.VISIBLE);
            statement.setText(statementText);
        }

        ticketSum.setText(numberFormat.format(total / 100.0));
        return view;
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
