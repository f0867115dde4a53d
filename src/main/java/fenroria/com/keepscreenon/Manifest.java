/*
 * Holds this app's C2D_MESSAGE permission name as a string constant.
 */
package fenroria.com.keepscreenon;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "fenroria.com.keepscreenon.permission.C2D_MESSAGE";
    }
}
