package drarobex.test.com.drarobex;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the app's launcher against the server that http.proxyHost and http.proxyPort name, signs in
 * with -Dmobile, then delivers -Dpush (a message's JSON array) if given, printing what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Activity screen = Host.launch();
        print(screen);
        screen = Host.signIn(screen, System.getProperty("mobile", ""));
        print(screen);
        String push = System.getProperty("push");
        if (push != null && screen instanceof MainActivity) {
            Host.push(push);
            print(screen);
        }
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName());
        Host.screen(screen).forEach(line -> System.out.println("   " + line));
    }
}
