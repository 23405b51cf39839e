package drarobex.test.com.drarobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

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

        assertTrue(login.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
