package drarobex.test.com.drarobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void laterLaunchOpensMainActivityAtOnce() throws Exception {
        AccountPreference.writeString(RuntimeEnvironment.getApplication(), "InstanceID", "token-1");
        AccountPreference.writeString(RuntimeEnvironment.getApplication(), "firstlogin", "False");

        Activity login = Host.launch();

        // No Host.serve here: the stored token and the firstlogin value alone have to send the
        // launcher on to MainActivity.
        assertTrue(login.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signInKeepsTokenDeviceAndNumberThenOpensMainActivity() throws Exception {
        Host.serve();

        Activity next = Host.signIn(Host.launch(), "0911000001");

        assertTrue(next instanceof MainActivity);
        assertEquals("False", read("firstlogin"));
        assertEquals("0911000001", read("number"));
        assertEquals("host-device-1", read("device_id"));
        // The token's value is not fixed from run to run, so the test checks only that a non-empty
        // one was stored.
        assertTrue(read("InstanceID").length() > 0);
    }

    @Test
    public void signInRefusesAnEmptyOrUnknownNumber() throws Exception {
        Host.serve();

        assertEquals(List.of("alert: Please enter your mobile number to login!"),
                Host.screen(Host.signIn(Host.launch(), "")));
        // Each sign-in starts from a fresh launch, so the second alert cannot be left over from
        // the first.
        assertEquals(List.of("alert: Please try agin later."), Host.screen(Host.signIn(Host.launch(), "0999000999")));
        // The key stays unwritten, so read gives null: neither failed sign-in may mark the first
        // login as done.
        assertEquals(null, read("firstlogin"));
    }

    private static String read(String key) {
        return AccountPreference.readString(RuntimeEnvironment.getApplication(), key, null);
    }
}
