/*
 * Drives a pool ticket purchase screen: it loads the ticket types for a pool into
 * swimmingPoolTickets, lets the user raise or lower each type's count, and sends the non-zero
 * counts with a chosen date as a purchase. The sum of all counts is capped by ticketCount, which
 * onTicketDateSelected takes from the availableTickets entry for that date. Every count change
 * rebuilds the price summary and redraws the list. Both network calls report back through
 * SimpleSingleObserver callbacks that update the view via executeViewCommand.
 */
package pl.talrirel.mkmparking.swimmingPool.feature.buySwimmingPoolTicket.presentation;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import pl.talrirel.mkmparking.core.data.api.parkings.models.response.BasicResponse;
import pl.talrirel.mkmparking.core.data.api.swimmingPool.models.AvailableTicket;
import pl.talrirel.mkmparking.core.data.api.swimmingPool.models.SwimmingPoolTicket;
import pl.talrirel.mkmparking.core.data.api.swimmingPool.models.Ticket;
import pl.talrirel.mkmparking.core.data.api.swimmingPool.models.request.BuySwimmingPoolTicketsRequestData;
import pl.talrirel.mkmparking.core.data.api.swimmingPool.models.request.GetSwimmingPoolTicketRequestData;
import pl.talrirel.mkmparking.core.data.api.swimmingPool.models.response.BuySwimmingPoolTicketsResponseData;
import pl.talrirel.mkmparking.core.data.api.swimmingPool.models.response.GetSwimmingPoolTicketResponseData;
import pl.talrirel.mkmparking.core.rx.SimpleSingleObserver;
import pl.talrirel.mkmparking.swimmingPool.feature.buySwimmingPoolTicket.domain.BuySwimmingPoolTicketsUseCase;
import pl.talrirel.mkmparking.swimmingPool.feature.buySwimmingPoolTicket.domain.GetSwimmingPoolTicketUseCase;

public class BuySwimmingPoolTicketPresenter extends BuySwimmingPoolTicketContract.Presenter {

    /**
     * Ticket types with their selected counts; a successful load replaces the whole list, and the
     * add and remove handlers swap single entries.
     */
    private List<SwimmingPoolTicket> swimmingPoolTickets = new ArrayList<>();
    /**
     * Per-date limits read from the view; their first and last dates also bound the date picker.
     */
    private List<AvailableTicket> availableTickets = new ArrayList<>();
    /**
     * Cap on the sum of all counts; it stays 0 until onTicketDateSelected sets it, so before that
     * the first add click already reaches the cap.
     */
    private int ticketCount = 0;
    private final GetSwimmingPoolTicketUseCase getSwimmingPoolTicketUseCase;
    private final BuySwimmingPoolTicketsUseCase buySwimmingPoolTicketsUseCase;


    @Inject
    BuySwimmingPoolTicketPresenter(GetSwimmingPoolTicketUseCase getSwimmingPoolTicketUseCase,
                                   BuySwimmingPoolTicketsUseCase buySwimmingPoolTicketsUseCase) {
        this.getSwimmingPoolTicketUseCase = getSwimmingPoolTicketUseCase;
        this.buySwimmingPoolTicketsUseCase = buySwimmingPoolTicketsUseCase;
    }

    @Override
    protected void onViewAttached(BuySwimmingPoolTicketContract.View view) {
        super.onViewAttached(view);
        view.showCurrentDate();
        // The load runs asynchronously and fills only swimmingPoolTickets, while availableTickets
        // is read from the view on the next line.
        getAvailableSwimmingPoolTickets(view.getPoolId());
        availableTickets = view.getAvailableTickets();
        view.availableTicketCountForCurrentDate();
    }

    @Override
    void onNavigationClick() {
        executeViewCommand(BuySwimmingPoolTicketContract.View::closeScreen);

    }

    @Override
    void onGetTicketsTryAgainClick() {
        // Retries the load with the pool id read again from the attached view.
        executeViewCommand(view -> getAvailableSwimmingPoolTickets(view.getPoolId()));
    }


    @Override
    void onAddTicketClick(SwimmingPoolTicket ticket, int adapterPosition) {
        // Example: with a cap of 3 and counts 2 and 1, the sum is 3, so the click shows the
        // not-available message and nothing changes.
        if (getSumSelectedTicket() == ticketCount) {
            executeViewCommand(BuySwimmingPoolTicketContract.View::showTicketNoAvailableMessage);
        } else {
            ticket.ticketIncrement();
            getSumSelectedTicket();
            // Inserting at adapterPosition and removing the element pushed to adapterPosition + 1
            // replaces that slot: [A, B, C] at position 1 becomes [A, B', B, C], then [A, B', C].
            // The position must be an index of the current list, or one of these calls throws.
            swimmingPoolTickets.add(adapterPosition, ticket);
            swimmingPoolTickets.remove(adapterPosition+1);
            refreshTicketCountAndSummary();
        }
    }

    @Override
    void onRemoveTicketClick(SwimmingPoolTicket ticket, int adapterPosition) {
        // This method checks no lower bound before decrementing.
        ticket.ticketDecrement();
        swimmingPoolTickets.add(adapterPosition, ticket);
        swimmingPoolTickets.remove(adapterPosition + 1);
        refreshTicketCountAndSummary();
    }

    @Override
    void onBuyTicketsClick(String selectedDate) {
        // Keeps only types with a count above zero and turns each into a Ticket with its id parsed
        // as an int, so counts 2, 0 and 1 give two Tickets. A non-numeric id makes parseInt throw
        // NumberFormatException.
        List<Ticket> tickets = Observable.fromIterable(swimmingPoolTickets)
                .filter(ticket -> ticket.getCount() > 0)
                .map(ticket -> new Ticket(Integer.parseInt(ticket.getId()), ticket.getCount(), selectedDate))
                .toList()
                .blockingGet();

        // An empty selection sends no request and only shows a message.
        if (tickets.size() != 0) {
            buySwimmingPoolTickets(tickets);
        } else {
            executeViewCommand(BuySwimmingPoolTicketContract.View::showEmptyTicketCountMessage);
        }
    }


    @Override
    void onTicketDateSelected(String selectedDate) {
        // Counts from the previous date are cleared first, so a new date starts from an empty
        // selection.
        for (SwimmingPoolTicket ticket:swimmingPoolTickets){
            ticket.resetCount();
        }
        // If no entry matches the date, the limit is 0. If several entries match, the last one
        // sets the limit.
        ticketCount = 0;
        Observable.fromIterable(availableTickets)
                .filter(ticket -> ticket.getDate().equals(selectedDate))
                .subscribe(ticket -> ticketCount = ticket.getTickets()).isDisposed();
        executeViewCommand(view -> {
            view.setAvailableTicketCount(String.valueOf(ticketCount));
            view.showTicketList(swimmingPoolTickets);
        });
        refreshTicketCountAndSummary();
    }

    @Override
    void onDatePickerClick() {
        executeViewCommand(view -> view.showDatePicker(getMinDateForDatePicker(),getMaxDateForDatePicker()));
    }

    /**
     * The picker's upper bound is the date of the last entry, or an empty string when the list is
     * empty; with getMinDateForDatePicker the range follows the list's order and compares no
     * dates.
     */
    private String getMaxDateForDatePicker() {
        String maxDate="";
        if (!availableTickets.isEmpty()) {
            maxDate = availableTickets
                    .get(availableTickets.size() - 1)
                    .getDate();
        }
        return maxDate;
    }

    private String getMinDateForDatePicker() {
        return !availableTickets.isEmpty() ? availableTickets.get(0).getDate() : "";
    }


    /**
     * Called after each count change so the summary and the list match swimmingPoolTickets.
     */
    private void refreshTicketCountAndSummary() {
        executeViewCommand(view -> {
            view.showTicketSummary(calculateTicketPrice());
            view.showTicketList(swimmingPoolTickets);
        });
    }

    private Integer calculateTicketPrice() {
        // Sums price times count, with each price string parsed as an int: prices "1200" and "800"
        // with counts 2 and 1 give 3200. reduce emits nothing for an empty list, which
        // defaultIfEmpty turns into 0.
        return Observable.fromIterable(swimmingPoolTickets)
                .map(ticket -> Integer.parseInt(ticket.getPrice()) * ticket.getCount())
                .reduce((integer, integer2) -> integer + integer2)
                .defaultIfEmpty(0)
                .blockingGet();

    }

    private Integer getSumSelectedTicket() {
        // Total selected tickets across all types, 0 for an empty list; onAddTicketClick compares
        // it with ticketCount.
        return Observable.fromIterable(swimmingPoolTickets)
                .map(SwimmingPoolTicket::getCount)
                .reduce((integer, integer2) -> integer + integer2)
                .defaultIfEmpty(0)
                .blockingGet();
    }


    private void getAvailableSwimmingPoolTickets(String poolId) {
        executeViewCommand(BuySwimmingPoolTicketContract.View::showLoadingTicket);
        getSwimmingPoolTicketUseCase.execute(new GetSwimmingPoolTicketRequestData(poolId),
                new SimpleSingleObserver<GetSwimmingPoolTicketResponseData>(this) {
                    @Override
                    public void onSuccess(GetSwimmingPoolTicketResponseData data) {
                        // Only an OK status replaces swimmingPoolTickets; any other status is
                        // shown the same way as a failed call.
                        if (data.getStatus() == BasicResponse.Status.STATUS_OK) {
                            swimmingPoolTickets = data.getTickets();
                            executeViewCommand(view -> view.showTicketList(swimmingPoolTickets));
                        } else {
                            executeViewCommand(BuySwimmingPoolTicketContract.View::showCannotLoadTicketError);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        executeViewCommand(BuySwimmingPoolTicketContract.View::showCannotLoadTicketError);
                    }
                });
    }

    private void buySwimmingPoolTickets(List<Ticket> tickets) {
        executeViewCommand(BuySwimmingPoolTicketContract.View::showPreparingBuyTicketProgress);
        buySwimmingPoolTicketsUseCase.execute(new BuySwimmingPoolTicketsRequestData(tickets),
                new SimpleSingleObserver<BuySwimmingPoolTicketsResponseData>(this) {
                    @Override
                    public void onSuccess(BuySwimmingPoolTicketsResponseData data) {
                        // On success the transaction is shown; a non-OK status passes the server
                        // message to the error view, while a failed call passes null.
                        if (data.getStatus() == BasicResponse.Status.STATUS_OK) {
                            executeViewCommand(view -> view.showTransactionSuccessInfo(data.getTransaction()));
                        } else {
                            executeViewCommand(view -> view.showBuyTicketError(data.getMessage()));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        executeViewCommand(view -> view.showBuyTicketError(null));
                    }
                });

    }


}
