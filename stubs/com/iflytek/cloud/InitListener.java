/* Stand-in for the iFlytek speech SDK (a cloud speech service that no registry serves): only the members the app calls. It recognises nothing. */
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
