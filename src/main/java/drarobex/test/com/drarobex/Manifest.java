/*
 * Exposes one permission name string as Manifest.permission.C2D_MESSAGE for code to reference.
 */
package drarobex.test.com.drarobex;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "drarobex.test.com.drarobex.permission.C2D_MESSAGE";
    }
}
