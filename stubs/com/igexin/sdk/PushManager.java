/* Stand-in for the getui push SDK (a push service that no registry serves): only the members the app calls. No push server is reached. */
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
    }

    public boolean bindAlias(Context context, String alias, String sn) {
        return true;
    }

    public boolean unBindAlias(Context context, String alias, boolean isSeft, String sn) {
        return true;
    }
}
