package com.sigmob.windad;

/**
 * Stand-in for the Sigmob ad SDK's WindAdOptions (com.sigmob.windad), which can't be had here: the
 * app id and key the SDK is started with.
 */
public class WindAdOptions {
    public final String appId;
    public final String appKey;
    public final boolean usePrivacy;

    public WindAdOptions(String appId, String appKey, boolean usePrivacy) {
        this.appId = appId;
        this.appKey = appKey;
        this.usePrivacy = usePrivacy;
    }
}
