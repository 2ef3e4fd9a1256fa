/* Stand-in for zbar (whose served jar is native-only): only the members the app calls; decoding is handed on to zxing. */
package net.sourceforge.zbar;

public class Config {
    public static final int X_DENSITY = 0x100;
    public static final int Y_DENSITY = 0x101;
}
