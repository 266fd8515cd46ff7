/*
 * Caches the background and name views of one grid item and shows the pool name in upper case.
 * Clicks on the item go to an optional listener, along with the pool bound last.
 */
package pl.talrirel.mkmparking.swimmingPool.feature.swimmingPoolList.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import pl.talrirel.mkmparking.R;
import pl.talrirel.mkmparking.core.data.api.swimmingPool.models.SwimmingPool;

public class SwimmingPoolViewHolder extends RecyclerView.ViewHolder {

    private View swimmingPoolItem;
    private TextView swimmingPoolName;

    private final Callbacks callbacks;

    SwimmingPoolViewHolder(View itemView, Callbacks callbacks) {
        super(itemView);
        swimmingPoolItem = itemView.findViewById(R.id.swimmin_pool_item_background);
        swimmingPoolName = itemView.findViewById(R.id.swimmin_pool_item_name);
        this.callbacks = callbacks;
    }

    void bind(SwimmingPool swimmingPool) {
        // The click listener is replaced on every bind because recycled holders show different
        // pools; without this, a click would report the pool bound earlier.
        setElementClickable(swimmingPool);
        swimmingPoolName.setText(swimmingPool.getName().toUpperCase());
    }

    private void setElementClickable(SwimmingPool swimmingPool) {
        swimmingPoolItem.setOnClickListener(view -> {
            // Null callbacks are allowed; the click is then ignored.
            if(callbacks != null) {
                callbacks.onSwimmingPoolItemClick(swimmingPool);
            }
        });
    }

    public interface Callbacks {
        void onSwimmingPoolItemClick(SwimmingPool swimmingPool);
    }
}
