/*
 * Holds a single public string constant for other classes to share.
 */
package drarobex.test.com.drarobex;

public class Constants {

    public static final String CHECK_FOR_PUSH_OR_NOT = "check_for_push";

}
