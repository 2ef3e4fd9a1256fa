/* Stand-in for the Cloopen VoIP/IM SDK (a messaging service that no registry serves): only the members the app calls. No server is reached. */
package com.hisun.phone.core.voice.model;

public class CloopenReason {
    private final int code;
    private final String message;

    public CloopenReason(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getReasonCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public boolean isError() {
        return code != 0;
    }
}
