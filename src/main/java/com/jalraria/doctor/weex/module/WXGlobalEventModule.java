/*
 * Small Weex module: toast echoes content back as a map under "data", open does nothing, and
 * printLog writes a debug log.
 */
package com.jalraria.doctor.weex.module;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.utils.WXLogUtils;

import java.util.HashMap;
import java.util.Map;

public class WXGlobalEventModule extends WXModule {
    @JSMethod(uiThread = false)
    public void toast(JSCallback callback, String content) {

        // Nothing is displayed; content is only returned to the callback.
        Map<String, Object> map = new HashMap<>();
        map.put("data", content);
        callback.invoke(map);
    }

    @JSMethod(uiThread = true)
    public void open(String url, Map<String, Object> options) {
    }

    @JSMethod(uiThread = true)
    public void printLog(String str) {
        WXLogUtils.d("打印日志", str);
    }

}
