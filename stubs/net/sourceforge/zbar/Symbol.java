/* Stand-in for zbar (whose served jar is native-only): only the members the app calls; decoding is handed on to zxing. */
package net.sourceforge.zbar;

public class Symbol {
    private final String data;

    Symbol(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
