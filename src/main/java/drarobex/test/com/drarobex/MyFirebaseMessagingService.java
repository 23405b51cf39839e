/*
 * Turns each incoming push message that has a data payload into a transaction record for the app.
 * The message field is parsed as a JSON array whose first object gives bill_no, amount and
 * trans_date. These values go out as a local TX broadcast, which MainActivity's receiver adds to
 * its list, and into a notification that opens MainActivity. A missing or unparsable message ends
 * handling before anything is sent.
 */
package drarobex.test.com.drarobex;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Overwritten by each data message; only BillNo, Amount and Transdate are passed on.
     */
    String title;
    String message;
    String action;
    String BillNo,Amount,Transdate;
    String  checkpush;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            // Keys that are absent from the data map read as null.
            Map<String, String> data = remoteMessage.getData();

            title = data.get("title");
            action = data.get("action");
            message = data.get("message");
            // Without a message, nothing is broadcast or notified.
            if (message == null) {
                return;
            }

        try{
            JSONArray jsonArray = new JSONArray(message);
            // Only the first element is used. An empty array makes getJSONObject throw
            // JSONException, which ends handling below.
            JSONObject jsonobject = jsonArray.getJSONObject(0);

            BillNo = jsonobject.getString("bill_no");
            Amount = jsonobject.getString("amount");
            Transdate = jsonobject.getString("trans_date");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }


            // This bundle travels on the notification's intent. The broadcast carries the same
            // three values as plain extras, which MainReceiver reads back through getExtras.
            Bundle extras = new Bundle();
            extras.putString("BILLNO", BillNo);
            extras.putString("AMOUNT", Amount);
            extras.putString("TRANSDATE", Transdate);

            Intent msgintent = new Intent("TX");
            msgintent.putExtra("BILLNO", BillNo);
            msgintent.putExtra("AMOUNT", Amount);
            msgintent.putExtra("TRANSDATE", Transdate);

            // Delivered only inside this app. If MainActivity is not running, no receiver is
            // registered, the broadcast is dropped and the notification is all that remains.
            LocalBroadcastManager.getInstance(this).sendBroadcast(msgintent);

            sendNotification(message, extras);
        }
        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            // A notification payload is only logged here.
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }


    }




    /**
     * Shows a "Payment done." notification that opens MainActivity with the given extras.
     */
    private void sendNotification(String messageBody, Bundle extras) {
        Intent intent = new Intent(this, MainActivity.class);

        intent.putExtra("PUSH_MESSAGE_BUNDLE", extras);
        // NEW_TASK is required to start an activity from a service context. CLEAR_TASK replaces
        // any existing task, so MainActivity starts fresh and reloads the history.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                 .setSmallIcon(R.mipmap.micon)
                .setContentTitle("Smart Merchant")
                .setContentText("Payment done.")
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);

        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent, whose extras are replaced by the latest message.
        PendingIntent contentIntent =
                PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        notificationBuilder.setContentIntent(contentIntent);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Every call uses id 0, so each new payment replaces the previous notification instead of
        // adding another.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
