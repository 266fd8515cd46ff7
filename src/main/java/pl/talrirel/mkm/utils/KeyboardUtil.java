package pl.talrirel.mkm.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Pads the content view by the height of the soft keyboard. With a translucent status bar the
 * window's adjustResize does not work, so this does it instead.
 */
public class KeyboardUtil {

    private final View decorView;
    private final View contentView;

    private final ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect visible = new Rect();
            decorView.getWindowVisibleDisplayFrame(visible);
            int screenHeight = decorView.getContext().getResources().getDisplayMetrics().heightPixels;
            int keyboardHeight = Math.max(0, screenHeight - visible.bottom);
            if (contentView.getPaddingBottom() != keyboardHeight) {
                contentView.setPadding(0, 0, 0, keyboardHeight);
            }
        }
    };

    public KeyboardUtil(Activity act, View contentView) {
        this.decorView = act.getWindow().getDecorView();
        this.contentView = contentView;
    }

    public void enable() {
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }
}
