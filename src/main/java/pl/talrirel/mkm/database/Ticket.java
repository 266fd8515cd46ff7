/*
 * Holds one ticket's data in public fields and passes it between components as a Parcelable. Both
 * constructors start from the same defaults: empty strings, null dates and the REGULAR type. The
 * Parcel constructor then overwrites them in exactly the order writeToParcel writes. Helper
 * methods turn dates, flags, message fields, type and cancellation date into flat values and back,
 * and getStringPrice formats the integer price. TicketDetail holds one label, value and type row
 * filled by Gson.
 */
package pl.talrirel.mkm.database;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pl.talrirel.mkm.api.GetUserTickets;

public class Ticket implements Parcelable
{
    public int id;
    public boolean cancelled;
    public Date cancellation_date;
    public int cancel_possible;
    public int price;
    public String name;
    public GetUserTickets.TicketType type;
    public int dailyCode;
    public Date dateBuy;
    public Date dateStart;
    public Date dateEnd;
    public String hash;
    public String qr;

    public String explanations;
    public String service;
    public String extraData;
    public String activationData;
    public Boolean cemetery_ticket;
    public Boolean used;
    public String activationMessage;
    public ArrayList<String> messageFields;
    public List<TicketDetail> ticketDetails;

    public Ticket(){
        this.id = 0;
        this.cancelled = false;
        this.cancellation_date = null;
        this.cancel_possible = 0;
        this.price = 0;
        this.name = "";
        this.type = GetUserTickets.TicketType.REGULAR;
        this.dailyCode = 0;
        this.dateBuy = null;
        this.dateStart = null;
        this.dateEnd = null;
        this.hash = "";
        this.qr = "";
        this.explanations = "";
        this.service = "";
        this.extraData = "";
        this.activationData = "";
        this.cemetery_ticket = false;
        this.used = false;
        this.activationMessage = null;
        this.messageFields = new ArrayList<String>();
        this.ticketDetails = new ArrayList<>();
    }

    /**
     * The Parcelable contract requires this field; Android looks it up by this exact name to
     * rebuild Tickets from a Parcel.
     */
    public static final Parcelable.Creator<Ticket> CREATOR = new Parcelable.Creator<Ticket>() {
        @Override
        public Ticket createFromParcel(Parcel source) {
            return new Ticket(source);
        }

        @Override
        public Ticket[] newArray(int size) {
            return new Ticket[size];
        }
    };

    private Ticket(Parcel in) {
        this.id = 0;
        this.cancelled = false;
        this.cancellation_date = null;
        this.cancel_possible = 0;
        this.price = 0;
        this.name = "";
        this.type = GetUserTickets.TicketType.REGULAR;
        this.dailyCode = 0;
        this.dateBuy = null;
        this.dateStart = null;
        this.dateEnd = null;
        this.hash = "";
        this.qr = "";
        this.explanations = "";
        this.service = "";
        this.extraData = "";
        this.activationData = "";
        this.cemetery_ticket = false;
        this.used = false;
        this.activationMessage = null;
        this.messageFields = new ArrayList<String>();
        this.ticketDetails = new ArrayList<>();
        // Reads must mirror writeToParcel in order and encoding: cemetery_ticket is read as an int
        // and used as a byte because that is how they were written. Reordering either side shifts
        // every later field.
        this.id = in.readInt();
        this.cancelled = in.readInt() != 0;
        this.cancellation_date = (Date) in.readSerializable();
        this.cancel_possible = in.readInt();
        this.price = in.readInt();
        this.name = in.readString();
        this.type = (GetUserTickets.TicketType) in.readSerializable();
        this.dailyCode = in.readInt();
        this.dateBuy = (Date) in.readSerializable();
        this.dateStart = (Date) in.readSerializable();
        this.dateEnd = (Date) in.readSerializable();
        this.hash = in.readString();
        this.qr = in.readString();
        this.explanations = in.readString();
        this.service = in.readString();
        this.extraData = in.readString();
        this.activationData = in.readString();
        this.cemetery_ticket = in.readInt() != 0;
        this.used = in.readByte() != 0;
        this.activationMessage = in.readString();
        this.messageFields = (ArrayList<String>) in.readSerializable();
        // readArrayList reads back the length-prefixed values that writeArray stored, resolving
        // elements with TicketDetail's class loader.
        this.ticketDetails = in.readArrayList(TicketDetail.class.getClassLoader());
    }

    public String getTypeString() {
        return type.toString();
    }

    public void setType(String type) {
        switch (type) {
            case "REGULAR":
                this.type = GetUserTickets.TicketType.REGULAR;
                break;
            case "REDUCED":
                this.type = GetUserTickets.TicketType.REDUCED;
                break;
            case "SEASON_REGULAR":
                this.type = GetUserTickets.TicketType.SEASON_REGULAR;
                break;
            case "SEASON_REDUCED":
                this.type = GetUserTickets.TicketType.SEASON_REDUCED;
                break;
            // Accepts the enum constant names, as returned by getTypeString. Any other text leaves
            // the current type unchanged.
            default:
                break;
        }
    }

    public long getDateBuyMillis()
    {
        // A missing date reads as 0, and setBuyTime turns 0 or any negative value back into null,
        // so the pair round-trips.
        return this.dateBuy != null ? this.dateBuy.getTime() : 0;
    }

    public void setBuyTime(long dateBuyMillis)
    {
        if(dateBuyMillis > 0) {
            this.dateBuy = new Date(dateBuyMillis);
        } else {
            this.dateBuy = null;
        }
    }

    public long getDateStartMillis()
    {
        // Same 0-for-null convention as getDateBuyMillis and setBuyTime.
        return this.dateStart != null ? this.dateStart.getTime() : 0;
    }

    public void setStartTime(long dateStartMillis)
    {
        if(dateStartMillis > 0) {
            this.dateStart = new Date(dateStartMillis);
        } else {
            this.dateStart = null;
        }
    }

    public long getDateEndMillis()
    {
        return this.dateEnd != null ? this.dateEnd.getTime() : 0;
    }

    public void setEndTime(long dateEndMillis)
    {
        if(dateEndMillis > 0) {
            this.dateEnd = new Date(dateEndMillis);
        } else {
            this.dateEnd = null;
        }
    }

    public int getUsedInt()
    {
        return this.used ? 1 : 0;
    }

    public int getCemeteryTicketInt() {
        return this.cemetery_ticket ? 1 :0;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public String getMessageFieldsString() {

        String result = "";

        // Each field gets a trailing separator: ["a","b"] gives "a;b;" and an empty list gives "".
        for (String field : messageFields) {
            result += field + ";";
        }

        return result;
    }

    public void setMessageFields(String fields) {
        // A fresh list is always created, so null or "" leaves it empty instead of keeping old
        // entries.
        messageFields = new ArrayList<>();
        if(fields != null && fields.length()>0) {
            // split drops trailing empty strings, so "a;b;" yields ["a","b"] without an empty
            // entry. A field that contains ";" comes back split in two.
            String[] custom_msg_details = fields.split(";");
            for (int m = 0; m < custom_msg_details.length; m++) {
                messageFields.add(custom_msg_details[m]);
            }
        }
    }

    public void setCancellation_date(String cancellationDate) {

        // Null input, or text that does not match the pattern, leaves the current date unchanged.
        // The pattern is the same one TicketParser and getStringCancellationDate use, so those
        // strings round-trip.
        if(cancellationDate != null) {
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            try {

                this.cancellation_date = dateFormat.parse(cancellationDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    public String getStringCancellationDate() {

        if(this.cancellation_date != null) {
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return dateFormat.format(this.cancellation_date);
        }else{
            return null;
        }
    }

    public String getStringPrice() {

        String priceString = String.valueOf(this.price);
        // price is stored in grosze; pad so there is always a whole part and two decimal digits
        while (priceString.length() < 3) {
            priceString = "0" + priceString;
        }
        String result = "";

        // After padding, 5 becomes "005" and gives "0,05 zł", and 1250 gives "12,50 zł".
        result += priceString.substring(0, priceString.length()-2);
        result += ",";
        result += priceString.substring(priceString.length()-2, priceString.length());
        result += " zł";

        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The order and encoding here must match the Parcel constructor field by field.
        dest.writeInt(this.id);
        dest.writeInt(this.cancelled ? 1 : 0);
        dest.writeSerializable(this.cancellation_date);
        dest.writeInt(this.cancel_possible);
        dest.writeInt(this.price);
        dest.writeString(this.name);
        dest.writeSerializable(this.type);
        dest.writeInt(this.dailyCode);
        dest.writeSerializable(this.dateBuy);
        dest.writeSerializable(this.dateStart);
        dest.writeSerializable(this.dateEnd);
        dest.writeString(this.hash);
        dest.writeString(this.qr);
        dest.writeString(this.explanations);
        dest.writeString(this.service);
        dest.writeString(this.extraData);
        dest.writeString(this.activationData);
        dest.writeInt(this.getCemeteryTicketInt());
        dest.writeByte((byte) (this.used ? 1 : 0));
        dest.writeString(this.activationMessage);
        dest.writeSerializable(this.messageFields);
        dest.writeArray(ticketDetails.toArray());
    }

    /**
     * Inner, non-static class whose fields Gson sets in TicketParser from each ticketDetails
     * object; type tells how value should be read.
     */
    public class TicketDetail implements Serializable {

        private static final String TYPE_TEXT = "text";
        private static final String TYPE_TIMESTAMP = "timestamp";
        private static final String TYPE_CURRENCY = "currency";

        private String label;
        private String value;
        private String type;

        public boolean isTimestamp() {
            return isType(TYPE_TIMESTAMP);
        }

        public boolean isText() {
            return isType(TYPE_TEXT);
        }
        public boolean isCurrency() {
            return isType(TYPE_CURRENCY);
        }

        private boolean isType(String type) {
            // Comparing from the constant means a null type matches nothing instead of throwing.
            // Case is ignored, so "Timestamp" counts as a timestamp.
            return type.equalsIgnoreCase(this.type);
        }

        public String getLabel() {
            return label;
        }

        public String getTextValue() {
            return value;
        }

        public int getIntValue()
        {
            // value is stored as text, and non-numeric text throws NumberFormatException.
            return Integer.parseInt(getTextValue());
        }

        public long getLongValue()
        {
            return Long.parseLong(getTextValue());
        }
    }
}
