/*
 * Presenter for the pool screen. When the view attaches, it takes the pool's tickets from the view
 * and sends back the counts dated today. It turns a navigation click into closeScreen, and every
 * view call goes through executeViewCommand.
 */
package pl.talrirel.mkmparking.swimmingPool.feature.typeOfSwimmingPool.presentation;

import io.reactivex.Observable;

import java.util.List;

import javax.inject.Inject;

import pl.talrirel.mkmparking.core.data.api.swimmingPool.models.AvailableTicket;
import pl.talrirel.mkmparking.core.util.DateFormatter;

public class TypeOfSwimmingPoolPresenter extends TypeOfSwimmingPoolContract.Presenter {

    @Inject
    TypeOfSwimmingPoolPresenter() {
    }

    @Override
    protected void onViewAttached(TypeOfSwimmingPoolContract.View view) {
        super.onViewAttached(view);
        DateFormatter dateFormatter = new DateFormatter();
        List<AvailableTicket> availableTickets = view.getAvailableTicketsFromExtras();
        onTicketCountInCurrentDate(dateFormatter.getCurrentDate(), availableTickets);
    }

    @Override
    public void onNavigationClick() {
        executeViewCommand(TypeOfSwimmingPoolContract.View::closeScreen);
    }

    @Override
    void onTicketCountInCurrentDate(String currentDate, List<AvailableTicket> availableTickets) {
        // With no scheduler, fromIterable emits synchronously and in list order. Dates are matched
        // by equals, so DateFormatter's text format must match the format of the ticket dates.
        // With two matches of 5 and 7, the view is given "5" and then "7". With no match, the
        // count text is left unchanged.
        Observable.fromIterable(availableTickets)
                .filter(ticket -> ticket.getDate().equals(currentDate))
                .subscribe(ticket -> executeViewCommand(view -> view.showAvailableTicketCountInCurrentDate(String.valueOf(ticket.getTickets()))))
                .isDisposed();
    }
}
