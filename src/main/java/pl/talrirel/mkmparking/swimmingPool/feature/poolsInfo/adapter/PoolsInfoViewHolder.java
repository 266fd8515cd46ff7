/*
 * Binds one pool ticket row: the name goes to a text view, the price string is parsed and
 * formatted by PriceFormatter, and an icon is picked from the row's position.
 */
package pl.talrirel.mkmparking.swimmingPool.feature.poolsInfo.adapter;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import pl.talrirel.mkmparking.R;
import pl.talrirel.mkmparking.core.data.api.swimmingPool.models.PoolsTicketInfo;
import pl.talrirel.mkmparking.core.util.PriceFormatter;

public class PoolsInfoViewHolder extends RecyclerView.ViewHolder {
    private TextView kindOfTicketInfo;
    private TextView priceInfo;
    private ImageView kindOfTicketPhoto;
    private PriceFormatter priceFormatter = new PriceFormatter();

    public PoolsInfoViewHolder(View itemView) {
        super(itemView);
        kindOfTicketInfo = itemView.findViewById(R.id.additional_info_text);
        priceInfo = itemView.findViewById(R.id.additional_info_price);
        kindOfTicketPhoto = itemView.findViewById(R.id.additional_info_image);
    }

    public void bind(PoolsTicketInfo poolsTicketInfo, int position) {
        kindOfTicketInfo.setText(poolsTicketInfo.getName());
        // Integer.valueOf throws NumberFormatException if the price is not a decimal integer
        // string.
        String priceText = priceFormatter.formatPenniesToZl(Integer.valueOf(poolsTicketInfo.getPrice()));
        priceInfo.setText(priceText);

        // The icon depends on position, not on the ticket data: positions 0, 1 and 2 each get
        // their own drawable, and any later position leaves the image view unchanged, which for a
        // recycled row is the icon last bound to it.
        switch (position){
            case 0:
                setKindOfTicketIcon(R.drawable.ic_kids_ticket);
                break;
            case 1:
                setKindOfTicketIcon(R.drawable.ic_halfprice_ticket);
                break;
            case 2:
               setKindOfTicketIcon(R.drawable.ic_normal_ticket);
        }


    }

    private void setKindOfTicketIcon(int photoId) {
        Drawable drawable = kindOfTicketPhoto.getContext()
                .getResources()
                .getDrawable(photoId);

        kindOfTicketPhoto.setImageDrawable(drawable);
    }
}
