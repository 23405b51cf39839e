package drarobex.test.com.drarobex;

import static org.junit.Assert.assertEquals;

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
}
