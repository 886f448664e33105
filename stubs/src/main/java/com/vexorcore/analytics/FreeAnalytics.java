// Stand-in of com.vexorcore.analytics.FreeAnalytics: only its Snapshot data holder, which the plug-in's
// analytics reporter fills. Nothing here touches the network.
package com.vexorcore.analytics;

public final class FreeAnalytics {
    private FreeAnalytics() {}

    public static final class Snapshot {
        public String mcVersion;
        public String software;
        public Integer players;
        public Boolean onlineMode;
    }
}
