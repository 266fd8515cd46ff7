/*
 * Binds one swimming pool ticket to its row: the name, the formatted price, and the count, whose
 * colour marks a count of zero. The add and remove buttons forward clicks to TicketCallbacks
 * together with the ticket and position from the latest bind. Any change to the count is left to
 * the callback owner.
 */
package pl.talrirel.mkmparking.swimmingPool.feature.buySwimmingPoolTicket.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import pl.talrirel.mkmparking.R;
import pl.talrirel.mkmparking.core.data.api.swimmingPool.models.SwimmingPoolTicket;
import pl.talrirel.mkmparking.core.util.PriceFormatter;

public class BuySwimmingPoolTicketViewHolder extends RecyclerView.ViewHolder {

    private PriceFormatter priceFormatter = new PriceFormatter();
    private final TicketCallbacks ticketCallbacks;

    private TextView ticketName;
    private TextView ticketPrice;
    private TextView ticketCount;
    private ImageView addTicket;
    private ImageView removeTicket;

    /**
     * Package-private, so holders are created only from this package; the child views are looked
     * up once here and reused on every bind.
     */
    BuySwimmingPoolTicketViewHolder(TicketCallbacks callbacks,
                                    View ticketCardView) {

        super(ticketCardView);
        this.ticketCallbacks = callbacks;

        ticketName = ticketCardView.findViewById(R.id.swimming_pool_ticket_name);
        ticketPrice = ticketCardView.findViewById(R.id.swimming_pool_ticket_price);
        ticketCount = ticketCardView.findViewById(R.id.swimming_pool_ticket_count);
        addTicket = ticketCardView.findViewById(R.id.swimming_pool_ticket_add);
        removeTicket = ticketCardView.findViewById(R.id.swimming_pool_ticket_remove);
    }

    void bind(SwimmingPoolTicket ticket, int position) {
        // Listeners are replaced on every bind, so a recycled row never reports the ticket it
        // showed before.
        setElementClickable(ticket, position);
        ticketName.setText(ticket.getName());

        // The price goes through Integer.valueOf and then PriceFormatter before it is displayed.
        String ticketPriceInZloty = priceFormatter.formatPenniesToZl(Integer.valueOf(ticket.getPrice()));
        ticketPrice.setText(ticketPriceInZloty);

        setTicketCountColor(ticket);
        // String.valueOf is needed because TextView.setText(int) would treat the count as a string
        // resource id.
        ticketCount.setText(String.valueOf(ticket.getCount()));
    }

    private void setTicketCountColor(SwimmingPoolTicket ticket) {
        Context ctx = ticketCount.getContext();
        // Only a count of exactly 0 gets the zero colour; every other value, negatives included,
        // uses the normal colour.
        if (ticket.getCount() == 0) {
            ticketCount.setTextColor(ctx.getResources().getColor(R.color.buy_swimming_pool_ticket_count_zero_color));
        } else {
            ticketCount.setTextColor(ctx.getResources().getColor(R.color.buy_swimming_pool_ticket_count_color));
        }
    }

    private void setElementClickable(final SwimmingPoolTicket ticket,
                                     final int position) {
        addTicket.setOnClickListener(view -> {
            // The callbacks may be null, and then clicks do nothing.
            if (ticketCallbacks != null) {
                ticketCallbacks.onAddTicketClick(ticket, position);
            }
        });

        removeTicket.setOnClickListener(view -> {
            if (ticketCallbacks != null) {
                ticketCallbacks.onRemoveTicketClick(ticket, position);
            }
        });
    }

    public interface TicketCallbacks {
        void onAddTicketClick(SwimmingPoolTicket item, int position);

        void onRemoveTicketClick(SwimmingPoolTicket item, int position);
    }
}
