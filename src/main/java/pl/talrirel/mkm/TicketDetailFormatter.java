package pl.talrirel.mkm;

import pl.talrirel.mkm.database.Ticket;

/**
 * Turns the value of one ticket detail into the text shown in the ticket's details table.
 */
public interface TicketDetailFormatter {

    String format(Ticket.TicketDetail detail);
}
