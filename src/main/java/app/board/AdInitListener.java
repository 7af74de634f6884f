/*
 * Receives the ads SDK's initialization-complete callback; the constructor ignores the task it is
 * given, and the callback itself does nothing.
 */
package app.board;

import android.os.AsyncTask;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class AdInitListener implements OnInitializationCompleteListener {

    public AdInitListener(AsyncTask asyncTask) {
    }

    @Override
    public void onInitializationComplete(InitializationStatus initializationStatus) {
    }
}
