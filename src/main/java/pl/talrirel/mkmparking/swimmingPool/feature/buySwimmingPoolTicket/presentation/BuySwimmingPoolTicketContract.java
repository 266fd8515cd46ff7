/*
 * Defines the contract between the ticket-buying screen and its presenter. The View supplies pool
 * data (available tickets and pool id) and display callbacks for ticket lists, counts, totals, the
 * date picker, progress and errors. The abstract Presenter receives each user action from the
 * view. Its abstract methods are package-private, so only classes in this package can call or
 * implement them.
 */
package pl.talrirel.mkmparking.swimmingPool.feature.buySwimmingPoolTicket.presentation;

import java.util.List;

import pl.talrirel.mkmparking.core.data.api.swimmingPool.models.AvailableTicket;
import pl.talrirel.mkmparking.core.data.api.swimmingPool.models.SwimmingPoolTicket;
import pl.talrirel.mkmparking.core.payment.model.Transaction;
import pl.talrirel.mkmparking.core.ui.BasePresenter;
import pl.talrirel.mkmparking.core.ui.BaseView;

public interface BuySwimmingPoolTicketContract {

	interface View extends BaseView<Presenter> {

		/**
		 * In the activity these values come from the SwimmingPool passed in the launching Intent.
		 */
		List<AvailableTicket> getAvailableTickets();

		String getPoolId();

		void availableTicketCountForCurrentDate();

		void showBuyTicketError(String message);

		void showTransactionSuccessInfo(Transaction transaction);

		void closeScreen();

		void showTicketList(List<SwimmingPoolTicket> swimmingPoolTicketList);

		void showCannotLoadTicketError();

		void showLoadingTicket();

		void showCurrentDate();

		/**
		 * The activity treats this value as pennies and formats it for display.
		 */
		void showTicketSummary(Integer price);

		void setAvailableTicketCount(String ticketCount);

		void showEmptyTicketCountMessage();

		/**
		 * The activity passes both strings to the date picker as given.
		 */
		void showDatePicker(String currentDateString, String maxDateString);

		void showTicketNoAvailableMessage();

		void showPreparingBuyTicketProgress();

		void hidePreparingBuyTicketProgress();

	}

	abstract class Presenter extends BasePresenter<View> {

		abstract void onAddTicketClick(SwimmingPoolTicket swimmingPoolTicket, int position);

		abstract void onRemoveTicketClick(SwimmingPoolTicket swimmingPoolTicket, int position);

		/**
		 * The activity passes the date label's text here as validFrom.
		 */
		abstract void onBuyTicketsClick(String validFrom);

		/**
		 * The date is a string in the format that DateFormatter produces, either today's date or
		 * the one picked.
		 */
		abstract void onTicketDateSelected(String date);

		abstract void onGetTicketsTryAgainClick();

		abstract void onDatePickerClick();

		abstract void onNavigationClick();
	}
}
