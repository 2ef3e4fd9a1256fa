/* Stand-in for the weex SDK (a renderer that no registry serves): only the members the app calls. */
package com.taobao.weex.bridge;

public interface JSCallback {
    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
