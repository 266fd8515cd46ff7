/*
 * Pairs the pool screen's presenter and view. The presenter handles navigation clicks and counts
 * tickets for a date. The view closes the screen, shows a count and supplies the ticket list. The
 * presenter's abstract methods are package-private, so implementations must live in this package.
 */
package pl.talrirel.mkmparking.swimmingPool.feature.typeOfSwimmingPool.presentation;

import java.util.List;

import pl.talrirel.mkmparking.core.data.api.swimmingPool.models.AvailableTicket;
import pl.talrirel.mkmparking.core.ui.BasePresenter;
import pl.talrirel.mkmparking.core.ui.BaseView;

public interface TypeOfSwimmingPoolContract {
    abstract class Presenter extends BasePresenter<TypeOfSwimmingPoolContract.View> {
        abstract void onNavigationClick();

        abstract void onTicketCountInCurrentDate(String currentDate, List<AvailableTicket> availableTickets);
    }

    interface View extends BaseView<TypeOfSwimmingPoolContract.Presenter> {
        void closeScreen();

        void showAvailableTicketCountInCurrentDate(String ticketCount);

        List<AvailableTicket> getAvailableTicketsFromExtras();
    }
}
