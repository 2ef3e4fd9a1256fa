/* Stand-in for the Gensee live-room SDK (a webcast service that no registry serves): only the members the app calls. No live service is reached. */
package com.gensee.view;

import android.content.Context;
import android.view.View;

/** No video frames arrive without the live service; the view stays blank. */
public class GSVideoView extends View {
    public GSVideoView(Context context) {
        super(context);
    }

    public void onReceiveFrame(byte[] data, int width, int height) {
        invalidate();
    }
}
