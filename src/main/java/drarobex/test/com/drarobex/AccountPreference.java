/*
 * Stores and reads string settings in one private SharedPreferences file named AccountPreference;
 * writes go through apply, so they reach disk later while reads in the same process see the new
 * value at once.
 */
package drarobex.test.com.drarobex;

import android.content.Context;
import android.content.SharedPreferences;

public class AccountPreference {

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("AccountPreference", Context.MODE_PRIVATE);
    }

    public static String readString(Context context, String key, String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }

    public static void writeString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }
}
