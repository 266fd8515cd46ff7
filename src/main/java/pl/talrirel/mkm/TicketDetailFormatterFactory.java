package pl.talrirel.mkm;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import pl.talrirel.mkm.database.Ticket;
import pl.talrirel.mkm.utils.Tools;
import pl.talrirel.mkmparking.core.util.PriceFormatter;

/**
 * Picks the formatter by the detail's type: a timestamp (epoch seconds, like every server date)
 * becomes a date and time, a currency value (grosz) becomes a price, and anything else is shown
 * as sent. A value that is not a number for its type is also shown as sent.
 */
public final class TicketDetailFormatterFactory {

    private static final TicketDetailFormatter TEXT_FORMATTER = Ticket.TicketDetail::getTextValue;

    private static final TicketDetailFormatter TIMESTAMP_FORMATTER = detail -> {
        try {
            return Tools.TIME_AND_DATE_FORMAT.format(new Date(TimeUnit.SECONDS.toMillis(detail.getLongValue())));
        } catch (NumberFormatException e) {
            return detail.getTextValue();
        }
    };

    private static final TicketDetailFormatter CURRENCY_FORMATTER = detail -> {
        try {
            return new PriceFormatter().formatPenniesToZl(detail.getIntValue());
        } catch (NumberFormatException e) {
            return detail.getTextValue();
        }
    };

    private TicketDetailFormatterFactory() {
    }

    public static TicketDetailFormatter createFor(Ticket.TicketDetail detail) {
        if (detail.isTimestamp()) {
            return TIMESTAMP_FORMATTER;
        } else if (detail.isCurrency()) {
            return CURRENCY_FORMATTER;
        }
        return TEXT_FORMATTER;
    }
}
