/* Stand-in for the Cloopen VoIP/IM SDK (a messaging service that no registry serves): only the members the app calls. No server is reached. */
package com.hisun.phone.core.voice;

public interface DeviceListener {
    enum Reason {
        UNKNOWN
    }

    class CCPEvents {
    }

    void onConnected();

    void onDisconnect(Reason reason);

    void onFirewallPolicyEnabled();

    void onReceiveEvents(CCPEvents events);
}
