// Stand-in for the IAX2 protocol stack behind AndroVoIP (registration with an IAX2 server, outgoing calls): no network, results come on the main looper.
package org.androvoip.iax2;

import android.os.Handler;
import android.os.Looper;

public class IAX2Stack {
    public interface RegistrationListener {
        void onRegistered();

        void onRegistrationFailed(String reason);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean registered;
    private int attempt;

    /**
     * Registers user/pass at server:port. The result is posted to the main looper: success when
     * user and password are both non-empty, failure otherwise. Call it on the main thread.
     */
    public void register(String server, String port, String user, String pass, RegistrationListener listener) {
        // No server is contacted: any non-empty user and password succeed, whatever the server and
        // port, while an IAX2 registrar checks the credentials.
        final boolean accepted = user != null && !user.isEmpty() && pass != null && !pass.isEmpty();
        final int thisAttempt = ++attempt;
        handler.post(() -> {
            // A later register or unregister supersedes this result.
            if (thisAttempt != attempt) {
                return;
            }
            registered = accepted;
            if (listener == null) {
                return;
            }
            if (accepted) {
                listener.onRegistered();
            } else {
                listener.onRegistrationFailed("registration rejected by " + server + ":" + port);
            }
        });
    }

    public boolean isRegistered() {
        return registered;
    }

    public void unregister() {
        attempt++;
        registered = false;
    }

    /**
     * Starts a call to number. Returns null (no call) while not registered or for an empty number;
     * otherwise the call reports dialing and then answered through listener (see IAX2Call).
     */
    public IAX2Call dial(String number, IAX2Call.Listener listener) {
        if (!registered || number == null || number.isEmpty()) {
            return null;
        }
        IAX2Call call = new IAX2Call(number, handler, listener);
        call.start();
        return call;
    }
}
