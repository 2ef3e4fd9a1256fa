/* Stand-in for zbar (whose served jar is native-only): only the members the app calls; decoding is handed on to zxing. */
package net.sourceforge.zbar;

/** A grey-scale (Y800) camera frame. */
public class Image {
    final int width;
    final int height;
    byte[] data;

    public Image(int width, int height, String format) {
        this.width = width;
        this.height = height;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
