/*
 * Callbacks through which BlockTicket reports a block result.
 */
package pl.talrirel.mkm.api.ticket;

public interface BlockTicketListener {
     void startBlockingTicketTimer(long time);
     void showErrorMessage(String errorMessage);
}
