/* Stand-in for the weex SDK (a renderer that no registry serves): only the members the app calls. */
package com.taobao.weex.dom;

public enum WXImageQuality {
    ORIGINAL
}
