/*
 * Three shared int constants, inlined into callers at compile time.
 */
package util;

public class ServerLotus {
    public static final int ContanteLotus= 3;
    public static final int PublicidadPanel= 30;
    public static final int HourChange=17;

}
