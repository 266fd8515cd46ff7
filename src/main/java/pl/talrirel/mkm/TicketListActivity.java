/*
 * Shows the user's tickets in an expandable list with an active, a current (not yet started) and a
 * used group, and lets the user activate, cancel and delete them while keeping the local database
 * in step with the server. onResume opens the database, rebuilds the groups from it and starts a
 * ticket fetch and a security-code fetch. Each server call first obtains an auth token from
 * AccountManager; an AsyncTask then calls the API, writes results to the database on its
 * background thread and, where tickets changed, rebuilds the list on the main thread. The static
 * penaltyTickets map lets activateTicket refuse a new activation dialog for a few seconds after
 * one was cancelled or timed out. A single repeats counter, shared by all four tasks, allows up to
 * two token invalidations and retries before an error alert is shown.
 */
package pl.talrirel.mkm;

import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

import pl.talrirel.mkm.api.ActivateTicket;
import pl.talrirel.mkm.api.CancelTicket;
import pl.talrirel.mkm.api.GetSecurityCodes;
import pl.talrirel.mkm.api.GetUserTickets;
import pl.talrirel.mkm.api.MKMAccountManager;
import pl.talrirel.mkm.api.MKMAuthenticator;
import pl.talrirel.mkm.database.MKMDbAdapter;
import pl.talrirel.mkm.database.Ticket;
import pl.talrirel.mkm.notification.NotificationHelper;
import pl.talrirel.mkm.utils.ListGroup;
import pl.talrirel.mkm.utils.Logs;
import pl.talrirel.mkm.utils.Tools;
import pl.talrirel.mkm.utils.user.UserPreferences;

public class TicketListActivity extends MKMActivity {

	private static final int DIALOG_TIME_LIMIT = 30 * 1000;
	/**
	 * 5 000 ms: runDialogTimer closes an activation dialog that is still showing after this delay.
	 */
	private static final int DIALOG_TIME_LIMIT_SZCZECIN = 5 * 1000;
	private static final int DIALOG_TIME_PENALTY = 5 * 30 * 1000;
	/**
	 * 5 000 ms: the length of a block set by runTicketPenaltyTimer, and the span activateTicket
	 * measures the remaining wait against.
	 */
	private static final int DIALOG_TIME_PENALTY_SZCZECIN = 5 * 1000;

	/**
	 * Maps a ticket id to the System.currentTimeMillis() value at which its block started. Being
	 * static, it is shared by every instance and outlives a single activity. Entries are removed
	 * by the delayed runnable in runTicketPenaltyTimer, by the OK buttons of the activation
	 * dialogs, or by activateTicket once the block has run out.
	 */
	static HashMap<Integer, Long> penaltyTickets = new HashMap<>();

	private SwipeRefreshLayout swipeContainer;

	private Context context;
	/**
	 * Static, so every instance reads the same value; when true the current and used groups are
	 * never built and the filters below never place a ticket in them.
	 */
	private static boolean activeOnly;
	/**
	 * Keyed by group position: 0 active, 1 current, 2 used. The click handlers, getChildView and
	 * deleteTickets all rely on these fixed positions, and in activeOnly mode only key 0 exists.
	 */
	private SparseArray<ListGroup> groups = new SparseArray<ListGroup>();
	private ExpandableListView listView;
	private TicketListArrayAdapter adapter;
	private MKMDbAdapter database;
	private ProgressDialog progressDialog;
	/**
	 * Result of the latest AccountManager token request; the retry branches of the tasks read its
	 * token to invalidate it before asking again.
	 */
	private Bundle bundle;
	private ActionMode actionMode = null;
	private boolean isActionModeEnabled = false;
	/**
	 * True only when the user pulled to refresh, so GetTickets shows its outdated-tickets alerts
	 * only for a fetch the user asked for; reset after every GetTickets result.
	 */
	private boolean manualSwipe = false;
	private AccountManager mAccountManager;
	/**
	 * Retry counter for token failures. Trace: first INVALID_TOKEN with repeats 0 gives 1 and a
	 * retry, the second gives 2 and a retry, the third finds 2, resets to 0 and shows the server
	 * error.
	 */
	private int repeats = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The flag is read only when extras exist; without extras the static value is left as it
		// is.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			activeOnly = extras.getBoolean("ACTIVE_ONLY");
		}

		setContentView(R.layout.activity_ticket_list);
		context = this;

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ik_wstecz);

		// Created here but opened only in onResume and closed in onPause, so database calls belong
		// between those two callbacks.
		database = new MKMDbAdapter(context);

		if (activeOnly) {
			setTitle(getString(R.string.activity_ticket_control));
		}

		swipeContainer = (SwipeRefreshLayout) findViewById(R.id.tickets_swipe_container);
		// Setting manualSwipe before the fetch starts is what lets GetTickets tell a
		// pull-to-refresh apart from the automatic fetch in onResume.
		swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				manualSwipe = true;
				getTickets();
				getSecurityCodes();
			}
		});
		swipeContainer.setColorSchemeResources(R.color.colorAccent);

		listView = (ExpandableListView) findViewById(R.id.tickets_listview);

		adapter = new TicketListArrayAdapter(this, groups);
		listView.setAdapter(adapter);
		listView.setEmptyView(findViewById(R.id.tickets_listview_empty));
		// Multiple-modal choice mode makes a long-press start the action mode handled by the
		// listener set below.
		listView.setChoiceMode(ExpandableListView.CHOICE_MODE_MULTIPLE_MODAL);

		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, final int childPosition, long id) {
				// Group 0 and group 2 rows always open details. Group 1 rows open only once
				// activated (dateStart set). In action mode, only used tickets toggle. The key is
				// the position in the used group, matching onItemCheckedStateChanged and getChildView.
				if (!isActionModeEnabled && (groupPosition == 0 || groupPosition == 2)) {
					Intent i = new Intent(context, TicketActivity.class);
					i.putExtra("TICKET", (Ticket) groups.get(groupPosition).children.get(childPosition));
					startActivity(i);
				} else if (!isActionModeEnabled && groupPosition == 1) {
					if (((Ticket) groups.get(groupPosition).children.get(childPosition)).dateStart != null) {
						Intent i = new Intent(context, TicketActivity.class);
						i.putExtra("TICKET", (Ticket) groups.get(groupPosition).children.get(childPosition));
						startActivity(i);
					}
				} else if (isActionModeEnabled && groupPosition == 2) {
					adapter.toggleSelection(childPosition);
					actionMode.setTitle("" + adapter.getSelectedCount());
				}
				// True only in action mode, which marks the click as handled there; outside it the
				// list's own child-click handling still runs.
				return isActionModeEnabled;
			}
		});

		listView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {

			@Override
			public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
				// Only rows of the used group are selected, by their position in it. Any other row
				// that gets checked is unchecked again, so it can never be selected for deletion.
				long packed = listView.getExpandableListPosition(position);
				if (ExpandableListView.getPackedPositionType(packed) == ExpandableListView.PACKED_POSITION_TYPE_CHILD
						&& ExpandableListView.getPackedPositionGroup(packed) == 2) {
					adapter.toggleSelection(ExpandableListView.getPackedPositionChild(packed));
					mode.setTitle("" + adapter.getSelectedCount());
				} else if (checked) {
					listView.setItemChecked(position, false);
				}
			}

			@Override
			public boolean onCreateActionMode(ActionMode mode, Menu menu) {
				// Switching the adapter to edit mode makes rows of the used group show their
				// checkboxes on the next redraw; the mode is kept so the child-click handler can
				// update its title.
				mode.getMenuInflater().inflate(R.menu.activity_context_menu_delete, menu);
				isActionModeEnabled = true;
				adapter.setEditMode(isActionModeEnabled);
				actionMode = mode;
				return true;
			}

			@Override
			public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
				// Nothing in the menu changes after creation, so false reports that no update was
				// made.
				return false;
			}

			@Override
			public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
				switch (item.getItemId()) {
					case R.id.context_menu_delete:
						// Deletion goes through a confirmation dialog; the mode is passed on so it
						// can be finished after the tickets are removed.
						deleteTicketsDialog(listView, adapter, mode);
						return true;
					default:
						return false;
				}
			}

			@Override
			public void onDestroyActionMode(ActionMode mode) {
				// Runs on every exit from the mode, including mode.finish() in deleteTickets, so
				// selections are cleared and checkboxes hidden either way.
				adapter.removeSelection();
				isActionModeEnabled = false;
				adapter.setEditMode(isActionModeEnabled);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Must come before updateTicketsList and getTicketsCount, which both read the database.
		database.open();
		updateTicketsList();
		// With an empty database the spinner is shown while the first fetch runs. The call is
		// posted to the view's queue so it runs after the layout has been attached and measured.
		if (database.getTicketsCount() == 0) {
			swipeContainer.post(new Runnable() {
				@Override
				public void run() {
					swipeContainer.setRefreshing(true);
				}
			});
		}
		// Both fetches run on every resume; each asks AccountManager for its own token.
		getTickets();
		getSecurityCodes();
	}

	@Override
	protected void onPause() {
		super.onPause();
		database.close();
	}

	/**
	 * If the user has already pressed OK or Cancel the dialog is no longer showing and the
	 * runnable does nothing. Otherwise the ticket gets a penalty block and the dialog closes after
	 * 5 s.
	 */
	private void runDialogTimer(final AlertDialog dialog, final int ticketId) {
		Handler handlerTimer = new Handler();
		handlerTimer.postDelayed(new Runnable() {
			public void run() {
				if (dialog.isShowing()) {
					runTicketPenaltyTimer(ticketId);
					dialog.dismiss();
				}
			}
		}, DIALOG_TIME_LIMIT_SZCZECIN);
	}

	/**
	 * Records the block start for one ticket and schedules its removal on the calling thread's
	 * looper. Example: started at t = 1 000 ms, the entry is removed near t = 6 000 ms; a tap in
	 * between makes activateTicket show the remaining seconds instead of a dialog.
	 */
	final void runTicketPenaltyTimer(final int ticketId) {
		Long timerStartTime = System.currentTimeMillis();
		penaltyTickets.put(ticketId, timerStartTime);
		Handler handlerTimer = new Handler();
		handlerTimer.postDelayed(new Runnable() {
			public void run() {
				penaltyTickets.remove(ticketId);
			}
		}, DIALOG_TIME_PENALTY_SZCZECIN);
	}

	/**
	 * Rebuilds the groups from the database.
	 */
	private void fillWithData() {
		ListGroup activeTicketsGroup = new ListGroup(getString(R.string.ticket_group_active));
		// Left null in activeOnly mode; isTicketUsed and isTicketCurrent are then always false, so
		// createTicketList never touches these groups.
		ListGroup currentTicketsGroup = null;
		ListGroup usedTicketsGroup = null;
		if (!activeOnly) {
			currentTicketsGroup = new ListGroup(getString(R.string.ticket_group_current));
			usedTicketsGroup = new ListGroup(getString(R.string.ticket_group_used));
		}

		ArrayList<Ticket> tickets = database.getAllTickets();
		if (tickets.size() == 0) {
			// An empty database leaves no groups, so tickets removed since the last fill go too.
			groups.clear();
			return;
		} else {
			// One minute of slack: a ticket starting up to a minute ahead already counts as
			// active. Example: at 12:00:00 a start of 12:00:40 is active, while a start of
			// 12:01:30 stays current.
			Calendar todayPlusOneMinute = Calendar.getInstance();
			todayPlusOneMinute.add(Calendar.MINUTE, 1);

			// Reverses the order returned by the database, so the list shows its rows last-first.
			Collections.reverse(tickets);
			for (Ticket ticket : tickets) {
				createTicketList(activeTicketsGroup, currentTicketsGroup, usedTicketsGroup, todayPlusOneMinute, ticket);
			}

			// SparseArray.append with a key that is already present replaces its value, so each
			// rebuild swaps in fresh groups rather than piling up new entries.
			groups.append(0, activeTicketsGroup);
			if (!activeOnly) {
				groups.append(1, currentTicketsGroup);
				groups.append(2, usedTicketsGroup);
			}
		}
	}

	/**
	 * The checks run in order: used, then active, then current. A cancelled ticket with a future
	 * start therefore lands in used, never in current. A ticket that matches none of the three,
	 * such as a not-yet-active one in activeOnly mode, is left out of the list.
	 */
	private void createTicketList(ListGroup activeTicketsGroup, ListGroup currentTicketsGroup, ListGroup usedTicketsGroup, Calendar todayPlusOneMinute, Ticket ticket) {
		if (isTicketUsed(ticket)) {
			usedTicketsGroup.children.add(ticket);
		} else if (isTicketActive(todayPlusOneMinute, ticket)) {
			activeTicketsGroup.children.add(ticket);
		} else if (isTicketCurrent(ticket)) {
			if (ticket.dateStart != null) {
				Logs.i("DATE", ticket.dateStart.getTime() + " " + ticket.name + "\n" + todayPlusOneMinute.getTime().getTime());
			}
			currentTicketsGroup.children.add(ticket);
		}
	}

	/**
	 * Current means not used, not cancelled, and either never activated (dateStart null) or
	 * activated with a start still in the future.
	 */
	private boolean isTicketCurrent(Ticket ticket) {
		return !ticket.used && (ticket.dateStart == null || ticket.dateStart.after(new Date())) && !activeOnly && !ticket.cancelled;
	}

	private boolean isTicketActive(Calendar todayPlusOneMinute, Ticket ticket) {
		// Active means activated, not used or cancelled, ending after now, and starting no later
		// than the one-minute mark. Example: start in 30 s and end in an hour gives active.
		return !ticket.used && !ticket.cancelled && ticket.dateStart != null && ticket.getDateEndMillis() > Calendar.getInstance().getTimeInMillis() && ticket.getDateStartMillis() <= todayPlusOneMinute.getTimeInMillis();
	}

	private boolean isTicketUsed(Ticket ticket) {
		// Used means flagged used, cancelled or with an end time already past. This is never true
		// in activeOnly mode.
		return (ticket.used || ticket.cancelled || ticket.dateEnd != null && ticket.dateEnd.before(new Date())) && !activeOnly;
	}

	/**
	 * Rebuilds the groups, tells the list to redraw, then reschedules notifications for season
	 * tickets that are ending, on every rebuild.
	 */
	private void updateTicketsList() {
		fillWithData();
		adapter.notifyDataSetChanged();
		if (activeOnly) {
			// getChildCount counts row views currently on screen, so in activeOnly mode the active
			// group is expanded only when the list already shows rows.
			if (listView.getChildCount() > 0) {
				listView.expandGroup(0);
			}
		}
		NotificationHelper notificationHelper = new NotificationHelper();
		notificationHelper.scheduleSeasonTicketNotifications(context, database.getEndingSeasonTickets());
	}

	/**
	 * Asks for confirmation; only OK sends the cancel request for the ticket's hash, and both
	 * buttons close the dialog first.
	 */
	private void cancelTicket(final Ticket ticket) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

		alertDialog.setIcon(R.mipmap.ik_zwroc);
		alertDialog.setTitle(getString(R.string.cancel_ticket_popup_title));
		alertDialog.setMessage(R.string.cancel_ticket_message);
		alertDialog.setCancelable(true);

		alertDialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				cancelUserTicket(ticket.hash);
			}
		});

		alertDialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		alertDialog.create().show();
	}

	private void activateTicket(final Ticket ticket) {
		// A ticket still present in the map is still blocked; the else branch reports how long the
		// block has left.
		if (!penaltyTickets.containsKey(ticket.id)) {

			// Blocks every ticket in the database from this instant, so activateTicket opens no
			// second dialog while this one is up. OK clears all those entries; Cancel restarts the
			// block for this ticket only.
			Long timerStartTime = System.currentTimeMillis();
			ArrayList<Ticket> list = database.getAllTickets();
			for (Ticket t : list) {
				penaltyTickets.put(t.id, timerStartTime);
			}

			AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

			alertDialog.setIcon(R.mipmap.ik_aktywuj);
			alertDialog.setTitle(getString(R.string.activate_ticket_popup_title));
			// An empty activationMessage falls back to the default activation text.
			if (ticket.activationMessage.equals("")) {
				alertDialog.setMessage(getString(R.string.activate_ticket));
			} else {
				alertDialog.setMessage(ticket.activationMessage);
			}
			alertDialog.setCancelable(true);
			final EditText input = new EditText(context);

			// Tickets with explanations get the car number saved from an earlier activation filled
			// in; only these save the entered text back on OK.
			if (!TextUtils.isEmpty(ticket.explanations)) {
				input.setText(UserPreferences.readCarNumber(this));
			}

			input.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			// The input field is added only when the ticket lists at least one message field,
			// using the first as its hint; without fields the activation is sent with an empty
			// string.
			if (ticket.messageFields.size() > 0) {
				input.setHint(ticket.messageFields.get(0));
				if (TextUtils.isEmpty(ticket.explanations)) {
					// A numeric keyboard is used only for tickets without explanations; the others
					// accept free text.
					input.setInputType(InputType.TYPE_CLASS_NUMBER);
				}

				input.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				alertDialog.setView(input);
				Handler handler = new Handler();
				// Waits 500 ms so the dialog is on screen before focus and the soft keyboard are
				// requested.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						input.requestFocus();
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
					}
				}, 500);
			}

			alertDialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
					ArrayList<Ticket> list = database.getAllTickets();
					for (Ticket t : list) {
						penaltyTickets.remove(t.id);
					}
					String data = input.getText().toString();
					if (TextUtils.isEmpty(ticket.explanations)) {
						activateUserTicket(ticket.hash, data);
					} else {
						UserPreferences.saveCarNumber(TicketListActivity.this, data);
						activateUserTicket(ticket.hash, data);
					}
				}
			});

			alertDialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					runTicketPenaltyTimer(ticket.id);
					dialog.cancel();
				}
			});
			AlertDialog dialog = alertDialog.create();
			// The auto-close timer runs only for tickets without explanations; the others may keep
			// the dialog open for as long as needed.
			if (TextUtils.isEmpty(ticket.explanations)) {
				runDialogTimer(dialog, ticket.id);
			}
			dialog.show();

		} else {
			// Example: a block started 2 300 ms ago leaves 5 000 − 2 300 = 2 700 ms, shown as 2
			// seconds by integer division. At zero or below the entry is dropped and nothing is
			// shown, so the next tap opens the dialog.
			long elapsedMillis = System.currentTimeMillis() - penaltyTickets.get(ticket.id);
			long remainingMillis = DIALOG_TIME_PENALTY_SZCZECIN - elapsedMillis;
			if (remainingMillis > 0) {
				Tools.showAlertDialog(getString(R.string.ticket_activation_timer_message, (remainingMillis / 1000)));
			} else {
				penaltyTickets.remove(ticket.id);
			}

		}
	}

	/**
	 * Unlike activateTicket, there is no check of the map here, only this ticket is blocked, the
	 * saved car number is always filled in, no auto-close timer runs, and OK always saves the
	 * entered text.
	 */
	private void activateCemeteryTicket(final Ticket ticket) {
		Long timerStartTime = System.currentTimeMillis();
		penaltyTickets.put(ticket.id, timerStartTime);

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

		alertDialog.setIcon(R.mipmap.ik_aktywuj);
		alertDialog.setTitle(getString(R.string.activate_ticket_popup_title));
		if (ticket.activationMessage.equals("")) {
			alertDialog.setMessage(getString(R.string.activate_ticket));
		} else {
			alertDialog.setMessage(ticket.activationMessage);
		}
		alertDialog.setCancelable(true);
		final EditText input = new EditText(context);
		input.setText(UserPreferences.readCarNumber(this));

		input.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		if (ticket.messageFields.size() > 0) {
			input.setHint(ticket.messageFields.get(0));
			input.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			alertDialog.setView(input);
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					input.requestFocus();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
				}
			}, 500);
		}

		alertDialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				penaltyTickets.remove(ticket.id);
				String data = input.getText().toString();
				UserPreferences.saveCarNumber(TicketListActivity.this, data);
				activateUserTicket(ticket.hash, data);
			}
		});

		alertDialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				runTicketPenaltyTimer(ticket.id);
				dialog.cancel();
			}
		});
		alertDialog.create().show();
	}

	/**
	 * Like activateTicket without the block check and without the explanations handling: every
	 * ticket is blocked while the dialog is shown, input is always numeric, and the auto-close
	 * timer always runs.
	 */
	private void activateTransportTicket(final Ticket ticket) {
		Long timerStartTime = System.currentTimeMillis();
		ArrayList<Ticket> list = database.getAllTickets();
		for (Ticket t : list) {
			penaltyTickets.put(t.id, timerStartTime);
		}

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

		alertDialog.setIcon(R.mipmap.ik_aktywuj);
		alertDialog.setTitle(getString(R.string.activate_ticket_popup_title));
		if (ticket.activationMessage.equals("")) {
			alertDialog.setMessage(getString(R.string.activate_ticket));
		} else {
			alertDialog.setMessage(ticket.activationMessage);
		}
		alertDialog.setCancelable(true);
		final EditText input = new EditText(context);

		if (ticket.messageFields.size() > 0) {
			input.setHint(ticket.messageFields.get(0));
			input.setInputType(InputType.TYPE_CLASS_NUMBER);
			input.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			alertDialog.setView(input);
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					input.requestFocus();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
				}
			}, 500);
		}

		alertDialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				ArrayList<Ticket> list = database.getAllTickets();
				for (Ticket t : list) {
					penaltyTickets.remove(t.id);
				}
				String data = input.getText().toString();

				activateUserTicket(ticket.hash, data);

			}
		});

		alertDialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				runTicketPenaltyTimer(ticket.id);
				dialog.cancel();
			}
		});
		AlertDialog dialog = alertDialog.create();
		runDialogTimer(dialog, ticket.id);
		dialog.show();

	}

	/**
	 * Only Yes deletes; No just closes the dialog and leaves the action mode and its selection as
	 * they were.
	 */
	private void deleteTicketsDialog(final ExpandableListView listView, final TicketListArrayAdapter adapter, final ActionMode mode) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

		alertDialog.setTitle(getString(R.string.delete_tickets_title));
		alertDialog.setMessage(getString(R.string.delete_tickets_message));
		alertDialog.setCancelable(true);

		alertDialog.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				deleteTickets(listView, adapter, mode);
			}
		});

		alertDialog.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		alertDialog.create().show();
	}

	private void deleteTickets(final ExpandableListView listView, final TicketListArrayAdapter adapter, final ActionMode mode) {
		SparseBooleanArray mSelectedItemsIds = adapter.getSelectedIds();
		// Keys are positions in the used group. Walking from the highest key down means each
		// removal shifts only rows already handled, so the lower keys still point at the right items.
		for (int i = mSelectedItemsIds.size() - 1; i >= 0; i--) {
			if (mSelectedItemsIds.valueAt(i)) {
				Ticket selectedItem = (Ticket) groups.get(2).children.get(mSelectedItemsIds.keyAt(i));
				// remove deletes from the database as well as from the used group.
				adapter.remove(selectedItem);
			}
		}
		// Finishing the mode triggers onDestroyActionMode, which clears the selection and hides
		// the checkboxes.
		mode.finish();
	}

	/**
	 * The dialog is made lazily and reused while it exists; showing it twice does not stack a
	 * second dialog.
	 */
	public void showProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.loading));
		}
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	/**
	 * Must be preceded by showProgressDialog, as progressDialog is used without a null check.
	 * Nulling it makes the next show build a new dialog.
	 */
	public void hideProgressDialog() {
		progressDialog.dismiss();
		progressDialog.cancel();
		progressDialog = null;
	}

	/**
	 * Builds rows from the activity's groups field rather than the constructor argument. Selection
	 * is kept by position in the used group.
	 */
	private class TicketListArrayAdapter extends BaseExpandableListAdapter {
		private Context context;
		private LayoutInflater inflater;
		/**
		 * Keys are child positions in the used group; only true values are stored, so the array's
		 * size is the number of selected rows.
		 */
		private SparseBooleanArray mSelectedItemsIds;
		private boolean isEditModeEnabled = false;

		public TicketListArrayAdapter(Activity context, SparseArray<ListGroup> groups) {
			this.context = context;
			inflater = context.getLayoutInflater();
			mSelectedItemsIds = new SparseBooleanArray();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groups.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return groups.size();
		}

		/**
		 * Every id is 0 and hasStableIds is false, so the list cannot follow rows by id; selection
		 * is therefore held by position.
		 */
		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}

		/**
		 * Reuses convertView; the title's checked state mirrors whether the group is expanded, and
		 * the count shows how many tickets the group holds.
		 */
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.ticket_list_group, null);
			}
			ListGroup group = (ListGroup) getGroup(groupPosition);
			((CheckedTextView) convertView.findViewById(R.id.ticket_group_title)).setText(group.name);
			((CheckedTextView) convertView.findViewById(R.id.ticket_group_title)).setChecked(isExpanded);
			((TextView) convertView.findViewById(R.id.list_ticket_count)).setText(String.valueOf(group.children.size()));
			return convertView;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return groups.get(groupPosition).children.get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return groups.get(groupPosition).children.size();
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			final Ticket child = (Ticket) getChild(groupPosition, childPosition);
			// A new row is inflated on every call, ignoring convertView, because groups 0 and 1
			// use a different layout from group 2 and a recycled row of the other layout must not
			// be reused.
			View v;
			if (groupPosition < 2) {
				v = inflater.inflate(R.layout.ticket_list_item, null);
			} else {
				v = inflater.inflate(R.layout.ticket_list_item_checkable, null);
			}
			ImageView iconBack = (ImageView) v.findViewById(R.id.ticket_item_icon_back);
			TextView iconBackText = (TextView) v.findViewById(R.id.ticket_item_icon_back_text);

			ImageView icon = (ImageView) v.findViewById(R.id.ticket_item_icon);
			TextView iconText = (TextView) v.findViewById(R.id.ticket_item_icon_text);

			if (groupPosition < 2) {
				iconBack = (ImageView) v.findViewById(R.id.ticket_item_icon_back);
				iconBackText = (TextView) v.findViewById(R.id.ticket_item_icon_back_text);

				icon = (ImageView) v.findViewById(R.id.ticket_item_icon);
				iconText = (TextView) v.findViewById(R.id.ticket_item_icon_text);
			}
			TextView title = (TextView) v.findViewById(R.id.ticket_item_title);
			TextView date = (TextView) v.findViewById(R.id.ticket_item_date);
			// Null when the row layout has no such view, and then skipped.
			TextView tvExplanations = (TextView) v.findViewById(R.id.tvExplanations);

			title.setText(child.name);
			switch (groupPosition) {
				case 0: //active
					// Active rows show the purchase time; the back button appears only when
					// cancel_possible is 1 and otherwise stays hidden but keeps its space.
					date.setText(context.getString(R.string.ticket_bought) + " " + Tools.TIME_AND_DATE_FORMAT.format(child.dateBuy));
					if (child.cancel_possible == 1) {
						iconBack.setImageResource(R.mipmap.ik_zwroc);
						iconBackText.setText(context.getString(R.string.ticket_back));
						iconBack.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								cancelTicket(child);
							}
						});
						iconBackText.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								cancelTicket(child);
							}
						});
					} else {
						iconBack.setVisibility(View.INVISIBLE);
						iconBackText.setVisibility(View.INVISIBLE);
					}
					icon.setImageResource(R.mipmap.ik_aktywny);
					iconText.setText(context.getString(R.string.ticket_active));
					break;
				case 1: //current
					date.setText(context.getString(R.string.ticket_bought) + " " + Tools.TIME_AND_DATE_FORMAT.format(child.dateBuy));
					// An activated current ticket starts in the future, so its start time is added
					// beneath the purchase time.
					if (child.dateStart != null) {
						date.setText(context.getString(R.string.ticket_bought) + " " + Tools.TIME_AND_DATE_FORMAT.format(child.dateBuy) + "\n" + context.getString(R.string.ticket_date_start) + " " + Tools.TIME_AND_DATE_FORMAT.format(child.dateStart));
					}

					// Not yet activated gives an activate button; activated but not yet started
					// gives a cancel button when cancel_possible is 1, and no button otherwise.
					if (child.dateStart == null) {

						icon.setImageResource(R.mipmap.ik_aktywuj);
						iconText.setText(context.getString(R.string.ticket_activete));
						icon.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								activateTicket(child);
							}
						});
						iconText.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								activateTicket(child);
							}
						});
					} else if (child.cancel_possible == 1) {
						icon.setImageResource(R.mipmap.ik_zwroc);
						iconText.setText(context.getString(R.string.ticket_back));
						icon.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								cancelTicket(child);
							}
						});
						iconText.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								cancelTicket(child);
							}
						});
					} else {
						icon.setVisibility(View.INVISIBLE);
						iconText.setVisibility(View.INVISIBLE);
					}
					iconBack.setVisibility(View.INVISIBLE);
					iconBackText.setVisibility(View.INVISIBLE);
					break;
				case 2: //used
					// Cancelled tickets show their cancellation time; the others show their end
					// time.
					if (child.cancelled) {
						date.setText(getString(R.string.ticket_cancelled) + " " + Tools.TIME_AND_DATE_FORMAT.format(child.cancellation_date));
					} else {
						date.setText(context.getString(R.string.ticket_used) + " " + Tools.TIME_AND_DATE_FORMAT.format(child.dateEnd));
					}
					AppCompatCheckBox checkBox = (AppCompatCheckBox) v.findViewById(R.id.ticket_item_checkbox);
					if (isEditModeEnabled) {
						checkBox.setVisibility(View.VISIBLE);
					} else {
						checkBox.setVisibility(View.INVISIBLE);
					}
					// Checkbox state comes from the selection array by child position, matching
					// the keys used by toggleSelection.
					if (mSelectedItemsIds.get(childPosition)) {
						checkBox.setChecked(true);
					} else {
						checkBox.setChecked(false);
					}
					break;
			}
			if (tvExplanations != null) {
				// Cemetery tickets and tickets with explanations show the explanation text and
				// replace the date text set above with the purchase label; only layouts that have
				// this view do so.
				if (child.cemetery_ticket || !TextUtils.isEmpty(child.explanations)) {
					tvExplanations.setText(child.explanations);
					tvExplanations.setVisibility(View.VISIBLE);
					date.setText(context.getString(R.string.ticket_buy) + " " + Tools.TIME_AND_DATE_FORMAT.format(child.dateBuy));
				} else {
					tvExplanations.setVisibility(View.GONE);
				}
			}
			return v;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public void onGroupCollapsed(int groupPosition) {
			super.onGroupCollapsed(groupPosition);
		}

		@Override
		public void onGroupExpanded(int groupPosition) {
			super.onGroupExpanded(groupPosition);
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		/**
		 * Flips one position: selecting stores true, deselecting deletes the key. Example:
		 * toggling 2 twice leaves the array empty and the count at 0.
		 */
		public void toggleSelection(int position) {
			boolean isSelected = !mSelectedItemsIds.get(position);
			if (isSelected) {
				mSelectedItemsIds.put(position, isSelected);
			} else {
				mSelectedItemsIds.delete(position);
			}
			notifyDataSetChanged();
		}

		/**
		 * A new array replaces the old one, so a reference taken earlier through getSelectedIds
		 * keeps its contents.
		 */
		public void removeSelection() {
			mSelectedItemsIds = new SparseBooleanArray();
			notifyDataSetChanged();
		}

		public int getSelectedCount() {
			return mSelectedItemsIds.size();
		}

		public SparseBooleanArray getSelectedIds() {
			return mSelectedItemsIds;
		}

		/**
		 * Removes the row from the database first and then from the in-memory used group, and
		 * redraws without a full rebuild from the database.
		 */
		public void remove(Ticket object) {
			database.deleteTicket(object.id);
			groups.get(2).children.remove(object);
			notifyDataSetChanged();
		}

		public void setEditMode(boolean enabled) {
			isEditModeEnabled = enabled;
		}
	}

	/**
	 * Params are [token, ticket hash]. A progress dialog is shown for the whole request and hidden
	 * once the result has been handled.
	 */
	private class CancelTicketAsync extends AsyncTask<String, Void, CancelTicket.Status> {
		String tmpHash = "";

		@Override
		protected void onPreExecute() {
			showProgressDialog();
		}

		@Override
		protected CancelTicket.Status doInBackground(String... param) {
			tmpHash = param[1];
			return (new CancelTicket().get(param[0], tmpHash));
		}

		@Override
		protected void onPostExecute(CancelTicket.Status status) {
			switch (status) {
				case OK:
					// On success the local row, found by hash, is deleted and the list is rebuilt
					// from the database.
					database.deleteTicket(database.getTicket(tmpHash).id);
					updateTicketsList();
					Tools.showAlertDialog(R.string.cancel_success);
					break;
				case INVALID_TOKEN:
					if (repeats < 2) {
						repeats++;
						MKMAccountManager.invalidateAuthToken(context, bundle.getString(AccountManager.KEY_AUTHTOKEN));
						// The retry goes through cancelUserTicket, which gets a fresh token.
						// hideProgressDialog below runs first; the new task's onPreExecute only
						// runs once the token callback fires, so it finds progressDialog null and
						// makes a new one.
						cancelUserTicket(tmpHash);
					} else {
						repeats = 0;
						Tools.showAlertDialog(getString(R.string.server_error, status.toString()));
					}
					break;
				case TICKET_UNPAID:
					Tools.showAlertDialog(R.string.cancel_ticket_unpaid);
					break;
				case CONTACT_REQUIRED:
					Tools.showAlertDialog(R.string.cancel_contact_required);
					break;
				case ONE_USE_TICKET:
					Tools.showAlertDialog(R.string.cancel_one_use_ticket);
					break;
				case TICKET_NOT_MATCH_REQUIREMENTS:
					Tools.showAlertDialog(R.string.cancel_ticket_not_match_requirements);
					break;
				case INVALID_TICKET_ID:
				case EMPTY:
					Tools.showAlertDialog(getString(R.string.server_error, status.toString()));
					break;
				case NO_CONNECTION:
					Tools.showAlertDialog(R.string.no_connection);
					break;
				default:
					Tools.showAlertDialog(R.string.unknown_error);
			}
			hideProgressDialog();
		}
	}

	/**
	 * Expects params as [token, ticket hash, activation data]. With an empty token no request is
	 * sent and the status is INVALID_TOKEN.
	 */
	private class ActivateUserTicketAsync extends AsyncTask<String, Void, ActivateTicket.Status> {
		String tmpHash = "";
		/**
		 * Kept together with the hash so an INVALID_TOKEN retry can resend the same input.
		 */
		String tmpActivationData = "";

		@Override
		protected void onPreExecute() {
			showProgressDialog();
		}

		@Override
		protected ActivateTicket.Status doInBackground(String... param) {
			tmpHash = param[1];
			tmpActivationData = param[2];
			ActivateTicket activateTicketApiRequest = new ActivateTicket();
			ActivateTicket.Status status = ActivateTicket.Status.INVALID_TOKEN;
			String token = param[0];

			if (!TextUtils.isEmpty(token)) {
				status = activateTicketApiRequest.post(token, tmpHash, tmpActivationData);
				// On OK the local row is updated on the background thread from the request object.
				if (status == ActivateTicket.Status.OK) {
					database.updateTicketActivation(tmpHash, activateTicketApiRequest);
				}
			}
			return status;
		}

		@Override
		protected void onPostExecute(ActivateTicket.Status status) {
			switch (status) {
				case OK:
					// The row was already updated in doInBackground, so the list is rebuilt at
					// once, then a server fetch of tickets and codes follows.
					updateTicketsList();
					getTickets();
					getSecurityCodes();
					break;
				case INVALID_TOKEN:
					if (repeats < 2) {
						repeats++;
						MKMAccountManager.invalidateAuthToken(context, bundle.getString(AccountManager.KEY_AUTHTOKEN));
						activateUserTicket(tmpHash, tmpActivationData);
					} else {
						repeats = 0;
						Tools.showAlertDialog(getString(R.string.server_error, status.toString()));
					}
					break;
				case TICKET_UNPAID:
					Tools.showAlertDialog(R.string.ticket_unpaid);
					break;
				case TICKET_ALREADY_USED:
					Tools.showAlertDialog(R.string.ticket_alredy_activate);
					break;
				case SEASON_TICKET:
					Tools.showAlertDialog(R.string.cant_activate_season_ticket);
					break;
				case NOT_WEEKEND:
					Tools.showAlertDialog(R.string.activate_ticket_not_weekend);
					break;
				case UNKNOWN_ERROR1:
				case INVALID_TICKET_ID:
				case EMPTY:
					Tools.showAlertDialog(getString(R.string.server_error, status.toString()));
					break;
				case NO_CONNECTION:
					Tools.showAlertDialog(R.string.no_connection);
					break;
				default:
					Tools.showAlertDialog(R.string.unknown_error);
			}
			hideProgressDialog();
		}
	}

	/**
	 * Param is [token]. On OK the codes are written to the database in the background, and nothing
	 * changes on screen; no progress dialog is used.
	 */
	private class GetCodes extends AsyncTask<Object, Void, GetSecurityCodes.Status> {

		@Override
		protected GetSecurityCodes.Status doInBackground(Object... param) {
			GetSecurityCodes getCodesApiRequest = new GetSecurityCodes();
			GetSecurityCodes.Status status = getCodesApiRequest.get((String) param[0]);

			if (status == GetSecurityCodes.Status.OK) {
				database.updateSecurityCodes(getCodesApiRequest.codes);
			}
			return status;
		}

		@Override
		protected void onPostExecute(GetSecurityCodes.Status status) {
			switch (status) {
				case OK:

					break;
				case INVALID_TOKEN:
				case NO_TOKEN:
					if (repeats < 2) {
						repeats++;
						/* invalidate old, revoked token */
						MKMAccountManager.invalidateAuthToken(context, bundle.getString(AccountManager.KEY_AUTHTOKEN));
						getSecurityCodes();
					} else {
						repeats = 0;
						Tools.showAlertDialog(getString(R.string.server_error, status.toString()));
					}
					break;
				case UNKNOWN_ERROR1:
				case UNKNOWN_ERROR2:
				case UNKNOWN_ERROR3:
				case UNKNOWN_ERROR4:
				case EMPTY:
					Tools.showAlertDialog(getString(R.string.server_error, status.toString()));
					break;
				case NO_CONNECTION:
					Tools.showAlertDialog(R.string.no_connection);
					break;
				default:
					Tools.showAlertDialog(R.string.unknown_error);
			}
		}
	}

	/**
	 * Params are [token, Integer], with getTickets passing 10. On OK the database is updated in
	 * the background and the list is rebuilt in onPostExecute.
	 */
	private class GetTickets extends AsyncTask<Object, Void, GetUserTickets.Status> {
		@Override
		protected GetUserTickets.Status doInBackground(Object... param) {
			GetUserTickets getTicketsApiRequest = new GetUserTickets();
			GetUserTickets.Status status = getTicketsApiRequest.get((String) param[0], (Integer) param[1]);

			if (status == GetUserTickets.Status.OK) {
				database.updateTickets(getTicketsApiRequest.tickets);
			}
			return status;
		}

		@Override
		protected void onPostExecute(GetUserTickets.Status status) {
			switch (status) {
				case OK:
					updateTicketsList();
					break;
				case NO_TICKETS:
					break;
				case INVALID_TOKEN:
				case NO_TOKEN:
					// A retry keeps the spinner visible while the fresh token is fetched.
					if (repeats < 2) {
						repeats++;
						/* invalidate old, revoked token */
						MKMAccountManager.invalidateAuthToken(context, bundle.getString(AccountManager.KEY_AUTHTOKEN));
						swipeContainer.setRefreshing(true);
						getTickets();
					} else {
						repeats = 0;
						// An error gets a full alert only when no tickets are stored. With tickets
						// stored it gets the outdated-tickets alert, and only after a manual
						// swipe. Example: a failed fetch on resume with 5 stored tickets shows
						// nothing.
						if (database.getTicketsCount() == 0) {
							Tools.showAlertDialog(getString(R.string.server_error, status.toString()));
						} else if (manualSwipe) {
							Tools.showAlertDialog(R.string.server_error_outdated_tickets);
						}
					}
					break;
				case UNKNOWN_ERROR1:
				case UNKNOWN_ERROR2:
				case UNKNOWN_ERROR3:
				case EMPTY:
					if (database.getTicketsCount() == 0) {
						Tools.showAlertDialog(getString(R.string.server_error, status.toString()));
					} else if (manualSwipe) {
						Tools.showAlertDialog(R.string.server_error_outdated_tickets);
					}
					break;
				case NO_CONNECTION:
					if (database.getTicketsCount() == 0) {
						Tools.showAlertDialog(R.string.no_connection);
					} else if (manualSwipe) {
						Tools.showAlertDialog(R.string.no_connection_outdated_tickets);
					}
					break;
				default:
					if (database.getTicketsCount() == 0) {
						Tools.showAlertDialog(R.string.unknown_error);
					} else if (manualSwipe) {
						Tools.showAlertDialog(R.string.unknown_error_outdated_tickets);
					}
			}
			// Runs after every result, including the retry branch, so a retried fetch reports its
			// errors as an automatic one.
			manualSwipe = false;
			swipeContainer.setRefreshing(false);
		}
	}

	/**
	 * Passing the activity lets AccountManager start its own screens for picking or adding an
	 * account. The callback runs on the main thread because no handler is given; any failure is
	 * only printed, so no request is sent.
	 */
	private void cancelUserTicket(final String hash) {
		mAccountManager = AccountManager.get(this);
		mAccountManager.getAuthTokenByFeatures(context.getString(R.string.package_name), MKMAuthenticator.AUTH_TOKEN_TYPE, null, this, null, null, new AccountManagerCallback<Bundle>() {
			@Override
			public void run(AccountManagerFuture<Bundle> future) {
				try {
					bundle = future.getResult();
					new CancelTicketAsync().execute(bundle.getString(AccountManager.KEY_AUTHTOKEN), hash);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, null);
	}

	/**
	 * Same token flow as cancelUserTicket, then the activation task is started with the hash and
	 * the entered data.
	 */
	private void activateUserTicket(final String hash, final String data) {
		mAccountManager = AccountManager.get(this);
		mAccountManager.getAuthTokenByFeatures(context.getString(R.string.package_name), MKMAuthenticator.AUTH_TOKEN_TYPE, null, this, null, null, new AccountManagerCallback<Bundle>() {
			@Override
			public void run(AccountManagerFuture<Bundle> future) {
				try {
					bundle = future.getResult();
					new ActivateUserTicketAsync().execute(bundle.getString(AccountManager.KEY_AUTHTOKEN), hash, data);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, null);
	}

	/**
	 * Same token flow, starting GetCodes; its retry branch calls this method again for a fresh
	 * token.
	 */
	private void getSecurityCodes() {
		mAccountManager = AccountManager.get(this);
		mAccountManager.getAuthTokenByFeatures(context.getString(R.string.package_name), MKMAuthenticator.AUTH_TOKEN_TYPE, null, this, null, null, new AccountManagerCallback<Bundle>() {
			@Override
			public void run(AccountManagerFuture<Bundle> future) {
				try {
					bundle = future.getResult();
					new GetCodes().execute(bundle.getString(AccountManager.KEY_AUTHTOKEN));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, null);
	}

	private void getTickets() {
		mAccountManager = AccountManager.get(this);
		mAccountManager.getAuthTokenByFeatures(context.getString(R.string.package_name), MKMAuthenticator.AUTH_TOKEN_TYPE, null, this, null, null, new AccountManagerCallback<Bundle>() {
			@Override
			public void run(AccountManagerFuture<Bundle> future) {
				try {
					bundle = future.getResult();
					String token = bundle.getString(AccountManager.KEY_AUTHTOKEN);
					// The token is saved to preferences after the task has been started.
					new GetTickets().execute(token, 10);
					UserPreferences.setToken(TicketListActivity.this, token);
				} catch (Exception e) {
					e.printStackTrace();
					// If the token request fails no task runs to clear the spinner, so it is
					// stopped here.
					swipeContainer.setRefreshing(false);
				}
			}
		}, null);
	}
}
