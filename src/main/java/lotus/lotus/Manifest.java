/*
 * Defines the app's C2D_MESSAGE permission name as a string constant.
 */
package lotus.lotus;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE = "lotus.lotus.permission.C2D_MESSAGE";
    }
}
