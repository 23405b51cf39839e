/*
 * Shows the merchant's transaction list, filled first from a history request and then kept current
 * by pushed transactions. onCreate sends the stored mobile number to the server, attaches a
 * ListAdapterTx backed by three parallel lists, starts GetHistory and registers MainReceiver for
 * local "TX" broadcasts. GetHistory appends each JSON record and installs a new adapter, while
 * MainReceiver inserts one record at the front. Both change the same lists on the UI thread, and
 * onDestroy unregisters the receiver.
 */
package drarobex.test.com.drarobex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
    private static final String TAG = "MainActivity";
    /**
     * Requested as it stands, with no parameters appended.
     */
    public String historyurl = "http://www.txservice.example/webservices/pos_get_history_android.php?";
    /**
     * SendMobile appends the URL-encoded mobile number read from preferences.
     */
    public String viewurl = "http://www.txservice.example/webservices/android_merchant_login.php?mobile_no=";

    /**
     * Parallel lists: index i in all three describes the same transaction, so every insert must
     * touch all three at the same position.
     */
    ArrayList<String> billno = new ArrayList<>();
    ArrayList<String> amount = new ArrayList<>();
    ArrayList<String> transdate = new ArrayList<>();

    private MainReceiver mainReceiver;

    public String mobileno;

    public ProgressDialog mProgressDialog;
    ListAdapterTx adapter;
    ListView txlist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // Written by LoginActivity.Login before its request went out.
        mobileno = AccountPreference.readString(this, "number", null);
        // SendMobile's onPostExecute does nothing with the reply.
        new SendMobile().execute(viewurl + Uri.encode(mobileno));

        txlist = findViewById(R.id.list);
        // The adapter holds these same list objects, so adding to them and calling
        // notifyDataSetChanged updates the rows on screen.
        adapter = new ListAdapterTx(MainActivity.this, billno, amount, transdate);
        txlist.setAdapter(adapter);

        // Its progress dialog cannot be cancelled and stays up until onPostExecute dismisses it.
        new GetHistory().execute(historyurl);

        getIntent().getBundleExtra("PUSH_MESSAGE_BUNDLE");

        mainReceiver = new MainReceiver();
        // Receives the local TX broadcast that MyFirebaseMessagingService sends for each pushed
        // transaction.
        LocalBroadcastManager.getInstance(this).registerReceiver(mainReceiver,
                new IntentFilter("TX"));


    }

    @Override
    protected void onDestroy() {
        // Unregistering stops the receiver from changing this activity's lists after it is
        // destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mainReceiver);
        super.onDestroy();
    }


    /**
     * LocalBroadcastManager delivers on the main thread, so this can change the lists and adapter
     * directly.
     */
    class MainReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bucket = intent.getExtras();
            String BillNo = bucket.getString("BILLNO");
            String Amount = bucket.getString("AMOUNT");
            String Transdate = bucket.getString("TRANSDATE");
            Log.d("Receive Test", BillNo);

            // Newest transaction goes to the top of the list
            billno.add(0, BillNo);
            // Inserting at index 0 in all three keeps the lists aligned. For example, a push for
            // bill B7 turns [A1, A2] into [B7, A1, A2].
            amount.add(0, Amount);
            transdate.add(0, Transdate);
            adapter.notifyDataSetChanged();

        }
    }


    private class SendMobile extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            return ParseHelper.GET(urls[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

        }

    }

    /**
     * Fetches the full history, showing a progress dialog from onPreExecute until onPostExecute.
     */
    private class GetHistory extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(MainActivity.this);
            mProgressDialog.setMessage("Loading...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {
            return ParseHelper.GET(urls[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            mProgressDialog.dismiss();
            // The exact text "False" means there are no records. Any other reply is parsed as a
            // JSON array of objects with bill_no, amount and trans_date.
            if (result.equals("False")) {
                Toast.makeText(getBaseContext(), "No Posting Now", Toast.LENGTH_LONG).show();
            } else {
                try {

                    JSONArray ja = new JSONArray(result);
                    // Records are appended in server order, after any rows a push has already put
                    // at the front.
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jo = ja.getJSONObject(i);
                        billno.add(jo.getString("bill_no"));
                        amount.add(jo.getString("amount"));
                        transdate.add(jo.getString("trans_date"));
                    }
                    // Setting a new adapter over the same lists makes the list view redraw every
                    // row.
                    adapter = new ListAdapterTx(MainActivity.this, billno, amount, transdate);
                    txlist.setAdapter(adapter);

                } // End of try block
                catch (JSONException e) {
                    // Records parsed before the error stay in the lists; the user sees a retry
                    // toast.
                    e.printStackTrace();
                    Log.e("JSON Parser", "Error parsing data [" + e.getMessage() + "] " + result);
                    Toast.makeText(getBaseContext(), "Please try agin later.", Toast.LENGTH_LONG).show();
                }

            }

        }


    }

}
