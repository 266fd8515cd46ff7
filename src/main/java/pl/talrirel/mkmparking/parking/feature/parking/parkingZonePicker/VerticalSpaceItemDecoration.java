/*
 * Adds a fixed gap, in pixels, below every RecyclerView row except the last, so space appears
 * between rows but not after the final one.
 */
package pl.talrirel.mkmparking.parking.feature.parking.parkingZonePicker;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class VerticalSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int verticalSpaceHeight;

    VerticalSpaceItemDecoration(final int verticalSpaceHeight) {
        this.verticalSpaceHeight = verticalSpaceHeight;
    }

    @Override
    public void getItemOffsets(final Rect outRect,
                               final View view,
                               final RecyclerView parent,
                               final RecyclerView.State state) {

        if (!isLastItem(parent, view)) {
            outRect.bottom = verticalSpaceHeight;
        }
    }

    /**
     * The position comes from the adapter. With 4 items, positions 0 to 2 get the gap and position
     * 3 does not.
     */
    private boolean isLastItem(final RecyclerView parent, final View view) {
        final int position = parent.getChildAdapterPosition(view);
        return position == parent.getAdapter().getItemCount() - 1;
    }
}
