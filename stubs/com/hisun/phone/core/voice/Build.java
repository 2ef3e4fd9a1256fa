/* Stand-in for the Cloopen VoIP/IM SDK (a messaging service that no registry serves): only the members the app calls. No server is reached. */
package com.hisun.phone.core.voice;

public class Build {
    public static class LIBVERSION {
        public static final String FULL_VERSION = "stand-in";
    }
}
