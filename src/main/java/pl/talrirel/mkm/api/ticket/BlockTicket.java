/*
 * Runs GetUserTickets.temporaryBlockTicket on an AsyncTask background thread and reports the
 * outcome to a BlockTicketListener on the UI thread. The GetUserTickets instance is kept in a
 * field so onPostExecute can read its time or message afterwards.
 */
package pl.talrirel.mkm.api.ticket;

import android.os.AsyncTask;

import pl.talrirel.mkm.api.GetUserTickets;

public class BlockTicket extends AsyncTask<Object, Void, GetUserTickets.Status> {

    private final BlockTicketListener listener;
    private GetUserTickets getUserTickets;

    public BlockTicket(BlockTicketListener listener) {
        this.listener = listener;
    }

    @Override
    protected GetUserTickets.Status doInBackground(Object... params) {
        getUserTickets = new GetUserTickets();
        // execute() must receive at least two String arguments, or the casts throw.
        return getUserTickets.temporaryBlockTicket(((String) params[0]), ((String) params[1]));
    }

    @Override
    protected void onPostExecute(GetUserTickets.Status status) {
        switch (status) {
            case OK:
                long time = getUserTickets.time;
                listener.startBlockingTicketTimer(time);
                break;
            default:
                String errorMessage = getUserTickets.message;
                listener.showErrorMessage(errorMessage);
                break;
        }
    }
}
