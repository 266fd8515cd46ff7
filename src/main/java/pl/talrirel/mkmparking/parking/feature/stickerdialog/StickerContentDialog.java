/*
 * Builds a dialog from a custom layout whose bottom text view shows an HTML string with tappable
 * links. A transformation method on that view swaps every link span for one that, on tap, starts
 * an ACTION_VIEW activity for the span's URL through this fragment's startActivity. The movement
 * method is set first so that taps reach those spans.
 */
package pl.talrirel.mkmparking.parking.feature.stickerdialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.TransformationMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import pl.talrirel.mkmparking.R;

public class StickerContentDialog extends DialogFragment {

    public static StickerContentDialog newInstance() {
        return new StickerContentDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity fragmentActivity = getActivity();
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(fragmentActivity);
        LayoutInflater inflater = fragmentActivity.getLayoutInflater();
        // The view is inflated without a parent because setView on the builder attaches it to the
        // dialog.
        View view = inflater.inflate(R.layout.sticker_content_dialog, null);
        dialogBuilder.setView(view);

        TextView bottomTextView = (TextView) view.findViewById(R.id.bottom_text_view);
        bottomTextView.setMovementMethod(LinkMovementMethod.getInstance());
        bottomTextView.setText(Html.fromHtml(getString(R.string.sticker_dialog_bottom_text)));
        bottomTextView.setTransformationMethod(new TransformationMethod() {
            @Override
            public CharSequence getTransformation(CharSequence charSequence, View view) {
                // replace every link span with one that opens the URL from this fragment
                TextView textView = (TextView) view;
                // The spans are read from the view's own text, not from the argument. Text that
                // isn't Spannable cannot have its spans replaced in place, so the argument is
                // returned as is.
                if (textView.getText() == null
                    || !(textView.getText() instanceof Spannable)) {
                    return charSequence;
                }

                Spannable text = (Spannable) textView.getText();
                int end = text.length();
                // end starts as the full text length for this lookup and is then reused inside the
                // loop for each span's end.
                URLSpan spans[] = text.getSpans(0, end, URLSpan.class);
                for (URLSpan span : spans) {
                    URLSpan clickableSpan = new URLSpan(span.getURL()) {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getURL()));
                            startActivity(intent);
                        }
                    };

                    // Start and end must be read before removeSpan, since a removed span no longer
                    // has a position in the text.
                    int start = text.getSpanStart(span);
                    end = text.getSpanEnd(span);
                    text.removeSpan(span);
                    text.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                return text;
            }

            @Override
            public void onFocusChanged(View view, CharSequence charSequence, boolean b, int i,
                                       Rect rect) {
                // do nothing
            }
        });

        return dialogBuilder.create();
    }
}
