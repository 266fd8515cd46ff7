/*
 * Compound view with two inflated panels: a red panel whose HTML links compose an email, and a
 * black panel that opens WebViewActivity when tapped. Construction inflates the layout, fills both
 * texts and schedules the red panel to disappear after TIME_VISIBLE_RED_FRAME. The red panel's
 * links are rewritten at init so that a tap runs sendMail rather than the default link handling.
 */
package pl.talrirel.mkm.widgets;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import pl.talrirel.mkm.R;
import pl.talrirel.mkmparking.webview.WebViewActivity;

public class FramePaymentView extends FrameLayout implements View.OnClickListener {

    public static final String TAG = FramePaymentView.class.getSimpleName();
    /**
     * Milliseconds before the red frame is set to GONE: 8000 means eight seconds after
     * construction.
     */
    private static final long TIME_VISIBLE_RED_FRAME = 8000;
    private FrameLayout redFrame;
    private RelativeLayout blackFrame;
    private TextView tvBlackText;
    private TextView tvRedText;

    public FramePaymentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public FramePaymentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FramePaymentView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Inflating with this as root attaches frame_view's children to this view and returns
        // this, so root is the FramePaymentView itself.
        FrameLayout root = (FrameLayout) inflate(getContext(), R.layout.frame_view,
                this);

        redFrame = (FrameLayout) root.findViewById(R.id.redFame);
        blackFrame = (RelativeLayout) root.findViewById(R.id.blackFame);

        tvBlackText = (TextView) root.findViewById(R.id.tvBlackText);
        tvRedText = (TextView) root.findViewById(R.id.tvRedText);

        initBlackText();
        initRedText();
        startTaskHideRedFrame();
    }

    private void initBlackText() {
        String textBlack = getContext().getString(R.string.text_for_black_frame);
        tvBlackText.setText(Html.fromHtml(textBlack));
        blackFrame.setOnClickListener(this);
    }

    private void initRedText() {
        CharSequence sequence = Html.fromHtml(getContext().getString(R.string.text_for_red_frame));
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);

        for (final URLSpan span : urls) {
            Log.i(TAG, span.getURL());
            makeMailClickable(strBuilder, span);
        }
        tvRedText.setText(strBuilder);
        // Without LinkMovementMethod the TextView does not pass taps on to ClickableSpan.
        tvRedText.setMovementMethod(LinkMovementMethod.getInstance());
    }


    private void makeMailClickable(SpannableStringBuilder strBuilder,
                                   final URLSpan span) {
        // The replacement span copies the original range and flags. The URLSpan is then removed,
        // so a tap fires only the custom handler.
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            public void onClick(View view) {
                sendMail(span.getURL());
            }
        };
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }

    private void sendMail(String url) {
        try {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");

            PackageManager pm = getContext().getPackageManager();

            // Lists the apps that handle a plain-text ACTION_SEND. When several match the package
            // or name test, the last one in the list is the one targeted.
            List<ResolveInfo> activitiesList = pm.queryIntentActivities(sendIntent, 0);
            ResolveInfo gmailActivity = null;


            for (final ResolveInfo app : activitiesList) {
                if (app.activityInfo.packageName.endsWith(".gm")
                        || app.activityInfo.name.toLowerCase().contains("gmail")
                        ) {
                    gmailActivity = app;
                }
            }

            // With no match the intent stays implicit, and Android resolves it or shows its own
            // chooser.
            if (gmailActivity != null) {
                sendIntent.setClassName(gmailActivity.activityInfo.packageName,
                        gmailActivity.activityInfo.name);
            }

            // The link's URL string is passed unchanged as the recipient.
            sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{url});
            sendIntent.putExtra(Intent.EXTRA_CC, new String[]{"complaints@company.example"});

            getContext().startActivity(sendIntent);
        } catch (ActivityNotFoundException e) {
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.setData(Uri.parse("mailto:"));
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{url});
            emailIntent.putExtra(Intent.EXTRA_CC, new String[]{"complaints@company.example"});
            getContext().startActivity(Intent.createChooser(emailIntent, ""));
        }
    }

    private void startTaskHideRedFrame() {
        // The Handler binds to the looper of the thread that builds the view, so the view must be
        // created on a thread with a looper, normally the UI thread.
        Handler handlerHideRedFrame = new Handler();
        handlerHideRedFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                redFrame.setVisibility(GONE);
            }
        }, TIME_VISIBLE_RED_FRAME);
    }

    @Override
    public void onClick(View v) {
        // Tapping the black frame opens the in-app web view with a fixed URL and a title from
        // resources, passed in the URL and NAME extras.
        Intent webViewIntent = new Intent(getContext(), WebViewActivity.class);
        webViewIntent.putExtra("URL", "http://masterpass.pl");
        webViewIntent.putExtra("NAME", getContext().getString(R.string.navigation_drawer_about_masterpass));
        getContext().startActivity(webViewIntent);
    }
}
