/*
 * Robolectric tests of the history screen after sign-in, each comparing everything Host.screen
 * reports. History rows appear one per payment, a merchant with no payments gets a "No Posting
 * Now" toast, and a pushed payment becomes the top row with a notification whose intent reopens
 * MainActivity carrying the bill number. The @Before step calls Host.serve before every test, but
 * Host.serve checks http.proxyPort and so starts the server only on the first call.
 */
package drarobex.test.com.drarobex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void serve() throws Exception {
        Host.serve();
    }

    @Test
    public void historyListsTheMerchantsPaymentsRowByRow() throws Exception {
        assertEquals(List.of("row: B1001 | 250.00 | 2026-12-14 09:12:05", "row: B1002 | 75.50 | 2026-12-15 13:40:22",
                "row: B1003 | 1200.00 | 2026-12-16 08:05:51"), Host.screen(Host.signIn(Host.launch(), "0911000001")));
    }

    @Test
    public void historyOfAMerchantWithNoneShowsNoPostingNow() throws Exception {
        assertEquals(List.of("toast: No Posting Now"), Host.screen(Host.signIn(Host.launch(), "0933000003")));
    }

    /**
     * A push message is a JSON array of payments with bill_no, amount and trans_date, the same
     * fields that TxServer's history answer uses.
     */
    private static final String PUSH = "[{\"bill_no\":\"P9001\",\"amount\":\"99.00\",\"trans_date\":\"2026-12-16 11:00:00\"}]";

    @Test
    public void pushPutsThePaymentOnTopAndPostsANotificationThatOpensMainActivity() throws Exception {
        Activity main = Host.signIn(Host.launch(), "0922000002");

        Host.push(PUSH);

        assertEquals(List.of("row: P9001 | 99.00 | 2026-12-16 11:00:00", "row: B2001 | 42.00 | 2026-12-15 17:30:10",
                "notification: Smart Merchant / Payment done."), Host.screen(main));
        // The push posted the only notification, so index 0 is the one under test.
        Notification notification = Host.notifications().get(0);
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("P9001", opens.getBundleExtra("PUSH_MESSAGE_BUNDLE").getString("BILLNO"));
    }

    @Test
    public void pushToAMerchantWithNoHistoryIsTheOnlyRow() throws Exception {
        Activity main = Host.signIn(Host.launch(), "0933000003");

        Host.push(PUSH);

        // The empty-history toast is still listed after the push because screen reports the latest
        // toast, and the pushed payment is then the only row.
        assertEquals(List.of("toast: No Posting Now", "row: P9001 | 99.00 | 2026-12-16 11:00:00",
                "notification: Smart Merchant / Payment done."), Host.screen(main));
    }
}
