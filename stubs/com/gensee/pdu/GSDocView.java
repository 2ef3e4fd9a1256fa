/* Stand-in for the Gensee live-room SDK (a webcast service that no registry serves): only the members the app calls. No live service is reached. */
package com.gensee.pdu;

import android.content.Context;
import android.view.View;

public class GSDocView extends View {
    public interface OnDocViewEventListener {
        boolean onDoubleClicked(GSDocView docView);

        boolean onEndHDirection(GSDocView docView, int mode);

        boolean onSingleClicked(GSDocView docView);
    }

    private int showMode;

    public GSDocView(Context context) {
        super(context);
    }

    public int getShowMode() {
        return showMode;
    }

    public void showAdaptView() {
        showMode = 0;
    }

    public void showFillView() {
        showMode = 1;
    }

    public void setOnDocViewClickedListener(OnDocViewEventListener listener) {
    }
}
