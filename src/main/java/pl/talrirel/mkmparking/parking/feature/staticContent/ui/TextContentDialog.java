/*
 * Dialog fragment that shows a piece of HTML content, fetched by id, under an icon and a title,
 * and acts as the passive view for the presenter. newInstance stores the id, title and icon in the
 * arguments. onCreate reads them back and injects the presenter through a subcomponent built with
 * this dialog and the id. onCreateDialog inflates the layout and binds the views. The presenter is
 * attached in onResume and detached in onPause, and it switches the dialog between the loading,
 * content and error states.
 */
package pl.talrirel.mkmparking.parking.feature.staticContent.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.base.Preconditions;

import javax.inject.Inject;

import pl.talrirel.mkmparking.R;
import pl.talrirel.mkmparking.app.ParkingApp;

public class TextContentDialog extends DialogFragment implements TextContentDialogContract.View {

    private static final String ARG_CONTENT_ID = "CONTENT_ID";
    private static final String ARG_ICON_RESOURCE_ID = "ICON_RESOURCE_ID";
    private static final String ARG_TITLE = "TITLE";

    /**
     * A null title or contentId fails at once with NullPointerException from Guava's checkNotNull,
     * before the dialog is ever shown; the icon id is stored without any check.
     */
    public static TextContentDialog newInstance(@DrawableRes int iconResId, String title, String contentId) {
        TextContentDialog textContentDialog = new TextContentDialog();

        Bundle args = new Bundle();
        args.putString(ARG_CONTENT_ID, Preconditions.checkNotNull(contentId));
        args.putString(ARG_TITLE, Preconditions.checkNotNull(title));
        args.putInt(ARG_ICON_RESOURCE_ID, iconResId);
        textContentDialog.setArguments(args);

        return textContentDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() is null if the fragment was not created through newInstance, and then
        // these reads throw NullPointerException.
        String contentId = getArguments().getString(ARG_CONTENT_ID);

        title = getArguments().getString(ARG_TITLE);
        iconResId = getArguments().getInt(ARG_ICON_RESOURCE_ID);

        // Injection must finish here, before onCreateDialog wires the retry button and onResume
        // attaches the view, because both of them use presenter.
        ParkingApp.getApp()
                .getAppComponent()
                .plus(new TextContentDialogModule(this, contentId))
                .inject(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Inflated without a parent and then handed to the builder. Every id looked up below must
        // exist in text_content_dialog: a missing one gives null, and the later calls on it fail.
        View view = getActivity().getLayoutInflater().inflate(R.layout.text_content_dialog, null);
        builder.setView(view);

        iconImageView = (ImageView) view.findViewById(R.id.icon_image_view);
        titleTextView = (TextView) view.findViewById(R.id.title_text_view);
        contentLoadingProgressBar = (ContentLoadingProgressBar) view.findViewById(R.id.content_loading_progress_bar);

        webView = (WebView) view.findViewById(R.id.webview);
        cannotLoadContentLayout = (RelativeLayout) view.findViewById(R.id.cannot_load_content_error_layout);
        tryAgainButton = (Button) view.findViewById(R.id.try_again_button);

        // Icon and title come from the fields set in onCreate, which runs before onCreateDialog.
        setIcon(iconResId);
        setTitle(title);

        tryAgainButton.setOnClickListener((clickedView) -> {
            presenter.tryAgain();
        });

        return builder.create();
    }

    private void setIcon(@DrawableRes int iconResId) {
        iconImageView.setImageResource(iconResId);
    }

    private void setTitle(String title) {
        titleTextView.setText(title);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with detachView in onPause, so the view is attached again on each resume.
        presenter.attachView(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.detachView();
    }

    @Override
    public void showLoading() {
        // Hides both the error layout and the WebView, so the progress bar is the only state that
        // can appear.
        cannotLoadContentLayout.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
        contentLoadingProgressBar.show();
    }

    @Override
    public void showContent(String content) {
        // hide() also cancels a show that is still waiting for its delay.
        contentLoadingProgressBar.hide();

        cannotLoadContentLayout.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        webView.loadData(content, "text/html; charset=UTF-8", null);
    }

    @Override
    public void showCannotLoadError() {
        contentLoadingProgressBar.hide();

        // The reverse of showContent: the error layout with its retry button becomes the only
        // visible state.
        cannotLoadContentLayout.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
    }

    private ImageView iconImageView;
    private TextView titleTextView;
    private ContentLoadingProgressBar contentLoadingProgressBar;
    private RelativeLayout cannotLoadContentLayout;
    private WebView webView;
    private Button tryAgainButton;

    /**
     * Read from the arguments in onCreate and applied to the icon view in onCreateDialog.
     */
    public int iconResId;
    private String title;

    @Inject
    protected TextContentDialogContract.Presenter presenter;
}
