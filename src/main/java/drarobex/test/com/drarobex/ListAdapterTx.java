/*
 * Turns three parallel string lists of bill numbers, amounts and dates into list rows, one row per
 * index. The constructor stores the lists and an inflater. getView then reads the same position
 * from each list into the row's three text views.
 */
package drarobex.test.com.drarobex;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapterTx extends ArrayAdapter<String> {
    /**
     * These are static, so every adapter instance shares the lists from the most recent
     * constructor call. amount and transdate must be at least as long as billno.
     */
    private static ArrayList<String> billno;
    private static ArrayList<String> amount;

    private static ArrayList<String> transdate;

    private final Activity activity;
    private LayoutInflater inflater = null;

    private String android_id = Settings.Secure.getString(getContext().getContentResolver(),
            Settings.Secure.ANDROID_ID);



    public ListAdapterTx(Activity activity, ArrayList<String> billno, ArrayList<String> amount,
                         ArrayList<String> transdate) {
        // billno is the backing data, so the row count follows its size; the other two lists are
        // read at the same positions.
        super(activity, R.layout.item_transaction, billno);
        this.activity = activity;
        ListAdapterTx.billno = billno;
        ListAdapterTx.amount = amount;
        ListAdapterTx.transdate = transdate;

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflates a new row on every call without using convertView. Passing false leaves
        // attaching the row to the list view.
        View rowView =
                inflater.inflate(R.layout.item_transaction, parent, false);


        TextView tvbillno = rowView.findViewById(R.id.billno);
        TextView tvamount = rowView.findViewById(R.id.amount);
        TextView tvtransdate = rowView.findViewById(R.id.time);

        tvbillno.setText(billno.get(position));

        tvamount.setText(amount.get(position));
        tvtransdate.setText(transdate.get(position));



        return rowView;
    }
}
