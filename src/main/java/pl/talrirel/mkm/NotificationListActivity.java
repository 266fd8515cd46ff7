/*
 * Reads all stored notifications from the local database, sorts them newest first and lists them,
 * drawing unread titles in bold. Tapping a row marks the notification read in the database if it
 * was unread and shows its title and details in a dialog. The activity's notifications list is the
 * adapter's backing list, so changes to it appear after notifyDataSetChanged.
 */
package pl.talrirel.mkm;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import pl.talrirel.mkm.database.MKMDbAdapter;
import pl.talrirel.mkm.database.Notification;
import pl.talrirel.mkm.utils.Tools;

/**
 * The stored notifications, newest first; unread ones in bold. Opening one shows its text and
 * marks it read.
 */
public class NotificationListActivity extends MKMActivity {

    /**
     * Backing list of the adapter; cleared and refilled in place so the adapter keeps seeing the
     * same object.
     */
    private final ArrayList<Notification> notifications = new ArrayList<>();
    private NotificationArrayAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ik_wstecz);
        getSupportActionBar().setTitle(R.string.navigation_drawer_notifications);

        ListView listView = (ListView) findViewById(R.id.notification_listview);
        listView.setEmptyView(findViewById(R.id.notification_empty));
        adapter = new NotificationArrayAdapter(this);
        listView.setAdapter(adapter);
        // The row position indexes notifications directly, which holds because the list has no
        // headers and the adapter wraps this same list.
        listView.setOnItemClickListener((parent, view, position, id) -> openNotification(notifications.get(position)));

        loadNotifications();
    }

    private void loadNotifications() {
        MKMDbAdapter database = new MKMDbAdapter(this);
        // The database is opened only for the read and closed before sorting.
        database.open();
        notifications.clear();
        notifications.addAll(database.getAllNotifications());
        database.close();
        Collections.sort(notifications, new Comparator<Notification>() {
            @Override
            public int compare(Notification a, Notification b) {
                // Arguments are swapped for descending order: a notification at 2000 ms sorts
                // before one at 1000 ms.
                return Long.compare(b.getDateMillis(), a.getDateMillis());
            }
        });
        adapter.notifyDataSetChanged();
    }

    private void openNotification(Notification notification) {
        // Only the first opening writes to the database; later ones just show the dialog.
        if (!notification.readed) {
            notification.readed = true;
            MKMDbAdapter database = new MKMDbAdapter(this);
            database.open();
            database.insertOrUpdateNotification(notification);
            database.close();
            // Redraws the row so its title turns from bold to normal.
            adapter.notifyDataSetChanged();
        }
        new AlertDialog.Builder(this)
                .setTitle(notification.title)
                .setMessage(notification.details)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    private class NotificationArrayAdapter extends ArrayAdapter<Notification> {
        NotificationArrayAdapter(Context context) {
            super(context, R.layout.notification_list_item, notifications);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when given one, so every shown field must be set below.
            View row = convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(R.layout.notification_list_item, parent, false);
            Notification notification = getItem(position);
            TextView title = (TextView) row.findViewById(R.id.notification_title);
            title.setText(notification.title);
            title.setTypeface(null, notification.readed ? Typeface.NORMAL : Typeface.BOLD);
            ((TextView) row.findViewById(R.id.notification_date)).setText(
                    notification.date != null ? Tools.TIME_AND_DATE_FORMAT.format(notification.date) : "");
            return row;
        }
    }
}
