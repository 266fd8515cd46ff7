/*
 * Pages through a string array of tutorial texts with back and next buttons and keeps the current
 * page index when the activity is recreated. showPage is the one place that sets the index and
 * updates the text, the page counter and both buttons; next on the last page finishes the
 * activity.
 */
package pl.talrirel.mkm.tutorial;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import pl.talrirel.mkm.MKMActivity;
import pl.talrirel.mkm.R;

/**
 * A few pages on how to use the app, paged with back and next; next on the last page closes it.
 */
public class TutorialActivity extends MKMActivity {

    private String[] pages;
    private int page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);

        pages = getResources().getStringArray(R.array.tutorial_pages);
        // Restoring the saved index keeps the same page after the activity is recreated, e.g. on
        // rotation.
        if (savedInstanceState != null) page = savedInstanceState.getInt("PAGE");

        // showPage disables this button on page 0, so page - 1 never goes below 0.
        findViewById(R.id.tutorial_previous).setOnClickListener(v -> showPage(page - 1));
        findViewById(R.id.tutorial_next).setOnClickListener(v -> {
            // On the last page, next closes the activity instead of moving past the end of the
            // array.
            if (page == pages.length - 1) finish();
            else showPage(page + 1);
        });
        showPage(page);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("PAGE", page);
    }

    private void showPage(int newPage) {
        page = newPage;
        ((TextView) findViewById(R.id.tutorial_text)).setText(pages[page]);
        ((TextView) findViewById(R.id.tutorial_page_number)).setText(getString(R.string.tutorial_page_number, page + 1, pages.length));
        findViewById(R.id.tutorial_previous).setEnabled(page > 0);
        ((Button) findViewById(R.id.tutorial_next)).setText(page == pages.length - 1 ? R.string.tutorial_finish : R.string.next);
    }
}
