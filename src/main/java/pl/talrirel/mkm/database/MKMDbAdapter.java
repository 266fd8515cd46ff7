/*
 * Stores tickets, time-limited security codes and notifications in a local SQLite database through
 * one adapter object that owns a single SQLiteDatabase handle. Callers must call open() first. The
 * query and write methods catch and log any exception. On failure, or when the handle is missing
 * or closed, they return a neutral value such as -1, false, 0, null, an empty string or an empty
 * list. Writes turn model objects into ContentValues and insert with conflict replacement keyed on
 * the caller's own id, falling back to an update by id. Reads walk a cursor and rebuild model
 * objects mostly by column position, and the nested helper creates the three tables, dropping and
 * recreating them all on a version change.
 */
package pl.talrirel.mkm.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pl.talrirel.mkm.api.ActivateTicket;

/**
 * Each instance keeps its own helper and database handle. Create it with a Context, call open()
 * before any data method, and call close() when done.
 */
public class MKMDbAdapter {

    private static final String TAG = MKMDbAdapter.class.getName();
    
	/**
	 * Plain file name rather than a path, so SQLiteOpenHelper places it in the app's default
	 * database directory.
	 */
	private static final String DB_NAME = "database.db";
    /**
     * Raising this number makes onUpgrade drop and recreate every table on the next open, erasing
     * all stored tickets, codes and notifications.
     */
    private static final int DB_VERSION = 5;
    private static final String DB_TICKETS_TABLE = "tickets";
    private static final String DB_CODES_TABLE = "codes";
    private static final String DB_NOTIFICATIONS_TABLE = "notifications";

    /**
     * Declares columns in table order, which puts name before price. The reading projections put
     * price at 4 and name at 5, and the *_COLUMN indices follow the projection, not this
     * statement. _id has no AUTOINCREMENT, so ticket ids come from the Ticket objects.
     */
    private static final String DB_CREATE_TICKETS_TABLE = "CREATE TABLE "
            + DB_TICKETS_TABLE + "( _id INTEGER PRIMARY KEY, cancelled INTEGER, cancellation_date TEXT, cancel_possible INTEGER, name TEXT NOT NULL, price INTEGER, type TEXT NOT NULL, dailyCode INTEGER NOT NULL, dateBuy TEXT NOT NULL, dateStart INTEGER, dateEnd INTEGER, hash TEXT, qr TEXT, activationData TEXT, used INTEGER, activationMessage TEXT, messageFields TEXT,explanations TEXT, service TEXT, extra_data TEXT, cemetery_ticket INTEGER, ticket_details_json BLOB);";

    /**
     * The id column is AUTOINCREMENT, but insertOrUpdateSecurityCode puts code.id into the values,
     * so the row gets the caller's id as long as that value is not null.
     */
    private static final String DB_CREATE_CODES_TABLE = "CREATE TABLE "
            + DB_CODES_TABLE + "( _id INTEGER PRIMARY KEY AUTOINCREMENT, code TEXT NOT NULL, dateStart " +
            "INTEGER NOT NULL, dateEnd INTEGER NOT NULL);";
    
    /**
     * The readed flag is the only nullable column here; getUnreadNotificationsCount matches it
     * with readed=0, so a NULL flag is counted neither as read nor as unread.
     */
    private static final String DB_CREATE_NOTIFICATIONS_TABLE = "CREATE TABLE "
            + DB_NOTIFICATIONS_TABLE + "( _id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT NOT NULL, date " +
            "INTEGER NOT NULL, message TEXT NOT NULL, readed INTEGER);";
    
    /**
     * These drops run only in onUpgrade; IF EXISTS lets them succeed even if a table is missing.
     */
    private static final String DROP_TICKETS_TABLE = "DROP TABLE IF EXISTS " + DB_TICKETS_TABLE;
    private static final String DROP_CODES_TABLE = "DROP TABLE IF EXISTS " + DB_CODES_TABLE;
    private static final String DROP_NOTIFICATIONS_TABLE = "DROP TABLE IF EXISTS " + DB_NOTIFICATIONS_TABLE;
    
    /**
     * Column names for the codes table. _id is BaseColumns._ID, the same name the tickets and
     * notifications tables use for their keys.
     */
    public static final String C_KEY_ID = BaseColumns._ID;
    public static final String C_KEY_CODE = "code";
    public static final String C_KEY_DATE_START = "dateStart";
    public static final String C_KEY_DATE_END = "dateEnd";
    
    /**
     * Column names for the tickets table, used both to build ContentValues and to list the
     * projection for queries.
     */
    public static final String KEY_ID = BaseColumns._ID;
    public static final String KEY_CANCELLED = "cancelled";
    public static final String KEY_CANCELLATION_DATE = "cancellation_date";
    public static final String KEY_CANCEL_POSSIBLE = "cancel_possible";
    public static final String KEY_NAME = "name";
    public static final String KEY_PRICE = "price";
    public static final String KEY_TYPE = "type";
	public static final String KEY_DAILY_CODE = "dailyCode";
	public static final String KEY_DATE_BUY = "dateBuy";
	public static final String KEY_DATE_START = "dateStart";
	public static final String KEY_DATE_END = "dateEnd";
	public static final String KEY_HASH = "hash";
	public static final String KEY_QR = "qr";
	public static final String KEY_SERVICE = "service";
	public static final String KEY_EXTRA_DATA = "extra_data";
	public static final String KEY_ACTIVATION_DATA = "activationData";
	public static final String KEY_USED = "used";
	public static final String KEY_MESSAGE_FIELDS = "messageFields";
	public static final String KEY_QR_EXPLANATIONS = "explanations";
	public static final String KEY_CEMETERY_TICKET = "cemetery_ticket";
	public static final String KEY_ACTIVATION_MESSAGE = "activationMessage";
	public static final String KEY_TICKET_DETAILS_JSON = "ticket_details_json";
    
	/**
	 * Positions in the ticket query projection (ALL_COLUMNS and the local arrays in getAllTickets
	 * and getTicket), not in the CREATE statement. buildTicket reads by these numbers, so a
	 * projection change must shift them all. The *_OPTIONS strings repeat the type each column has
	 * in the CREATE statement.
	 */
	public static final int ID_COLUMN = 0;
	public static final String ID_OPTIONS = "INTEGER PRIMARY KEY";
	public static final int CANCELLED_COLUMN = 1;
	public static final String CANCELLED_OPTIONS = "INTEGER";
	public static final int CANCELLATION_DATE_COLUMN = 2;
	public static final String CANCELLATION_DATE_OPTIONS = "TEXT";
	public static final int CANCEL_POSSIBLE_COLUMN = 3;
	public static final String CANCEL_POSSIBLE_OPTIONS = "INTEGER";
	public static final int PRICE_COLUMN = 4;
	public static final String PRICE_OPTIONS = "INTEGER";
	public static final int NAME_COLUMN = 5;
	public static final String NAME_OPTIONS = "TEXT NOT NULL";
	public static final int TYPE_COLUMN = 6;
	public static final String TYPE_OPTIONS = "TEXT NOT NULL";
	public static final int DAILY_CODE_COLUMN = 7;
	public static final String DAILY_CODE_OPTIONS = "INTEGER NOT NULL";
	public static final int DATE_BUY_COLUMN = 8;
	public static final String DATE_BUY_OPTIONS = "TEXT NOT NULL";
	public static final int DATE_START_COLUMN = 9;
	public static final String DATE_START_OPTIONS = "INTEGER";
	public static final int DATE_END_COLUMN = 10;
	public static final String DATE_END_OPTIONS = "INTEGER";
	public static final int HASH_COLUMN = 11;
	public static final String HASH_OPTIONS = "TEXT";
	public static final int QR_COLUMN = 12;
	public static final String QR_OPTIONS = "TEXT";
	public static final int ACTIVATION_DATA_COLUMN = 13;
	public static final String ACTIVATION_DATA_OPTIONS = "TEXT";
	public static final int USED_COLUMN = 14;
	public static final String USED_OPTIONS = "INTEGER";
	/**
	 * Index 15 belongs to ACTIVATION_MESSAGE_COLUMN, declared a few lines below; the constants are
	 * not listed in index order.
	 */
	public static final int MESSAGE_FIELDS_COLUMN = 16;
	public static final String MESSAGE_FIELDS_OPTIONS = "TEXT";
	public static final int QR_EXPLANATIONS_COLUMN = 17;
	public static final String QR_EXPLANATIONS_FIELDS_OPTIONS = "TEXT";
	public static final int SERVICE_TICKET_COLUMN = 18;
	public static final String SERVICE_TICKET_FIELDS_OPTIONS = "TEXT";
	public static final int EXTRA_DATA_TICKET_COLUMN = 19;
	public static final String EXTRA_DATA_TICKET_FIELDS_OPTIONS = "TEXT";
	public static final int ACTIVATION_MESSAGE_COLUMN = 15;
	public static final String ACTIVATION_MESSAGE_OPTIONS = "TEXT";
	/**
	 * Neither of these two columns has an index constant; buildTicket finds both by name with
	 * getColumnIndex.
	 */
	public static final String CEMETERY_TICKET_FIELDS_OPTIONS = "INTEGER";
	public static final String TICKET_DETAILS_JSON_FIELDS_OPTIONS = "BLOB";
	
    /**
     * Match the projection order used by getActiveSecurityCode and getAllSecurityCodes: id, code,
     * dateStart, dateEnd.
     */
    public static final int C_ID_COLUMN = 0;
    public static final String C_ID_OPTIONS = "INTEGER PRIMARY KEY AUTOINCREMENT";
    public static final int C_CODE_COLUMN = 1;
    public static final String C_CODE_OPTIONS = "TEXT NOT NULL";
    public static final int C_DATE_START_COLUMN = 2;
    public static final String C_DATE_START_OPTIONS = "INTEGER NOT NULL";
    public static final int C_DATE_END_COLUMN = 3;
    public static final String C_DATE_END_OPTIONS = "INTEGER NOT NULL";

    /**
     * Column names for the notifications table; the message column holds Notification.details.
     */
    public static final String N_KEY_ID = BaseColumns._ID;
    public static final String N_KEY_TITLE = "title";
    public static final String N_KEY_DATE = "date";
    public static final String N_KEY_MESSAGE = "message";
    public static final String N_KEY_READED = "readed";
    
    /**
     * Match the projection order in getAllNotifications: id, title, date, message, readed.
     */
    public static final int N_ID_COLUMN = 0;
    public static final String N_ID_OPTIONS = "INTEGER PRIMARY KEY AUTOINCREMENT";
    public static final int N_TITLE_COLUMN = 1;
    public static final String N_TITLE_OPTIONS = "TEXT NOT NULL";
    public static final int N_DATE_COLUMN = 2;
    public static final String N_DATE_OPTIONS = "INTEGER NOT NULL";
    public static final int N_MESSAGE_COLUMN = 3;
    public static final String N_MESSAGE_OPTIONS = "TEXT NOT NULL";
    public static final int N_READED_COLUMN = 4;
    public static final String N_READED_OPTIONS = "INTEGER";
    
	/**
	 * Set by open(). Until then it is null, so data methods that check it return their neutral
	 * value, and insertTicket's null dereference is caught and logged.
	 */
	private SQLiteDatabase db;
	private Context context;
    /**
     * A new helper is built on every open() call.
     */
    private DatabaseHelper dbHelper;
    
    /**
     * Must keep the same order as the *_COLUMN indices, because buildTicket reads most fields by
     * position. The last two columns have no index constant. Ticket details and the cemetery flag
     * are looked up by name.
     */
    private static final String[] ALL_COLUMNS = new String[]{
            KEY_ID, KEY_CANCELLED, KEY_CANCELLATION_DATE, KEY_CANCEL_POSSIBLE,
            KEY_PRICE, KEY_NAME, KEY_TYPE, KEY_DAILY_CODE,  KEY_DATE_BUY,
            KEY_DATE_START, KEY_DATE_END, KEY_HASH, KEY_QR, KEY_ACTIVATION_DATA,
            KEY_USED, KEY_ACTIVATION_MESSAGE, KEY_MESSAGE_FIELDS, KEY_QR_EXPLANATIONS,
            KEY_SERVICE, KEY_EXTRA_DATA, KEY_CEMETERY_TICKET, KEY_TICKET_DETAILS_JSON
    };

	/**
	 * Only keeps the context; no database work happens until open().
	 */
	public MKMDbAdapter(Context context){
		this.context = context;
	}
	
	/**
	 * Tries a writable handle first. If that throws SQLException, it falls back to
	 * getReadableDatabase, after which writes fail inside the data methods and are logged rather
	 * than thrown. An exception from the fallback itself is not caught here. Returns this so
	 * construction and opening can be chained.
	 */
	public MKMDbAdapter open(){
        dbHelper = new DatabaseHelper(context, DB_NAME, null, DB_VERSION);
        try {
        	db = dbHelper.getWritableDatabase();
        } catch (SQLException e) {
        	db = dbHelper.getReadableDatabase();
        }
        return this;
	}

	/**
	 * Closes only the database handle, and only if it is open, so repeated calls do nothing.
	 */
	public void close() {
        try {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }catch (Exception e){
            Log.e(TAG, "EXCEPTION: " + e.getMessage());
            e.printStackTrace();
        }
	}

	/**
	 * Empties all three tables by reading each table into model objects and deleting them one id
	 * at a time. One exception stops the remaining steps, so later tables may be left untouched.
	 * Does nothing if open() has not run.
	 */
	public void cleanDatabase(){
        try {
            if (db != null && db.isOpen()) {
                //delete all tickets
                ArrayList<Ticket> tickets = getAllTickets();
                for (Ticket ticket : tickets) {
                    deleteTicket(ticket.id);
                }
                //delete all security codes
                ArrayList<SecurityCode> codes = getAllSecurityCodes();
                for (SecurityCode code : codes) {
                    deleteSecurityCode(code.id);
                }
                //delete all notifications
                ArrayList<Notification> notifications = getAllNotifications();
                for (Notification notification : notifications) {
                    deleteNotification(notification.id);
                }
            }
        }catch (Exception e){
            Log.e(TAG, "EXCEPTION: " + e.getMessage());
            e.printStackTrace();
        }
    }

    //TICKETS

	public void updateTickets(ArrayList<Ticket> ticketList){
		// Empties the table first, so tickets missing from ticketList are gone afterward. The
		// refill then upserts in list order, and a later ticket with the same id replaces an
		// earlier one.
		deleteTickets();
		insertTickets(ticketList);
	}
    
    /**
     * Each ticket goes through insertOrUpdateTicket, which swallows its own errors, so one bad
     * ticket does not stop the rest.
     */
    private void insertTickets(ArrayList<Ticket> ticketList) {
        for (Ticket ticket : ticketList) {
            insertOrUpdateTicket(ticket);
        }
    }
	
    /**
     * Writes with conflict replacement but, unlike insertOrUpdateTicket, does not check that the
     * handle is open and has no update fallback. Failures, including a null handle, are caught and
     * logged.
     */
    private void insertTicket(Ticket ticket) {
    	try {
	    	ContentValues values = createContentValues(ticket, 
	    			ticket.getDateStartMillis(), ticket.getDateEndMillis(), ticket.qr, ticket.activationData);
	    	db.insertWithOnConflict(DB_TICKETS_TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	    } catch (Exception e) {
            Log.e(TAG, "EXCEPTION: " + e.getMessage());
            e.printStackTrace();
	    }
    }

    /**
     * Shared guard for the bulk-delete helpers; the other methods repeat the same test inline.
     */
    private boolean isDbOpen() {
        return db != null && db.isOpen();
    }
    
    /**
     * Removes every stored code, one id at a time, from the list that getAllSecurityCodes returns.
     * If that read fails it yields an empty list, and nothing is deleted.
     */
    private void deleteSecurityCode(){
    	try {
	    	if (isDbOpen()) {
	    		ArrayList<SecurityCode> securityCodes = getAllSecurityCodes();
	    		for (SecurityCode code : securityCodes) {
	    			deleteSecurityCode(code.id);
	    		}
	    	}
    	}catch (Exception e){
            Log.e(TAG, "EXCEPTION: " + e.getMessage());
            e.printStackTrace();
        }
    }
    
	/**
	 * Deletes row by row from the snapshot returned by getAllTickets. An empty or failed read
	 * leaves the table unchanged.
	 */
	private void deleteTickets(){
    	try {
	        if (isDbOpen()) {
	            ArrayList<Ticket> tickets = getAllTickets();
	            for (Ticket ticket : tickets) {
	                deleteTicket(ticket.id);
	            }
	        }
    	}catch (Exception e){
            Log.e(TAG, "EXCEPTION: " + e.getMessage());
            e.printStackTrace();
        }
	}


    /**
     * Because KEY_ID is in the values, CONFLICT_REPLACE swaps out any existing row with the same
     * id, so one call works as insert or replace. It returns the new rowid, -1 if the handle is
     * closed or building the values throws, or the update count from the fallback below.
     */
    public long insertOrUpdateTicket(Ticket ticket){
    	long insertId = -1;
    	try {
	    	ContentValues values = createContentValues(ticket, 
	    			ticket.getDateStartMillis(), ticket.getDateEndMillis(), ticket.qr, ticket.activationData);
	    	if (db != null && db.isOpen()) {
	    		insertId = db.insertWithOnConflict(DB_TICKETS_TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	    		// insertWithOnConflict returns -1 when the insert fails. The retry updates by id,
	    		// and its result is the number of rows changed, e.g. 1 or 0, rather than a row id.
	    		if (insertId == -1) {
		    		String where = KEY_ID + "=" + ticket.id;
		    		insertId = db.update(DB_TICKETS_TABLE, values, where, null);
	    		}
	    	}
    	} catch (Exception e) {
            Log.e(TAG, "EXCEPTION: " + e.getMessage());
            e.printStackTrace();
        }
    	return insertId;
    }
    
    /**
     * Rewrites the ticket stored under this hash. It keeps the stored fields but takes dateStart,
     * dateEnd, qr and activationData from the activation response. It returns a row id, an update
     * count or -1, like insertOrUpdateTicket.
     */
    public long updateTicketActivation(String hash, ActivateTicket activation){
    	long insertId = -1;
    	try {
    		// If no ticket has this hash, getTicket returns null and createContentValues throws a
    		// NullPointerException. That is caught below, so the method returns -1 and writes
    		// nothing.
    		Ticket ticket = getTicket(hash);
	    	ContentValues values = createContentValues(ticket, 
	    			activation.getDateStartMillis(), activation.getDateEndMillis(), activation.qr, String.valueOf(activation.activationData));
	    	if (db != null && db.isOpen()) {
	    		insertId = db.insertWithOnConflict(DB_TICKETS_TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	    		if (insertId == -1) {
		    		String where = KEY_ID + "=" + ticket.id;
		    		insertId = db.update(DB_TICKETS_TABLE, values, where, null);
	    		}
	    	}
    	} catch (Exception e) {
            Log.e(TAG, "EXCEPTION: " + e.getMessage());
            e.printStackTrace();
        }
    	return insertId;
    }

    /**
     * Builds the full ticket row. Start, end, qr and activation data are parameters so that
     * updateTicketActivation can replace them while every other column comes from the stored
     * ticket.
     */
    private ContentValues createContentValues(Ticket ticket,
                                             long startTime, long endTime, String qr, String activationData) {
        ContentValues values = new ContentValues();
        // Including the id makes CONFLICT_REPLACE key on the primary key, which turns every insert
        // into an upsert.
        values.put(KEY_ID, ticket.id);
        values.put(KEY_CANCELLED, ticket.cancelled);
        values.put(KEY_CANCELLATION_DATE, ticket.getStringCancellationDate());
        values.put(KEY_CANCEL_POSSIBLE, ticket.cancel_possible);
        values.put(KEY_PRICE, ticket.price);
        values.put(KEY_NAME, ticket.name);
        values.put(KEY_TYPE, ticket.getTypeString());
        values.put(KEY_DAILY_CODE, ticket.dailyCode);
        values.put(KEY_DATE_BUY, ticket.getDateBuyMillis());
        values.put(KEY_DATE_START, startTime);
        values.put(KEY_DATE_END, endTime);
        values.put(KEY_HASH, ticket.hash);
        values.put(KEY_QR, qr);
        values.put(KEY_ACTIVATION_DATA, activationData);
        values.put(KEY_USED, ticket.getUsedInt());
        values.put(KEY_CEMETERY_TICKET, ticket.getCemeteryTicketInt());
        values.put(KEY_QR_EXPLANATIONS, ticket.explanations);
        values.put(KEY_SERVICE, ticket.service);
        values.put(KEY_EXTRA_DATA, ticket.extraData);
        values.put(KEY_ACTIVATION_MESSAGE, ticket.activationMessage);
        values.put(KEY_MESSAGE_FIELDS, ticket.getMessageFieldsString());
        // The detail list is stored as JSON text in the BLOB-declared column. buildTicket reads it
        // with getString and parses it back into an ArrayList of TicketDetail.
        values.put(KEY_TICKET_DETAILS_JSON, new Gson().toJson(ticket.ticketDetails));
        return values;
    }
    
    /**
     * Returns true only when at least one row with this id was removed. A missing id, a closed
     * handle or an exception returns false.
     */
    public boolean deleteTicket(long rowId) {
    	boolean deleteResult = false;
    	try {
	        String where = KEY_ID + "=" + rowId;
	        if (db != null && db.isOpen()) {
	        	deleteResult = db.delete(DB_TICKETS_TABLE, where, null) > 0;
	        }
    	} catch (Exception e) {
            Log.e(TAG, "EXCEPTION: " + e.getMessage());
            e.printStackTrace();
        }
        return deleteResult;
    }
    
    /**
     * Counts rows by fetching just the id column; returns 0 when the handle is closed or the query
     * fails.
     */
    public int getTicketsCount(){
    	int ticketsCount = 0;
    	try {
	        if (db != null && db.isOpen()) {
	    		String[] columns = new String[]{KEY_ID};
	            Cursor cursor = db.query(DB_TICKETS_TABLE, columns, null, null, null, null, null);
	            if (cursor != null) {
	            	ticketsCount = cursor.getCount();
	            	cursor.close();
	            }
	        }
    	} catch (Exception e) {
            Log.e(TAG, "EXCEPTION: " + e.getMessage());
            e.printStackTrace();
    	}
        return ticketsCount;
    }

    /**
     * Returns every stored ticket in the order the query yields them, or an empty list if the
     * database is closed or any row fails to build.
     */
    public ArrayList<Ticket> getAllTickets(){
    	ArrayList<Ticket> ticketList = new ArrayList<Ticket>();
    	try {
	        if (db != null && db.isOpen()) {
	    		// Same columns and order as ALL_COLUMNS; buildTicket depends on this order.
	    		String[] columns = new String[]{KEY_ID, KEY_CANCELLED, KEY_CANCELLATION_DATE, KEY_CANCEL_POSSIBLE, KEY_PRICE, 
	        			KEY_NAME, KEY_TYPE, KEY_DAILY_CODE,  
	        			KEY_DATE_BUY, KEY_DATE_START, KEY_DATE_END, KEY_HASH, KEY_QR, 
	        			KEY_ACTIVATION_DATA, KEY_USED,
	        			KEY_ACTIVATION_MESSAGE, KEY_MESSAGE_FIELDS, KEY_QR_EXPLANATIONS, KEY_SERVICE, KEY_EXTRA_DATA,
                        KEY_CEMETERY_TICKET, KEY_TICKET_DETAILS_JSON};
	            Cursor cursor = db.query(DB_TICKETS_TABLE, columns, null, null, null, null, null);
	            // moveToFirst returns false on an empty result, so an empty table skips the loop
	            // and yields an empty list.
	            if (cursor != null && cursor.moveToFirst()) {
	            	while (!cursor.isAfterLast()) {
	            		ticketList.add(buildTicket(cursor));
	            		cursor.moveToNext();
	            	}
	            }
	            cursor.close();
	        }
    	} catch (Exception e) {
            Log.e(TAG, "EXCEPTION: " + e.getMessage());
            e.printStackTrace();
    	}
        return ticketList;
    }

    /**
     * Picks unused, started season tickets whose end falls within the next 24 hours, computed
     * against the clock at the time of the call.
     */
    public ArrayList<Ticket> getEndingSeasonTickets() {
        ArrayList<Ticket> ticketList = new ArrayList<Ticket>();
        try {
            if (db != null && db.isOpen()) {
                // SQLite's LIKE ignores ASCII case by default, so any type string containing
                // season in any case matches, not just an exact SEASON value.
                Cursor cursor = db.query(DB_TICKETS_TABLE, ALL_COLUMNS, "type LIKE '%SEASON%'", null,
                        null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        Ticket ticket = buildTicket(cursor);
                        // Tickets already marked used, or whose dateStart is still null after
                        // buildTicket, are skipped before the time check.
                        if (!ticket.used && ticket.dateStart != null) {
                            long timeToEnd = ticket.getDateEndMillis() - System.currentTimeMillis();
                            // 1000*60*60*24 is 86,400,000 ms, one day, and fits in an int. A
                            // ticket ending 2 hours from now has timeToEnd 7,200,000 and is kept.
                            // One that ended a minute ago is negative, and one ending in 25 hours
                            // is 90,000,000, so both are dropped.
                            if (timeToEnd < 1000 * 60 * 60 * 24 && timeToEnd > 0) {
                                ticketList.add(ticket);
                            }
                        }
                        cursor.moveToNext();
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "EXCEPTION: " + e.getMessage());
            e.printStackTrace();
        }
        return ticketList;
    }

    /**
     * Looks up one ticket by primary key; returns null if none matches or the database is closed.
     */
    public Ticket getTicket(long rowId) {
    	Ticket ticket = null;
    	try {
	        if (db != null && db.isOpen()) {
	    		String[] columns = new String[]{KEY_ID, KEY_CANCELLED, KEY_CANCELLATION_DATE, KEY_CANCEL_POSSIBLE, KEY_PRICE, 
	        			KEY_NAME, KEY_TYPE, KEY_DAILY_CODE,  KEY_DATE_BUY, KEY_DATE_START, KEY_DATE_END, 
                        KEY_HASH, KEY_QR, KEY_ACTIVATION_DATA, KEY_USED,
                        KEY_ACTIVATION_MESSAGE, KEY_MESSAGE_FIELDS, KEY_QR_EXPLANATIONS,
                        KEY_SERVICE, KEY_EXTRA_DATA, KEY_CEMETERY_TICKET, KEY_TICKET_DETAILS_JSON};
	            // Safe to concatenate here because rowId is a long, so the clause is always a
	            // plain number comparison.
	            String where = KEY_ID + "=" + rowId;
	            Cursor cursor = db.query(DB_TICKETS_TABLE, columns, where, null, null, null, null);
	            if (cursor != null && cursor.moveToFirst()) {
	            	ticket = buildTicket(cursor);
	            }
	            cursor.close();
	        }
    	} catch (Exception e) {
            Log.e(TAG, "EXCEPTION: " + e.getMessage());
            e.printStackTrace();
        }
        return ticket;
    }

    /**
     * Looks up one ticket by its hash column through a bound argument. If several rows share the
     * hash, only the first the query returns is built.
     */
    public Ticket getTicket(String tktHash) {
    	Ticket ticket = null;
    	try {
	        if (db != null && db.isOpen()) {
	    		String[] columns = new String[]{KEY_ID, KEY_CANCELLED, KEY_CANCELLATION_DATE, KEY_CANCEL_POSSIBLE, KEY_PRICE,
	        			KEY_NAME, KEY_TYPE, KEY_DAILY_CODE,  KEY_DATE_BUY, 
	        			KEY_DATE_START, KEY_DATE_END, KEY_HASH, KEY_QR, 
	        			KEY_ACTIVATION_DATA, KEY_USED,
	        			KEY_ACTIVATION_MESSAGE, KEY_MESSAGE_FIELDS, KEY_QR_EXPLANATIONS, KEY_SERVICE, KEY_EXTRA_DATA,
                        KEY_CEMETERY_TICKET, KEY_TICKET_DETAILS_JSON};
	            String where = KEY_HASH + " = ?";
	            // String.valueOf on a null String yields the text null, so a null hash searches
	            // for that literal string rather than for a SQL NULL.
	            Cursor cursor = db.query(DB_TICKETS_TABLE, columns, where, new String[]{String.valueOf(tktHash)}, null, null, null);
	            if (cursor != null && cursor.moveToFirst()) {
	            	ticket = buildTicket(cursor);
	            }
	            cursor.close();
	        }
    	} catch (Exception e) {
            Log.e(TAG, "EXCEPTION: " + e.getMessage());
            e.printStackTrace();
        }
        return ticket;
    }

    /**
     * Reads the current cursor row into a new Ticket. The cursor must use the ALL_COLUMNS order,
     * because most fields are read by fixed index.
     */
    private Ticket buildTicket(Cursor cursor){
		Ticket ticket = new Ticket();
		ticket.id = cursor.getInt(ID_COLUMN);
		// Flags are stored as integers. cancelled counts as true for any non-zero value, while
		// used and cemetery_ticket need a positive value, so a stored -1 reads as cancelled but
		// not as used.
		ticket.cancelled = cursor.getInt(CANCELLED_COLUMN) != 0;
		ticket.setCancellation_date(cursor.getString(CANCELLATION_DATE_COLUMN));
		ticket.cancel_possible = cursor.getInt(CANCEL_POSSIBLE_COLUMN);
		ticket.price = cursor.getInt(PRICE_COLUMN);
		ticket.name = cursor.getString(NAME_COLUMN);
		ticket.setType(cursor.getString(TYPE_COLUMN));
		ticket.dailyCode = cursor.getInt(DAILY_CODE_COLUMN);
		ticket.setBuyTime(cursor.getLong(DATE_BUY_COLUMN));
		ticket.setStartTime(cursor.getLong(DATE_START_COLUMN));
		ticket.setEndTime(cursor.getLong(DATE_END_COLUMN));
		ticket.hash = cursor.getString(HASH_COLUMN);
		ticket.qr = cursor.getString(QR_COLUMN);
		ticket.explanations = cursor.getString(QR_EXPLANATIONS_COLUMN);
		ticket.service = cursor.getString(SERVICE_TICKET_COLUMN);
		ticket.extraData = cursor.getString(EXTRA_DATA_TICKET_COLUMN);
		ticket.activationData = cursor.getString(ACTIVATION_DATA_COLUMN);
        ticket.used = cursor.getInt(USED_COLUMN) > 0;
        // Found by name because no index constant exists for it; getColumnIndex works only because
        // the projection includes this column.
        ticket.cemetery_ticket = cursor.getInt(cursor.getColumnIndex(KEY_CEMETERY_TICKET)) > 0;
		ticket.activationMessage = cursor.getString(ACTIVATION_MESSAGE_COLUMN);
		ticket.setMessageFields(cursor.getString(MESSAGE_FIELDS_COLUMN));
        String json = cursor.getString(cursor.getColumnIndex(KEY_TICKET_DETAILS_JSON));
        // An empty or NULL JSON column gives an empty immutable list. Otherwise Gson parses the
        // text into a mutable ArrayList of TicketDetail.
        List<Ticket.TicketDetail> ticketDetails = TextUtils.isEmpty(json) ?
                Collections.emptyList() :
                new Gson().fromJson(
                        json, new TypeToken<ArrayList<Ticket.TicketDetail>>() {}.getType());
        ticket.ticketDetails = ticketDetails;
		return ticket;
	}
    
    //SECURITY CODES
    
    public void updateSecurityCodes(ArrayList<SecurityCode> codeList){
		// Upserts each code by id without clearing the table first, so codes missing from codeList
		// stay stored, unlike updateTickets.
		for(SecurityCode code : codeList){
			insertOrUpdateSecurityCode(code);
		}
	}
    
	/**
	 * Same upsert pattern as insertOrUpdateTicket: replace by id, fall back to an update by id,
	 * and return a rowid, an update count or -1.
	 */
	public long insertOrUpdateSecurityCode(SecurityCode code){
		long insertId = -1;
        try {
	        ContentValues values = new ContentValues();
	        values.put(C_KEY_ID, code.id);
	        values.put(C_KEY_CODE, code.code);
	        values.put(C_KEY_DATE_START, code.getDateStartMillis());
	        values.put(C_KEY_DATE_END, code.getDateEndMillis());
	        if (db != null && db.isOpen()) {
		        insertId = db.insertWithOnConflict(DB_CODES_TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		        if (insertId == -1) {
		    		String where = C_KEY_ID + "=" + code.id;
		    		insertId = db.update(DB_CODES_TABLE, values, where, null);
		        }
	        }
        } catch (Exception e) {
            Log.e(TAG, "EXCEPTION: " + e.getMessage());
            e.printStackTrace();
        }
        return insertId;
    }
	
	/**
	 * Returns the first stored code whose validity window contains the current time, or an empty
	 * string when none does, the database is closed or the query fails.
	 */
	public String getActiveSecurityCode(){
		String code = "";
		try {
	        if (db != null && db.isOpen()) {
	    		String[] columns = new String[]{C_KEY_ID, C_KEY_CODE, C_KEY_DATE_START, C_KEY_DATE_END};
	    		Cursor cursor= db.query(DB_CODES_TABLE, columns, null, null, null, null, null);
	            if (cursor != null && cursor.moveToFirst()) {
	            	while (!cursor.isAfterLast()) {
	                	long currentTime = System.currentTimeMillis();
	                	long startTime = cursor.getLong(C_DATE_START_COLUMN);
	                	long endTime = cursor.getLong(C_DATE_END_COLUMN);
	                	// Both bounds are exclusive. With start 1000 and end 2000, a current time
	                	// of 1500 matches, but 1000 or 2000 does not.
	                	if (currentTime > startTime && currentTime < endTime) {
	                		code = cursor.getString(C_CODE_COLUMN);
		                    break;
		                }
	            		cursor.moveToNext();
	            	}
	            }
	            cursor.close();
	        }
		} catch (Exception e) {
            Log.e(TAG, "EXCEPTION: " + e.getMessage());
            e.printStackTrace();
		}
		return code;
	}
	
    /**
     * Rebuilds every stored code with its id, text and time window; returns an empty list on a
     * closed database or an error.
     */
    public ArrayList<SecurityCode> getAllSecurityCodes() {
    	ArrayList<SecurityCode> codeList = new ArrayList<SecurityCode>();
    	try {
	        if (db != null && db.isOpen()) {
	    		String[] columns = new String[]{C_KEY_ID, C_KEY_CODE, C_KEY_DATE_START, C_KEY_DATE_END};
	            Cursor cursor = db.query(DB_CODES_TABLE, columns, null, null, null, null, null);
	            if (cursor != null && cursor.moveToFirst()) {
	            	while (!cursor.isAfterLast()) {
	            		SecurityCode code = new SecurityCode(cursor.getInt(C_ID_COLUMN));
	            		code.code = cursor.getString(C_CODE_COLUMN);
	    				code.setStartTime(cursor.getLong(C_DATE_START_COLUMN));
	    				code.setEndTime(cursor.getLong(C_DATE_END_COLUMN));
	    				codeList.add(code);
	            		cursor.moveToNext();
	            	}
	            }
	            cursor.close();
	        }
    	} catch (Exception e) {
            Log.e(TAG, "EXCEPTION: " + e.getMessage());
            e.printStackTrace();
    	}
        return codeList;
    }

	/**
	 * Returns true only when a codes row with this id was removed.
	 */
	public boolean deleteSecurityCode(long rowId) {
		boolean deleteResult = false;
		try {
	        String where = C_KEY_ID + "=" + rowId;
	        if (db != null && db.isOpen()) {
	        	deleteResult = db.delete(DB_CODES_TABLE, where, null) > 0;
	        }
		} catch (Exception e) {
            Log.e(TAG, "EXCEPTION: " + e.getMessage());
            e.printStackTrace();
		}
        return deleteResult;
    }
    
	//NOTIFICATIONS
	
	public long insertOrUpdateNotification(Notification notification) {
		// Writes one notification with replace-by-id and an update fallback, returning a rowid, an
		// update count or -1 like the other upserts.
		long insertId = -1;
		try {
	        ContentValues values = new ContentValues();
	        values.put(N_KEY_ID, notification.id);
	        values.put(N_KEY_TITLE, notification.title);
	        // The model's details field is stored in the message column.
	        values.put(N_KEY_MESSAGE, notification.details);
	        values.put(N_KEY_DATE, notification.getDateMillis());
	        values.put(N_KEY_READED, notification.getReadedInt());
	        if (db != null && db.isOpen()) {
		        insertId = db.insertWithOnConflict(DB_NOTIFICATIONS_TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		        if (insertId == -1) {
		    		String where = N_KEY_ID + "=" + notification.id;
		    		insertId = db.update(DB_NOTIFICATIONS_TABLE, values, where, null);
		        }
	        }
		} catch (Exception e) {
            Log.e(TAG, "EXCEPTION: " + e.getMessage());
            e.printStackTrace();
		}
        return insertId;
    }
	
	/**
	 * Counts rows whose readed flag is exactly 0. Returns 0 if the database is closed or the query
	 * fails.
	 */
	public int getUnreadNotificationsCount(){
		int unreadedNotifications = 0;
		try {
	        if (db != null && db.isOpen()) {
	    		String[] columns = new String[]{N_KEY_ID};
	            // In SQL, NULL=0 is not true, so rows with a NULL readed value are left out of the
	            // count.
	            Cursor cursor = db.query(DB_NOTIFICATIONS_TABLE, columns, N_KEY_READED+"=0", null, null, null, null);
	            if (cursor != null) { 
	            	unreadedNotifications = cursor.getCount();
	            	cursor.close();
	            }
	        }
		} catch (Exception e) {
            Log.e(TAG, "EXCEPTION: " + e.getMessage());
            e.printStackTrace();
		}
        return unreadedNotifications;
	}
	
    /**
     * Rebuilds every notification. A row counts as read only when its flag is positive, so a NULL
     * flag, which getInt returns as 0, reads as unread.
     */
    public ArrayList<Notification> getAllNotifications() {
    	ArrayList<Notification> notifications = new ArrayList<Notification>();
    	try {
	        if (db != null && db.isOpen()) {
	    		String[] columns = new String[]{N_KEY_ID, N_KEY_TITLE, N_KEY_DATE, N_KEY_MESSAGE, N_KEY_READED};
	            Cursor cursor = db.query(DB_NOTIFICATIONS_TABLE, columns, null, null, null, null, null);
	            if (cursor != null && cursor.moveToFirst()) {
	            	while (!cursor.isAfterLast()) {
	            		Notification notification = new Notification(cursor.getInt(N_ID_COLUMN));
	            		notification.title = cursor.getString(N_TITLE_COLUMN);
	            		notification.setDateTime(cursor.getLong(N_DATE_COLUMN));
	            		notification.details = cursor.getString(N_MESSAGE_COLUMN);
	            		// Any positive stored value counts as read, matching how getReadedInt
	            		// values are compared elsewhere.
	            		notification.readed = cursor.getInt(N_READED_COLUMN)>0;
	            		notifications.add(notification);
	            		cursor.moveToNext();
	            	}
	            }
	            cursor.close();
	        }
    	} catch (Exception e) {
            Log.e(TAG, "EXCEPTION: " + e.getMessage());
            e.printStackTrace();
    	}
        return notifications;
    }

	/**
	 * Returns true only when a notifications row with this id was removed.
	 */
	public boolean deleteNotification(long rowId) {
		boolean deleteResult = false;
		try {
	        String where = N_KEY_ID + "=" + rowId;
	        if (db != null && db.isOpen()) {
	        	deleteResult = db.delete(DB_NOTIFICATIONS_TABLE, where, null) > 0;
	        }
		} catch (Exception e) {
            Log.e(TAG, "EXCEPTION: " + e.getMessage());
            e.printStackTrace();
		}
        return deleteResult;
    }

    /**
     * Opens the database file and manages its schema for the adapter. It has no migration path:
     * every version change rebuilds the schema from scratch.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        /**
         * Runs only when the database file does not yet exist and creates all three tables,
         * tickets first.
         */
        @Override
        public void onCreate(SQLiteDatabase database) {
            database.execSQL(DB_CREATE_TICKETS_TABLE);
            database.execSQL(DB_CREATE_CODES_TABLE);
            database.execSQL(DB_CREATE_NOTIFICATIONS_TABLE);
            Log.d(TAG, "Database creating...");
            Log.d(TAG, "Table tickets ver."+DB_VERSION+" created");
        }

        /**
         * Runs when the stored version is lower than DB_VERSION. It drops all three tables, losing
         * every row, then calls onCreate to rebuild them empty.
         */
        @Override
        public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
            database.execSQL(DROP_TICKETS_TABLE);
            database.execSQL(DROP_CODES_TABLE);
            database.execSQL(DROP_NOTIFICATIONS_TABLE);
            Log.d(TAG, "Database updating...");
            Log.d(TAG, "Table tickets updated from ver." + oldVersion + " to ver." + newVersion);
            Log.d(TAG, "All data is lost.");
            onCreate(database);
        }
    }
}
