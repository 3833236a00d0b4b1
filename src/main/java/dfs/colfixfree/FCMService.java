/*
 * Handles an incoming Firebase Cloud Messaging message by taking its text from the data payload
 * under the app's language resource key, or under English if that key is absent, plus an optional
 * link. It passes both to the application object to be stored when the message has an id.
 */
package dfs.colfixfree;

import android.content.res.Resources;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FCMService extends FirebaseMessagingService {

    private MyApplication app;
    private Resources res;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        app = MyApplication.getInstance();
        res = getResources();
        final String idiom = res.getString(R.string.idioma);

        Log.v("AAA", "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        String mensa = " ";
        // Both stay a single space when the payload has no matching key.
        String linke = " ";
        if (remoteMessage.getData().size() > 0) {
            final String defaultLang = "en";

            if (remoteMessage.getData().containsKey(idiom))
                mensa = remoteMessage.getData().get(idiom);
            else if(remoteMessage.getData().containsKey(defaultLang))
                mensa = remoteMessage.getData().get(defaultLang);
            if(remoteMessage.getData().containsKey("link"))
                linke=remoteMessage.getData().get("link");

            Log.v("AAA", "Message data payload: " + remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.v("AAA", "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
        // Delivered messages carry a message id; those are saved.
        if(remoteMessage.getMessageId() != null) {
            Log.v("AAA", "muestra");
            // Saved even if no text was found, in which case the stored text is a single space.
            app.salva_notificacion(mensa, linke);
        }
    }

}
