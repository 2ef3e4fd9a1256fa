/* Stand-in for the Cloopen VoIP/IM SDK (a messaging service that no registry serves): only the members the app calls. No server is reached. */
package com.hisun.phone.core.voice.model.im;

public class IMTextMsg extends InstanceMsg {
    String message;

    public String getMessage() {
        return message;
    }
}
