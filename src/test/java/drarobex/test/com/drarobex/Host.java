package drarobex.test.com.drarobex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import txservice.TxServer;

/**
 * The host's part, as the device and the push service do it, under Robolectric: the device id, the app's
 * background work, the activities the app starts, the pushes; and what each screen shows. No logic of the app.
 */
public class Host {

    /** For the tests: the server stand-in on a free port, as the JVM's proxy, once for the run. */
    static void serve() throws Exception {
        if (System.getProperty("http.proxyPort") == null) {
            HttpServer server = TxServer.start(0, "stubs/txservice/txdata.txt");
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        }
    }

    /**
     * Starts the manifest's launcher in a fresh process (no LocalBroadcastManager left from an earlier test) on a
     * device with an id, its background work done on the main looper's turn.
     */
    static Activity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Field broadcastManager = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcastManager.setAccessible(true);
        broadcastManager.set(null, null);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "host-device-1");
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    static Activity open(Intent intent) throws Exception {
        Class<?> activity = Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(activity.asSubclass(Activity.class), intent).setup().get();
    }

    /** Types the number into etmobile, taps btnlogin, and opens the activity that the app starts, if any. */
    static Activity signIn(Activity login, String mobile) throws Exception {
        ((EditText) login.findViewById(R.id.etmobile)).setText(mobile);
        login.findViewById(R.id.btnlogin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(login).getNextStartedActivity();
        return next == null ? login : open(next);
    }

    /** Delivers a data message {title, action, message} to the app's messaging service, as the push service would. */
    static void push(String message) {
        Map<String, String> data = Map.of("title", "Smart Merchant", "action", "TX", "message", message);
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage("host", data, null));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<Notification> notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** What the screen shows: its alert, its toast, its list's rows (bill no | amount | time), the notifications. */
    static List<String> screen(Activity activity) {
        List<String> shown = new ArrayList<>();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        if (alert != null && alert.isShowing()) {
            shown.add("alert: " + shadowOf(alert).getMessage());
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            shown.add("toast: " + ShadowToast.getTextOfLatestToast());
        }
        ListView list = activity.findViewById(R.id.list);
        ListAdapter rows = list == null ? null : list.getAdapter();
        for (int i = 0; rows != null && i < rows.getCount(); i++) {
            View row = rows.getView(i, null, list);
            shown.add("row: " + text(row, R.id.billno) + " | " + text(row, R.id.amount) + " | " + text(row, R.id.time));
        }
        for (Notification notification : notifications()) {
            shown.add("notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " / " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        return shown;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
