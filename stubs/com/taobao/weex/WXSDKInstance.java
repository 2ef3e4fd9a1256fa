/* Stand-in for the weex SDK (a renderer that no registry serves): only the members the app calls. */
package com.taobao.weex;

import android.content.Context;
import android.widget.TextView;

import com.taobao.weex.common.WXRenderStrategy;

import java.util.Map;

/** Renders no script: it shows the page's bundle URL in a plain view and reports the render as done. */
public class WXSDKInstance {
    private final Context context;
    private IWXRenderListener listener;

    public WXSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void registerRenderListener(IWXRenderListener listener) {
        this.listener = listener;
    }

    public void render(String pageName, String template, Map<String, Object> options, String jsonInitData, WXRenderStrategy flag) {
        if (listener == null) {
            return;
        }
        if (template == null) {
            listener.onException(this, "-1", "no bundle " + options.get("bundleUrl"));
            return;
        }
        TextView view = new TextView(context);
        view.setText(String.valueOf(options.get("bundleUrl")));
        listener.onViewCreated(this, view);
        listener.onRenderSuccess(this, 0, 0);
    }

    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityStop() {
    }

    public void onActivityDestroy() {
        listener = null;
    }
}
