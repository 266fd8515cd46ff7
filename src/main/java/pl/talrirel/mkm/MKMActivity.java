package pl.talrirel.mkm;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import pl.talrirel.mkm.utils.Tools;

/**
 * Base of the app's screens: the front one receives the Tools alerts.
 */
public class MKMActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tools.setActivityContext(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Tools.setActivityContext(this);
    }

    /**
     * Called when a Tools alert shown on this activity is closed.
     */
    public void onAlertDialogClose() {
    }

    /**
     * The toolbar's up arrow goes back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
