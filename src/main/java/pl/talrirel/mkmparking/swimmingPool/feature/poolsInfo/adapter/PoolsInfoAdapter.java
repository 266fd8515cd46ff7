/*
 * RecyclerView adapter that shows one row per PoolsTicketInfo, inflating pools_info_item for each
 * holder and handing each item with its position to PoolsInfoViewHolder.bind.
 */
package pl.talrirel.mkmparking.swimmingPool.feature.poolsInfo.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import pl.talrirel.mkmparking.R;
import pl.talrirel.mkmparking.core.data.api.swimmingPool.models.PoolsTicketInfo;

public class PoolsInfoAdapter extends RecyclerView.Adapter<PoolsInfoViewHolder> {

    private List<PoolsTicketInfo> poolsTicketInfoList = new ArrayList<>();

    @Override
    public PoolsInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pools_info_item, parent, false);
        return new PoolsInfoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PoolsInfoViewHolder holder, int position) {
        holder.bind(poolsTicketInfoList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return poolsTicketInfoList.size();
    }

    public void setItems(List<PoolsTicketInfo> items) {
        // Copies the items into the adapter's own list, so later changes to the caller's list do
        // not reach it, then redraws every row; passing null makes addAll throw.
        poolsTicketInfoList.clear();
        poolsTicketInfoList.addAll(items);
        notifyDataSetChanged();
    }
}
