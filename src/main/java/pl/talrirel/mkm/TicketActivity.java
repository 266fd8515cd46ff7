/*
 * Displays one stored ticket, passed in the intent under "TICKET". It draws the ticket's QR
 * content as a bitmap off the UI thread, then shows the token and one row per ticket detail. When
 * the details are shown it asks the server to block the ticket, and BlockTicket answers through
 * the listener methods. startBlockingTicketTimer starts a countdown that closes the screen when it
 * runs out, and showErrorMessage shows a toast and closes it. The expiry flag and the nulled timer
 * controller carry state between the timer, Back, onDestroy and onResume. The window is set to
 * full brightness so the code is easier to scan.
 */
package pl.talrirel.mkm;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import pl.talrirel.mkm.api.ticket.BlockTicket;
import pl.talrirel.mkm.api.ticket.BlockTicketListener;
import pl.talrirel.mkm.database.MKMDbAdapter;
import pl.talrirel.mkm.database.Ticket;
import pl.talrirel.mkm.utils.CountDownTimerController;
import pl.talrirel.mkm.utils.user.UserPreferences;

public class TicketActivity extends MKMActivity implements BlockTicketListener {

    /**
     * setLogo compares the ticket's service name against this value to pick the logo.
     */
    private final String SERVICE_NAME_POOLS = "pools";

    public static final String TAG = TicketActivity.class.getSimpleName();

    private Ticket ticket;

    private ProgressDialog progressDialog;
    private Context context;

    private MKMDbAdapter database;

    /**
     * The controller is set to null once the time runs out or the timer is cancelled.
     * startBlockingTicketTimer checks for null before starting it.
     */
    private CountDownTimerController countDownTimerController;
    /**
     * Set by the timer callback. onResume checks it so the activity closes if the time ran out
     * while it was in the background.
     */
    private boolean blockingTimeExpired = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Android requires window features to be requested before setContentView.
        window.requestFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.activity_ticket);
        window.setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);
        context = this;
        database = new MKMDbAdapter(this);
        countDownTimerController = new CountDownTimerController(this::closeActivityWhenTimeOut);

        // The ticket must be read before LoadTicket and setLogo run, because both use its fields.
        ticket = getIntent().getParcelableExtra("TICKET");
        new LoadTicket().execute();

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ik_wstecz);
        ImageView ivLogo = (ImageView) mToolbar.findViewById(R.id.action_bar_logo);
        setLogo(ivLogo);
        Animation logoAnimation = AnimationUtils.loadAnimation(context, R.anim.logo_animation);
        ivLogo.startAnimation(logoAnimation);

        // setting maximal screen brightness
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // 1 is the top of the 0 to 1 brightness range. It applies only to this window.
        layoutParams.screenBrightness = 1;
        getWindow().setAttributes(layoutParams);


    }

    private void setLogo(ImageView ivLogo) {
        if (ticket.service.equals(SERVICE_NAME_POOLS)) {
            ivLogo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.zuk_logo));
        } else {
            ivLogo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.logo_city));
        }
    }

    /**
     * onPreExecute hides the ticket view and shows a progress dialog. doInBackground builds the QR
     * bitmap. onPostExecute fills in the views and then shows them.
     */
    private class LoadTicket extends AsyncTask<Void, Void, Bitmap> {

        @Override
        protected void onPreExecute() {
            findViewById(R.id.ticket_scrollview).setVisibility(View.INVISIBLE);
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.show();
            database.open();
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            return generateQrCode(ticket.qr);
        }

        @Override
        protected void onPostExecute(final Bitmap qrCodeImageBitmap) {
            ImageView qrCodeImageView = (ImageView) findViewById(R.id.ticket_qr);
            qrCodeImageView.setImageBitmap(qrCodeImageBitmap);

            TextView ticketToken = (TextView) findViewById(R.id.ticket_token);
            // When extraData is present it is shown in larger 25sp text. Otherwise the daily code
            // is shown.
            if (ticket.extraData != null) {
                ticketToken.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                ticketToken.setText(ticket.extraData);
            } else {
                ticketToken.setText(String.valueOf(ticket.dailyCode));
            }

            displayDetails(ticket);

            findViewById(R.id.ticket_scrollview).setVisibility(View.VISIBLE);
            progressDialog.dismiss();

            database.close();

        }

        private void displayDetails(Ticket ticket) {

            // The block request uses the saved user token and the ticket hash. Its outcome arrives
            // later through startBlockingTicketTimer or showErrorMessage.
            new BlockTicket(TicketActivity.this)
                    .execute(UserPreferences.getToken(TicketActivity.this), ticket.hash);

            TableLayout layout = (TableLayout) findViewById(R.id.ticket_details_table_layout);
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            View detailRowView;
            TextView detailLabelTextView;
            TextView detailValueTextView;
            // one table row per ticket detail
            for (Ticket.TicketDetail detail : ticket.ticketDetails) {
                detailRowView = layoutInflater.inflate(R.layout.ticket_detail_row_item, null);
                detailLabelTextView = (TextView) detailRowView.findViewById(R.id.ticket_detail_label_text_view);
                detailLabelTextView.setText(detail.getLabel());
                // The factory picks a formatter to suit each detail, and that formatter produces
                // the value text.
                TicketDetailFormatter ticketDetailFormatter = TicketDetailFormatterFactory.createFor(detail);
                detailValueTextView = (TextView) detailRowView.findViewById(R.id.ticket_detail_value_text_view);
                detailValueTextView.setText(ticketDetailFormatter.format(detail));
                layout.addView(detailRowView);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        onViewResumed();
    }

    @Override
    public void onBackPressed() {
        // The timer is stopped first so it cannot call finish after the user has already left.
        cancelTimer();

        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        cancelTimer();
        super.onDestroy();
    }

    @Override
    public void startBlockingTicketTimer(long expirationTimeSeconds) {
        if (countDownTimerController != null) {
            // The server time is given in seconds, so 120 becomes 120000 ms.
            long expirationTimeMillis = TimeUnit.SECONDS.toMillis(expirationTimeSeconds);

            countDownTimerController.start(expirationTimeMillis);
        }
    }

    /**
     * Runs when the countdown ends. Nulling the controller makes a later cancelTimer do nothing.
     */
    public void closeActivityWhenTimeOut() {
        blockingTimeExpired = true;

        countDownTimerController = null;

        finish();
    }

    @Override
    public void showErrorMessage(String message) {
        // A null or empty message shows no toast, but the activity still closes.
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }

        finish();
    }

    private void cancelTimer() {
        // Null once the time ran out or an earlier Back cancelled it.
        if (countDownTimerController != null) {
            countDownTimerController.stop();
        }
        countDownTimerController = null;
    }

    private void onViewResumed() {
        if (blockingTimeExpired) {
            finish();
        }
    }

    public Bitmap generateQrCode(String content) {
        QRCodeWriter writer = new QRCodeWriter();

        // generating QR code image bitmap dimension is 90% of the screen width
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        // On a screen 1080 px wide the QR target size is 972 px.
        float ticketImageWidthRatio = 0.90f;
        float qrSize = width * ticketImageWidthRatio;

        int qrWidth = (int) qrSize;
        int qrHeight = (int) qrSize;

        Bitmap qrBitmap = null;
        try {
            Map<EncodeHintType, Object> hintsMap = new HashMap<EncodeHintType, Object>(1);
            hintsMap.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            // Error-correction level L is the lowest level, so the same content needs fewer
            // modules.
            hintsMap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);

            BitMatrix bitMatrix = writer.encode(content, BarcodeFormat.QR_CODE, qrWidth, qrHeight, hintsMap);
            // The bitmap takes the matrix's own dimensions so the loops cover exactly the cells
            // that were encoded.
            qrWidth = bitMatrix.getWidth();
            qrHeight = bitMatrix.getHeight();

            // RGB_565 has no alpha channel, and each pixel is set to either black or white.
            qrBitmap = Bitmap.createBitmap(qrWidth, qrHeight, Bitmap.Config.RGB_565);
            for (int x = 0; x < qrWidth; x++) {
                for (int y = 0; y < qrHeight; y++) {
                    qrBitmap.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
        } catch (WriterException e) {
            // When encoding fails the bitmap stays null, and null is returned.
            e.printStackTrace();
        }
        return qrBitmap;
    }

    private JSONObject readBuyData(String url) {
        JSONObject jBuyData = new JSONObject();
        String queryRaw = null;

        try {
            URI uri = new URI(url);
            queryRaw = uri.getQuery();
            queryRaw = queryRaw.replace("%20", " ").replace("+", " ");
            String[] parameters = queryRaw.split("&");
            for (String param : parameters) {
                String[] p = param.split("=");
                if (p[0].contains("linii")) {
                    jBuyData.put(p[0], p[1]);
                }
            }

        } catch (URISyntaxException | JSONException e) {
            e.printStackTrace();
        }

        return jBuyData;
    }

}
