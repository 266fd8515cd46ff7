/*
 * For each ticket passed in, looks up a stored notification with the ticket's id and, when there
 * is none, stores one and posts a system notification that opens the notifications list.
 * scheduleSeasonTicketNotifications opens the database, reads the stored notifications once before
 * the loop and closes the database after it. post builds and shows each system notification.
 */
package pl.talrirel.mkm.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import java.util.ArrayList;

import pl.talrirel.mkm.NotificationListActivity;
import pl.talrirel.mkm.R;
import pl.talrirel.mkm.database.MKMDbAdapter;
import pl.talrirel.mkm.database.Notification;
import pl.talrirel.mkm.database.Ticket;
import pl.talrirel.mkm.utils.Tools;

/**
 * Reminds of season tickets that end soon: once per ticket it stores a notification (shown in the
 * notifications list) and posts a system notification. The notification id is the ticket id.
 */
public class NotificationHelper {

    private static final String CHANNEL_ID = "season_tickets";

    public NotificationHelper() {
    }

    /**
     * Which tickets are due is decided by the caller; this method only skips ids that are already
     * stored, so a ticket id is reminded of at most once across calls.
     */
    public void scheduleSeasonTicketNotifications(Context context, ArrayList<Ticket> tickets) {
        MKMDbAdapter database = new MKMDbAdapter(context);
        database.open();
        ArrayList<Notification> stored = database.getAllNotifications();
        for (Ticket ticket : tickets) {
            boolean alreadyNotified = false;
            for (Notification notification : stored) {
                // Matching is by id alone, so any stored notification with the ticket's id
                // suppresses a new one, whether or not it has been read.
                if (notification.id == ticket.id) {
                    alreadyNotified = true;
                    break;
                }
            }
            if (alreadyNotified) continue;

            Notification notification = new Notification(ticket.id);
            notification.title = context.getString(R.string.season_ticket_ending_title);
            // The ticket name and its end date fill the placeholders of the details string, with
            // the date formatted by TIME_AND_DATE_FORMAT.
            notification.details = context.getString(R.string.season_ticket_ending_details,
                    ticket.name, Tools.TIME_AND_DATE_FORMAT.format(ticket.dateEnd));
            // The notification is dated when it is created, not by the ticket's end.
            notification.setDateTime(System.currentTimeMillis());
            // Storing before posting records the id, so later calls skip this ticket even if post
            // returns early.
            database.insertOrUpdateNotification(notification);
            post(context, notification);
        }
        database.close();
    }

    private void post(Context context, Notification notification) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without a NotificationManager nothing is shown, although the notification is already
        // stored.
        if (manager == null) return;
        // Channels exist only from Android 8.0; creating a channel with an existing id does not
        // add a second one, so this is repeated on every post.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.season_ticket_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Using the notification id as the request code gives each ticket its own PendingIntent,
        // so FLAG_UPDATE_CURRENT does not overwrite another ticket's intent.
        PendingIntent openList = PendingIntent.getActivity(context, notification.id,
                new Intent(context, NotificationListActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(notification.title)
                .setContentText(notification.details)
                .setContentIntent(openList)
                .setAutoCancel(true);
        // Posting under the ticket id makes a repeated post for the same ticket replace the
        // earlier notification instead of adding another.
        manager.notify(notification.id, builder.build());
    }
}
