/*
 * Screen that registers the device with a web service by mobile number, and skips itself once that
 * has succeeded. onCreate reads the stored push token and a firstlogin flag from
 * AccountPreference. If both show an earlier success, it stores the device ID and goes straight to
 * MainActivity; otherwise it fetches a fresh token and waits. Login, wired to the button, builds a
 * GET request with the device ID, token and encoded number, and SendID runs it off the main
 * thread. A reply containing "True" sets firstlogin to "False", which lets later launches bypass
 * this screen.
 */
package drarobex.test.com.drarobex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.firebase.iid.FirebaseInstanceId;

public class LoginActivity extends Activity {

    /**
     * Push registration token, cached in preferences under InstanceID; it can be null while no
     * token is available yet.
     */
    private String InstanceID;
    String mobileno;
    EditText etmobile;
    Button btnlogin;

    /**
     * Set in onCreate from the secure ANDROID_ID setting, so onCreate must run before Login sends
     * it.
     */
    private String android_id;

    /**
     * Login appends the device ID, then the reg_id and mobile_no query parameters, to this base
     * address.
     */
    public String sendid = "http://www.txservice.example/webservices/get_device_android.php?device_id=";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Runs before the check below: it writes back a stored token, or fetches one from Firebase
        // if none is stored.
        registerFCM();

        etmobile = findViewById(R.id.etmobile);
        btnlogin = findViewById(R.id.btnlogin);

        InstanceID = AccountPreference.readString(this, "InstanceID", null);
        String firstlogin = AccountPreference.readString(this, "firstlogin", null);
        Log.d("First Login","First Login "+firstlogin);
        // Skip this screen only when a token is stored and an earlier SendID reply has set
        // firstlogin to "False".
        if (InstanceID != null && InstanceID !="" && firstlogin != null && firstlogin.equals("False")) {

            AccountPreference.writeString(LoginActivity.this, "InstanceID", InstanceID);
            android_id = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            AccountPreference.writeString(LoginActivity.this, "device_id", android_id);

            Intent login = new Intent();
            login.setClass(LoginActivity.this, MainActivity.class);
            startActivity(login);
            // finish removes this screen from the back stack, so Back from MainActivity does not
            // return here; the log calls below still run.
            finish();

            Log.d("android_id= " ,android_id);

            Log.d("InstanceID 2", "InstanceID : " + InstanceID);

        } else {
            // First run, or a login not yet confirmed: refresh the token and device ID in
            // preferences so the Login request can use them.
            InstanceID = FirebaseInstanceId.getInstance().getToken();
            AccountPreference.writeString(LoginActivity.this, "InstanceID", InstanceID);
            android_id = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            AccountPreference.writeString(LoginActivity.this, "device_id", android_id);
            Log.d("InstanceID 3", "InstanceID : " + InstanceID);
        }
    }

    private void registerFCM() {
        InstanceID = AccountPreference.readString(this, "InstanceID", null);
        Log.i("InstanceID 1", "InstanceID : " + InstanceID);

        if (InstanceID == null) {
            InstanceID = FirebaseInstanceId.getInstance().getToken();
        } else {
            AccountPreference.writeString(LoginActivity.this, "InstanceID", InstanceID);
        }


    }

    /**
     * Click handler for the login button. The view check means only that button starts the
     * request.
     */
    public void Login(View v) {
        if (v == findViewById(R.id.btnlogin)) {
            mobileno = etmobile.getText().toString();

            if (mobileno != null && !mobileno.isEmpty()) {

                // Fetched again so the request carries the current token, not only the one cached
                // in onCreate.
                InstanceID = FirebaseInstanceId.getInstance().getToken();

                // Stored before the reply arrives so MainActivity can read it under "number",
                // whatever the outcome.
                AccountPreference.writeString(LoginActivity.this, "number", mobileno);

                // Uri.encode escapes the number, so "+60 12" is sent as mobile_no=%2B60%2012. The
                // device ID and token are appended as they are.
                new SendID().execute(sendid+android_id+"&reg_id="+InstanceID+"&mobile_no="+Uri.encode(mobileno));

            } else {

                // An empty field shows this dialog and sends no request.
                AlertDialog alertDialog = new AlertDialog.Builder(LoginActivity.this).create();
                alertDialog.setTitle("Login");
                alertDialog.setMessage("Please enter your mobile number to login!");
                alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                alertDialog.show();

            }

        }
    }

    /**
     * Runs the registration GET on a background thread and handles the reply on the UI thread.
     */
    private class SendID extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            return ParseHelper.GET(urls[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Any reply that contains "True" counts as success. Anything else, "False" included,
            // shows the retry dialog and leaves firstlogin unchanged.
            if (result.contains("True")){
                // onCreate checks this flag on later launches to skip the login screen.
                AccountPreference.writeString(LoginActivity.this, "firstlogin", "False");

                Intent login = new Intent();
                login.setClass(LoginActivity.this, MainActivity.class);
                startActivity(login);
                finish();

            }else{
                AlertDialog alertDialog = new AlertDialog.Builder(LoginActivity.this).create();
                alertDialog.setTitle("Login");
                alertDialog.setMessage("Please try agin later.");
                alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                alertDialog.show();
            }
        }


    }
}
