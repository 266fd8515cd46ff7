/*
 * Shows a list of swimming pool tickets in a RecyclerView, with one inflated item row per ticket
 * bound by BuySwimmingPoolTicketViewHolder. setItems replaces the held list and redraws every row.
 * Every holder gets the same callbacks for its add and remove buttons.
 */
package pl.talrirel.mkmparking.swimmingPool.feature.buySwimmingPoolTicket.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import pl.talrirel.mkmparking.R;
import pl.talrirel.mkmparking.core.data.api.swimmingPool.models.SwimmingPoolTicket;

public class BuySwimmingPoolTicketAdapter extends RecyclerView.Adapter<BuySwimmingPoolTicketViewHolder> {

    /**
     * Owned by the adapter and starts empty, so getItemCount is 0 until setItems is called.
     */
    private List<SwimmingPoolTicket> tickets = new ArrayList<>();
    private BuySwimmingPoolTicketViewHolder.TicketCallbacks callbacks;

    public BuySwimmingPoolTicketAdapter(BuySwimmingPoolTicketViewHolder.TicketCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public BuySwimmingPoolTicketViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.buy_swimming_pool_ticket_item, parent, false);

        return new BuySwimmingPoolTicketViewHolder(callbacks, view);
    }

    @Override
    public void onBindViewHolder(BuySwimmingPoolTicketViewHolder holder, int position) {
        holder.bind(tickets.get(position), position);
    }

    @Override
    public int getItemCount() {
        return tickets.size();
    }

    public void setItems(List<SwimmingPoolTicket> tickets) {
        // Elements are copied into the adapter's own list, so later changes to the caller's list
        // are not seen until setItems runs again; a null argument throws at addAll.
        this.tickets.clear();
        this.tickets.addAll(tickets);
        notifyDataSetChanged();
    }
}
