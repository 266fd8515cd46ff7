/*
 * Lets the user pick swimming pool tickets and a date, then hands the purchase to payment. The
 * SwimmingPool read from the launching Intent supplies the title, pool id and available tickets.
 * Every click (add, remove, date, buy, retry, back) goes to the injected presenter, which drives
 * the screen through the View methods. A transaction returned by the presenter starts
 * PaymentActivity for a result, and an OK result is passed back to this screen's caller before it
 * finishes. The date label is shared state: the picker opens on it and the buy button sends its
 * text.
 */
package pl.talrirel.mkmparking.swimmingPool.feature.buySwimmingPoolTicket.presentation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;
import java.util.List;

import javax.inject.Inject;

import pl.talrirel.mkmparking.R;
import pl.talrirel.mkmparking.app.ParkingApp;
import pl.talrirel.mkmparking.core.data.api.swimmingPool.models.AvailableTicket;
import pl.talrirel.mkmparking.core.data.api.swimmingPool.models.SwimmingPool;
import pl.talrirel.mkmparking.core.data.api.swimmingPool.models.SwimmingPoolTicket;
import pl.talrirel.mkmparking.core.payment.model.Transaction;
import pl.talrirel.mkmparking.core.ui.MVPActivity;
import pl.talrirel.mkmparking.core.util.DateFormatter;
import pl.talrirel.mkmparking.core.util.DatePickerDialogController;
import pl.talrirel.mkmparking.core.util.PriceFormatter;
import pl.talrirel.mkmparking.core.util.ProgressDialog;
import pl.talrirel.mkmparking.payment.ui.PaymentActivity;
import pl.talrirel.mkmparking.swimmingPool.feature.buySwimmingPoolTicket.adapter.BuySwimmingPoolTicketAdapter;
import pl.talrirel.mkmparking.swimmingPool.feature.buySwimmingPoolTicket.adapter.BuySwimmingPoolTicketViewHolder;

public class BuySwimmingPoolTicketActivity extends MVPActivity<BuySwimmingPoolTicketContract.Presenter, BuySwimmingPoolTicketContract.View>
				implements BuySwimmingPoolTicketContract.View,
				BuySwimmingPoolTicketViewHolder.TicketCallbacks {

	/**
	 * onActivityResult matches this code to tell the payment result apart from other results.
	 */
	public static final int PAYMENT_REQUEST_CODE = 25;
	/**
	 * newIntent and getSerializeDataFromExtra must use the same key, or the pool read back is
	 * null.
	 */
	private static final String KEY_SWIMMING_POOL = "key_swimming_pool";
	private static final String DATE_PICKER_TAG = "DatePickerDialog";

	/**
	 * This is assigned by injection at the end of prepareView. It is package-private so the
	 * generated members injector can write it.
	 */
	@Inject
	BuySwimmingPoolTicketPresenter presenter;

	private ProgressDialog progressDialog;
	private Toolbar toolbar;
	private SwimmingPool swimmingPool;
	private DateFormatter dateFormatter = new DateFormatter();
	private PriceFormatter priceFormatter = new PriceFormatter();

	private FrameLayout changeDateByBuyTicket;
	private TextView currentDate;
	private TextView availableTickets;
	private TextView ticketsSummary;
	private Button buttonNext;
	private RecyclerView swimmingPoolTicketsRecyclerView;
	private BuySwimmingPoolTicketAdapter buySwimmingPoolTicketAdapter;
	private ContentLoadingProgressBar ticketListProgressBar;
	private TextView loadingListErrorMessageInfo;
	private Button tryAgainButton;

	/**
	 * The pool is read back with getSerializableExtra and cast, so it must travel as a
	 * Serializable extra.
	 */
	public static Intent newIntent(Context context, SwimmingPool swimmingPool) {
		Intent intent = new Intent(context, BuySwimmingPoolTicketActivity.class);
		intent.putExtra(KEY_SWIMMING_POOL, swimmingPool);
		return intent;
	}

	@Override
	public void prepareView() {
		// Views are found first because setAppBar, the click listeners and the RecyclerView setup
		// all use them. Injection runs last, so nothing here may call the presenter directly.
		super.prepareView();
		initView();
		getSerializeDataFromExtra();
		setElementClickable();
		setRecyclerView();
		progressDialog = new ProgressDialog();
		// The presenter is still null when the listeners are registered. This works only because
		// each lambda reads the field when clicked, after this line.
		ParkingApp.getApp().getAppComponent().inject(this);
	}

	@Override
	protected int getLayoutResourceID() {
		return R.layout.buy_swimming_pool_ticket_activity;
	}

	private void getSerializeDataFromExtra() {
		// If only the extra is missing, swimmingPool becomes null and the getName call below
		// throws.
		if (getIntent() == null) {
			throw new RuntimeException("Intent not may be null");
		}
		swimmingPool = (SwimmingPool) getIntent().getSerializableExtra(KEY_SWIMMING_POOL);
		setAppBar(swimmingPool.getName());
	}

	@Override
	public List<AvailableTicket> getAvailableTickets() {
		// This reads the pool set in prepareView, so calling it before that throws a
		// NullPointerException.
		return swimmingPool.getAvailableTickets();
	}

	@Override
	public String getPoolId() {
		return swimmingPool.getId();
	}

	@Override
	public void availableTicketCountForCurrentDate() {
		// Counts are requested for today's date, whatever the date label currently shows.
		presenter.onTicketDateSelected(dateFormatter.getCurrentDate());
	}

	@Override
	public void showBuyTicketError(String message) {
		// The progress dialog is hidden first so the toast is not covered. A null message falls
		// back to the generic unknown-error string.
		hidePreparingBuyTicketProgress();
		if (message != null) {
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, getString(R.string.unknown_error), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void showTransactionSuccessInfo(Transaction transaction) {
		hidePreparingBuyTicketProgress();
		// Amount, transaction id and description are copied from the transaction into the payment
		// screen's Intent.
		Intent intent = PaymentActivity.newIntent(this, transaction.getAmount(), transaction.getTransactionId(), transaction.getDescription());
		startActivityForResult(intent, PAYMENT_REQUEST_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK payment result closes this screen, and RESULT_OK is forwarded without data. A
		// cancelled or other result leaves the screen open, and the super call runs in every case.
		if (requestCode == PAYMENT_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			setResult(resultCode);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void showEmptyTicketCountMessage() {
		Toast.makeText(this, R.string.buy_ticket_empty_ticket_count, Toast.LENGTH_LONG).show();
	}

	@Override
	public void showDatePicker(String currentDate, String maxDate) {
		// The picker opens at the date in the label, dd-MM-yyyy; its month counts from 0.
		String[] selectedDate = this.currentDate.getText().toString().split("-");
		// Example: a label whose middle part is 03 gives month index 2. If the label does not
		// split into three integers, parseInt or the array access throws.
		showCustomDatePicker(currentDate, maxDate, Integer.parseInt(selectedDate[0]), Integer.parseInt(selectedDate[1]) - 1, Integer.parseInt(selectedDate[2]));
	}

	/**
	 * This method takes day, month, year, but initializeDatePicker receives them as year, month,
	 * day.
	 */
	private void showCustomDatePicker(String currentDate, String maxDate, int selectedDay, int selectedMonth, int selectedYear) {
		DatePickerDialogController datePickerDialogController = new DatePickerDialogController();
		// The picker's month goes into Calendar.MONTH unchanged, since both count from 0.
		DatePickerDialog.OnDateSetListener dateSetListener = (view, year, month, day) -> updateAvailableTicketsCount(getCalendarForDate(year, month, day));
		datePickerDialogController.initializeDatePicker(dateSetListener, selectedYear, selectedMonth, selectedDay);

		// The presenter's date strings are passed to the controller as given, after initialization
		// and before show.
		datePickerDialogController.setCurrentDate(currentDate);
		datePickerDialogController.setMaxDate(maxDate);
		// The dialog is shown through the framework FragmentManager under DATE_PICKER_TAG.
		datePickerDialogController.show(getFragmentManager(), DATE_PICKER_TAG);
	}

	@Override
	public void showTicketNoAvailableMessage() {
		Toast.makeText(this, R.string.buy_ticket_no_available_ticket_message, Toast.LENGTH_LONG).show();
	}

	@Override
	public void showPreparingBuyTicketProgress() {
		String loadingText = getString(R.string.loading);
		progressDialog.show(this, loadingText);
	}

	@Override
	public void hidePreparingBuyTicketProgress() {
		progressDialog.hide();
	}

	@Override
	protected BuySwimmingPoolTicketContract.Presenter getPresenter() {
		return presenter;
	}

	@Override
	public void closeScreen() {
		finish();
	}

	@Override
	public void showTicketList(List<SwimmingPoolTicket> swimmingPoolTicketList) {
		// The error views are hidden before the list is shown, so retrying after a failure does
		// not leave both visible.
		ticketListProgressBar.hide();
		tryAgainButton.setVisibility(View.GONE);
		loadingListErrorMessageInfo.setVisibility(View.GONE);
		swimmingPoolTicketsRecyclerView.setVisibility(View.VISIBLE);
		buySwimmingPoolTicketAdapter.setItems(swimmingPoolTicketList);
	}

	@Override
	public void showCannotLoadTicketError() {
		ticketListProgressBar.hide();
		// This mirrors showTicketList: the list is hidden and the error text and retry button are
		// shown.
		swimmingPoolTicketsRecyclerView.setVisibility(View.GONE);
		loadingListErrorMessageInfo.setVisibility(View.VISIBLE);
		tryAgainButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void showLoadingTicket() {
		// Only the bar is shown here. The list and error views keep their visibility until
		// showTicketList or showCannotLoadTicketError runs.
		ticketListProgressBar.show();
	}

	@Override
	public void showCurrentDate() {
		currentDate.setText(dateFormatter.getCurrentDate());
	}

	@Override
	public void showTicketSummary(Integer price) {
		// The price arrives in pennies and is formatted by PriceFormatter.
		ticketsSummary.setText(priceFormatter.formatPenniesToZl(price));
	}

	@Override
	public void setAvailableTicketCount(String ticketCount) {
		availableTickets.setText(ticketCount);
	}

	@Override
	public void onAddTicketClick(SwimmingPoolTicket ticket, int position) {
		presenter.onAddTicketClick(ticket, position);
	}

	@Override
	public void onRemoveTicketClick(SwimmingPoolTicket ticket, int position) {
		presenter.onRemoveTicketClick(ticket, position);
	}

	private void updateAvailableTicketsCount(Calendar calendar) {
		// The presenter is told the new date before the label changes. Buy clicks and the next
		// picker both read the label later.
		String selectedDate = dateFormatter.formatDate(calendar.getTime());
		presenter.onTicketDateSelected(selectedDate);
		currentDate.setText(selectedDate);
	}

	private Calendar getCalendarForDate(int year, int month, int day) {
		// getInstance keeps the current time of day. Calendar recomputes lazily, so setting day 31
		// while the month briefly has 30 days does not roll over before getTime.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DAY_OF_MONTH, day);
		return calendar;
	}

	private void setElementClickable() {
		// Each lambda reads the presenter field at click time, which is after injection in
		// prepareView.
		tryAgainButton.setOnClickListener(view -> presenter.onGetTicketsTryAgainClick());

		// The label text is sent as the valid-from date of the purchase.
		buttonNext.setOnClickListener(v -> presenter.onBuyTicketsClick(currentDate.getText().toString()));

		changeDateByBuyTicket.setOnClickListener(view -> {
			presenter.onDatePickerClick();
		});
	}

	private void initView() {
		// The toolbar must be found here because setAppBar uses it right after, in
		// getSerializeDataFromExtra.
		toolbar = (Toolbar) findViewById(R.id.toolbar);

		changeDateByBuyTicket = findViewById(R.id.swimming_pool_ticket_change_date);

		currentDate = findViewById(R.id.swimming_pool_ticket_date);
		availableTickets = findViewById(R.id.swimming_pool_ticket_count_info);
		ticketsSummary = findViewById(R.id.swimming_pool_ticket_summary);
		buttonNext = findViewById(R.id.swimming_pool_ticket_next_button);
		swimmingPoolTicketsRecyclerView = findViewById(R.id.swimming_pool_ticket_list);
		ticketListProgressBar = findViewById(R.id.swimming_pool_ticket_loading_progress_bar);
		loadingListErrorMessageInfo = findViewById(R.id.swimming_pool_error_loading_list_info);
		tryAgainButton = findViewById(R.id.swimming_pool_ticket_try_again_button);
	}

	private void setAppBar(String title) {
		setSupportActionBar(toolbar);

		// The navigation icon calls the presenter instead of the default up action, so the
		// presenter decides how the screen closes.
		toolbar.setNavigationOnClickListener(view -> {
			presenter.onNavigationClick();
		});
		ActionBar actionBar = getSupportActionBar();
		// getSupportActionBar may return null, so the home and up flags are set only when an
		// action bar exists.
		if (actionBar != null) {
			actionBar.setDisplayShowHomeEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		setTitle(title);
	}

	private void setRecyclerView() {
		swimmingPoolTicketsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		// The adapter gets this activity as its TicketCallbacks, so add and remove clicks on rows
		// come back to onAddTicketClick and onRemoveTicketClick.
		buySwimmingPoolTicketAdapter = new BuySwimmingPoolTicketAdapter(this);
		swimmingPoolTicketsRecyclerView.setAdapter(buySwimmingPoolTicketAdapter);
	}
}
