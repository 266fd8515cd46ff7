/*
 * Holds a private list of swimming pools and feeds it to a RecyclerView. It inflates one list-item
 * view per holder and binds the pool at each position. Item clicks go to the callbacks given at
 * construction.
 */
package pl.talrirel.mkmparking.swimmingPool.feature.swimmingPoolList.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import pl.talrirel.mkmparking.R;
import pl.talrirel.mkmparking.core.data.api.swimmingPool.models.SwimmingPool;

public class SwimmingPoolAdapter extends RecyclerView.Adapter<SwimmingPoolViewHolder> {

    private List<SwimmingPool> swimmingPools;
    private SwimmingPoolViewHolder.Callbacks callbacks;

    public SwimmingPoolAdapter(SwimmingPoolViewHolder.Callbacks callbacks) {
        // Starts empty, so getItemCount returns 0 until setItems is first called.
        swimmingPools = new ArrayList<>();
        this.callbacks = callbacks;
    }

    @Override
    public SwimmingPoolViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.swimming_pool_list_item, parent, false);
        return new SwimmingPoolViewHolder(itemView, callbacks);
    }

    @Override
    public void onBindViewHolder(SwimmingPoolViewHolder swimmingPoolViewHolder, int index) {
        swimmingPoolViewHolder.bind(swimmingPools.get(index));
    }

    @Override
    public int getItemCount() {
        return swimmingPools.size();
    }

    /**
     * Copies the given items into the adapter's own list instead of keeping the caller's
     * reference, then redraws every row. An empty list clears the grid.
     */
    public void setItems(List<SwimmingPool> swimmingPools) {
        this.swimmingPools.clear();
        this.swimmingPools.addAll(swimmingPools);
        notifyDataSetChanged();
    }
}
