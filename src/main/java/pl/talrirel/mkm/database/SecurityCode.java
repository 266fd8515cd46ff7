package pl.talrirel.mkm.database;

import java.util.Date;

/**
 * A security code and the time span in which it is valid.
 */
public class SecurityCode {

    public int id;
    public String code;
    public Date dateStart;
    public Date dateEnd;

    public SecurityCode(int id) {
        this.id = id;
        this.code = "";
    }

    /**
     * 0 stands for no date, as in Ticket.
     */
    public long getDateStartMillis() {
        return this.dateStart != null ? this.dateStart.getTime() : 0;
    }

    public void setStartTime(long dateStartMillis) {
        this.dateStart = dateStartMillis > 0 ? new Date(dateStartMillis) : null;
    }

    public long getDateEndMillis() {
        return this.dateEnd != null ? this.dateEnd.getTime() : 0;
    }

    public void setEndTime(long dateEndMillis) {
        this.dateEnd = dateEndMillis > 0 ? new Date(dateEndMillis) : null;
    }
}
