/*
 * Opens a web page in a WebView, titled with the page name. newIntent passes both the URL and the
 * name as extras. A progress dialog shows just before loading and is dismissed when the page
 * finishes or the activity is destroyed. With no URL extra, nothing loads and the dialog never
 * appears. The toolbar's home item goes back.
 */
package pl.talrirel.mkmparking.webview;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import pl.talrirel.mkmparking.R;

public class WebViewActivity extends AppCompatActivity {
    /**
     * Extra keys that newIntent writes and onCreate reads.
     */
    public final static String URL = "URL";
    public final static String NAME = "NAME";

    private ProgressDialog progressDialog;

    public static Intent newIntent(Context context, String url, String name) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(WebViewActivity.URL, url);
        intent.putExtra(WebViewActivity.NAME, name);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this call comes
        // first.
        requestWindowFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.activity_web_view);
        setProgressBarVisibility(true);
        prepareProgressDialog();

        Intent intent = getIntent();
        String webViewUrl = intent.getStringExtra(URL);
        String webViewTitle = intent.getStringExtra(NAME);
        // Without a name extra, the activity keeps its default title.
        if (webViewTitle != null) {
            setTitle(webViewTitle);
        }
        setToolbar();

        if (webViewUrl != null) {
            progressDialog.show();
            WebView webView = getWebView();
            setClientToWebView(webView);
            webView.loadUrl(webViewUrl);
        }
    }

    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Once the toolbar is the support action bar, clicks on this icon reach
        // onOptionsItemSelected as android.R.id.home.
        toolbar.setNavigationIcon(R.mipmap.ik_wstecz);
        setSupportActionBar(toolbar);
    }

    private void prepareProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));
    }

    private void setClientToWebView(WebView webView) {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // onPageFinished can fire more than once, for example on redirects or later
                // navigation. The isShowing check turns the later calls into no-ops.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    private WebView getWebView() {
        WebView webView = findViewById(R.id.webview);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.getSettings().setBuiltInZoomControls(true);
        // A wide viewport with overview mode lays the page out at its own width, then zooms out to
        // fit the screen. The UTF-8 default applies only to pages that declare no encoding.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        return webView;
    }

    @Override
    protected void onDestroy() {
        // A page still loading leaves the dialog showing; its window must not outlive the activity.
        progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        // Only the home item is handled, yet true is returned for every item, so no selection
        // reaches any later handler.
        switch (id) {
            case android.R.id.home:
                super.onBackPressed();
                break;

        }
        return true;
    }
}
