/* Stand-in for zbar (whose served jar is native-only): only the members the app calls; decoding is handed on to zxing. */
package net.sourceforge.zbar;

import java.util.ArrayList;

public class SymbolSet extends ArrayList<Symbol> {
}
