package pl.talrirel.mkm.database;

import java.util.Date;

/**
 * A message shown in the notifications list; readed is false until the user opens it.
 */
public class Notification {

    public int id;
    public String title;
    public String details;
    public Date date;
    public boolean readed;

    public Notification(int id) {
        this.id = id;
        this.title = "";
        this.details = "";
        this.readed = false;
    }

    public long getDateMillis() {
        return this.date != null ? this.date.getTime() : 0;
    }

    public void setDateTime(long dateMillis) {
        this.date = dateMillis > 0 ? new Date(dateMillis) : null;
    }

    public int getReadedInt() {
        return this.readed ? 1 : 0;
    }
}
