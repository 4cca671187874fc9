/*
 * Starts the SigMob SDK once per process and sets its personalized-ads flag. The volatile
 * singleton only records that startup has happened and is never returned.
 */
package com.qq.e.o.ads.v2.delegate.sigmob;

import android.content.Context;

import com.qq.e.o.HXADConfig;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;

public class SigMobManager {
    /**
     * Volatile, so the unlocked first null check sees the value written inside the lock by another
     * thread.
     */
    private static volatile SigMobManager single;

    private SigMobManager() {}

    public static void initSDK(Context context, String ai, String ak) {
        // The null check is repeated inside the lock, so only the first caller starts the SDK.
        if (single == null) {
            synchronized(SigMobManager.class) {
                if (single != null) {
                    return;
                }
                WindAds sigMob = WindAds.sharedAds();
                // Debug logging follows HXADConfig.isLogger() as it stands at the first start
                // only.
                sigMob.setDebugEnable(HXADConfig.isLogger());
                sigMob.startWithOptions(context, new WindAdOptions(ai, ak, false));
                single = new SigMobManager();
            }
        }
    }

    /**
     * Applies directly to the shared SDK instance, whether or not initSDK has run.
     */
    public static void setPersonalizedState(boolean personalized) {
        WindAds sigMob = WindAds.sharedAds();
        sigMob.setPersonalizedAdvertisingOn(personalized);
    }
}
