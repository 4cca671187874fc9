/*
 * Turns an AdInfo and the caller's placement arguments into a delegate for one of six ad formats:
 * banner, fullscreen video, interstitial, native, reward video and splash. Each static method
 * switches on adInfo.getSdt(), logs each chosen route through ILog.i, and builds a new delegate
 * from the caller's arguments, returned as that format's interface type. No state is kept between
 * calls, so the methods can be called in any order and as often as needed. When a format has no
 * case for the sdt, a non-null listener gets an AdError with code 200005 and the method returns
 * null, so callers must check the result.
 */
package com.qq.e.o.ads.v2.manager;

import android.app.Activity;
import android.view.ViewGroup;

import com.qq.e.o.ads.v2.ads.banner.BannerADListener;
import com.qq.e.o.ads.v2.ads.interstitial.InterstitialADListener;
import com.qq.e.o.ads.v2.ads.nativ.NativeADListener;
import com.qq.e.o.ads.v2.ads.splash.SplashADListener;
import com.qq.e.o.ads.v2.ads.video.FullscreenVideoADListener;
import com.qq.e.o.ads.v2.ads.video.RewardVideoADListener;
import com.qq.e.o.ads.v2.delegate.bd.BDBannerADDelegate;
import com.qq.e.o.ads.v2.delegate.bd.BDRewardVideoADDelegate;
import com.qq.e.o.ads.v2.delegate.bd.BDSplashADDelegate;
import com.qq.e.o.ads.v2.delegate.gdt.GDTBannerADDelegate;
import com.qq.e.o.ads.v2.delegate.gdt.GDTFullscreenVideoADDelegate;
import com.qq.e.o.ads.v2.delegate.gdt.GDTInterstitialADDelegate;
import com.qq.e.o.ads.v2.delegate.gdt.GDTNativeADDelegate;
import com.qq.e.o.ads.v2.delegate.gdt.GDTRewardVideoADDelegate;
import com.qq.e.o.ads.v2.delegate.gdt.GDTSplashADDelegate;
import com.qq.e.o.ads.v2.delegate.hx.H5BannerADDelegate;
import com.qq.e.o.ads.v2.delegate.hx.H5InterstitialADDelegate;
import com.qq.e.o.ads.v2.delegate.hx.H5NativeADDelegate;
import com.qq.e.o.ads.v2.delegate.hx.H5RewardVideoADDelegate;
import com.qq.e.o.ads.v2.delegate.hx.H5SplashADDelegate;
import com.qq.e.o.ads.v2.delegate.hyadx.HyAdxNativeADDelegate;
import com.qq.e.o.ads.v2.delegate.hyadx.HyAdxRewardVideoADDelegate;
import com.qq.e.o.ads.v2.delegate.hyadx.HyAdxSplashADDelegate;
import com.qq.e.o.ads.v2.delegate.jt.JTBannerADDelegate;
import com.qq.e.o.ads.v2.delegate.jt.JTInterstitialADDelegate;
import com.qq.e.o.ads.v2.delegate.jt.JTNativeADDelegate;
import com.qq.e.o.ads.v2.delegate.jt.JTSplashADDelegate;
import com.qq.e.o.ads.v2.delegate.ks.KSFullscreenVideoADDelegate;
import com.qq.e.o.ads.v2.delegate.ks.KSInterstitialADDelegate;
import com.qq.e.o.ads.v2.delegate.ks.KSNativeADDelegate;
import com.qq.e.o.ads.v2.delegate.ks.KSRewardVideoADDelegate;
import com.qq.e.o.ads.v2.delegate.ks.KSSplashADDelegate;
import com.qq.e.o.ads.v2.delegate.ow.OWFullscreenVideoADDelegate;
import com.qq.e.o.ads.v2.delegate.ow.OWInterstitialADDelegate;
import com.qq.e.o.ads.v2.delegate.ow.OWRewardVideoADDelegate;
import com.qq.e.o.ads.v2.delegate.ow.OWSplashADDelegate;
import com.qq.e.o.ads.v2.delegate.plb.PLBInterstitialADDelegate;
import com.qq.e.o.ads.v2.delegate.plb.PLBRewardVideoADDelegate;
import com.qq.e.o.ads.v2.delegate.plb.PLBSplashADDelegate;
import com.qq.e.o.ads.v2.delegate.sigmob.SigMobFullscreenVideoADDelegate;
import com.qq.e.o.ads.v2.delegate.sigmob.SigMobRewardVideoADDelegate;
import com.qq.e.o.ads.v2.delegate.sigmob.SigMobSplashADDelegate;
import com.qq.e.o.ads.v2.delegate.tt.TTBannerADDelegate;
import com.qq.e.o.ads.v2.delegate.tt.TTFullscreenVideoADDelegate;
import com.qq.e.o.ads.v2.delegate.tt.TTInterstitialADDelegate;
import com.qq.e.o.ads.v2.delegate.tt.TTNativeADDelegate;
import com.qq.e.o.ads.v2.delegate.tt.TTRewardVideoADDelegate;
import com.qq.e.o.ads.v2.delegate.tt.TTSplashADDelegate;
import com.qq.e.o.ads.v2.delegate.ttmediation.TTMedBannerADDelegate;
import com.qq.e.o.ads.v2.delegate.ttmediation.TTMedFullscreenVideoADDelegate;
import com.qq.e.o.ads.v2.delegate.ttmediation.TTMedInterstitialADDelegate;
import com.qq.e.o.ads.v2.delegate.ttmediation.TTMedNativeADDelegate;
import com.qq.e.o.ads.v2.delegate.ttmediation.TTMedRewardVideoADDelegate;
import com.qq.e.o.ads.v2.delegate.ttmediation.TTMedSplashADDelegate;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.ads.v2.pi.IBannerAD;
import com.qq.e.o.ads.v2.pi.IFullscreenVideoAD;
import com.qq.e.o.ads.v2.pi.IInterstitialAD;
import com.qq.e.o.ads.v2.pi.INativeAD;
import com.qq.e.o.ads.v2.pi.IRewardVideoAD;
import com.qq.e.o.ads.v2.pi.ISplashAD;
import com.qq.e.o.d.model.AdInfo;
import com.qq.e.o.utils.ILog;

/**
 * Holds only static factory methods and no fields, so it is used without an instance and two calls
 * never affect each other.
 */
public final class ADFactory {

    // The sdt value of the ad info selects which ad SDK delegate is created.
    public static IBannerAD getBannerADDelegate(AdInfo adInfo, String appPosId, int adType, int adIndex, int adHeight,
                                         String orderId,
                                         Activity activity, ViewGroup container, BannerADListener adListener, int componentType) {
        // Banner supports sdt 0, 1, 2, 3, 11 and 17. The order of the cases has no effect because
        // every case returns. adInfo must be non-null, because getSdt() is called on it first and
        // a null would throw NullPointerException. For example, sdt 5 builds a delegate for
        // fullscreen, interstitial, reward and splash, but here it lands in default, so the banner
        // listener gets onFailed and the caller gets null.
        switch (adInfo.getSdt()) {
            case 0:
                ILog.i("to GDT");
                // Banner delegates get a height but no width. Every banner case passes the same
                // ten arguments in the same order, so a signature change in one delegate
                // constructor must be matched in its case here.
                return new GDTBannerADDelegate(adInfo, appPosId, adType, adIndex, adHeight, orderId, activity, container, adListener, componentType);
            case 3:
                ILog.i("to TT");
                return new TTBannerADDelegate(adInfo, appPosId, adType, adIndex, adHeight, orderId, activity, container, adListener, componentType);
            case 1:
                ILog.i("to H5");
                return new H5BannerADDelegate(adInfo, appPosId, adType, adIndex, adHeight, orderId, activity, container, adListener, componentType);
            case 2:
                ILog.i("to BD");
                return new BDBannerADDelegate(adInfo, appPosId, adType, adIndex, adHeight, orderId, activity, container, adListener, componentType);
            case 17:
                ILog.i("to TTMED");
                return new TTMedBannerADDelegate(adInfo, appPosId, adType, adIndex, adHeight, orderId, activity, container, adListener, componentType);
            case 11:
                ILog.i("to JT");
                return new JTBannerADDelegate(adInfo, appPosId, adType, adIndex, adHeight, orderId, activity, container, adListener, componentType);
            // An unsupported sdt is reported twice: onFailed is called with the caller's ad index
            // and error code 200005, and null is returned. The listener may be null, in which case
            // only the null return signals the failure.
            default:
                ILog.i("error to default");
                if (adListener != null) {
                    // A new AdError is built for each failure. Code 200005 with the message
                    // un_support_ad_type is what all six factories use for an unsupported sdt.
                    adListener.onFailed(adIndex, new AdError(200005, "un_support_ad_type"));
                }
                return null;
        }
    }


    /**
     * Fullscreen video takes no container and no size, so its delegates get only the activity and
     * the listener. adIndex is passed to each delegate and is also used in the default failure
     * callback.
     */
    public static IFullscreenVideoAD getFullscreenVideoADDelegate(AdInfo adInfo, String appPosId, int adType, int adIndex, String orderId,
                                                           Activity activity, FullscreenVideoADListener adListener, int componentType) {
        // Fullscreen supports sdt 0, 3, 5, 6, 16 and 17. A placement with sdt 1 works for banner,
        // interstitial, native, reward and splash, but falls to default here and fails.
        switch (adInfo.getSdt()) {
            case 0:
                ILog.i("to GDT");
                return new GDTFullscreenVideoADDelegate(adInfo, appPosId, adType, adIndex, orderId, activity, adListener, componentType);
            case 3:
                ILog.i("to TT");
                return new TTFullscreenVideoADDelegate(adInfo, appPosId, adType, adIndex, orderId, activity, adListener, componentType);
            case 5:
                ILog.i("to OW");
                return new OWFullscreenVideoADDelegate(adInfo, appPosId, adType, adIndex, orderId, activity, adListener, componentType);
            case 17:
                ILog.i("to TTMED");
                return new TTMedFullscreenVideoADDelegate(adInfo, appPosId, adType, adIndex, orderId, activity, adListener, componentType);
            case 16:
                ILog.i("to KS");
                return new KSFullscreenVideoADDelegate(adInfo, appPosId, adType, adIndex, orderId, activity, adListener, componentType);
            case 6:
                ILog.i("to SIGMOB");
                return new SigMobFullscreenVideoADDelegate(adInfo, appPosId, adType, adIndex, orderId, activity, adListener, componentType);
            // Same failure path as banner: log, then onFailed with the caller's adIndex and code
            // 200005 if the listener is non-null, then null.
            default:
                ILog.i("error to default");
                if (adListener != null) {
                    adListener.onFailed(adIndex, new AdError(200005, "un_support_ad_type"));
                }
                return null;
        }
    }

    /**
     * Takes the same parameter list as the fullscreen factory, so every case here constructs its
     * delegate with the same eight arguments in the same order.
     */
    public static IInterstitialAD getInterstitialADDelegate(AdInfo adInfo, String appPosId, int adType, int adIndex, String orderId,
                                                     Activity activity, InterstitialADListener adListener, int componentType) {
        // Interstitial supports sdt 0, 1, 3, 5, 11, 15, 16 and 17. sdt 2 and 6 have delegates for
        // other formats but none here, so they end in the failure path.
        switch (adInfo.getSdt()) {
            case 0:
                ILog.i("to GDT");
                return new GDTInterstitialADDelegate(adInfo, appPosId, adType, adIndex, orderId, activity, adListener, componentType);
            case 3:
                ILog.i("to TT");
                return new TTInterstitialADDelegate(adInfo, appPosId, adType, adIndex, orderId, activity, adListener, componentType);
            case 1:
                ILog.i("to H5");
                return new H5InterstitialADDelegate(adInfo, appPosId, adType, adIndex, orderId, activity, adListener, componentType);
            case 5:
                ILog.i("to OW");
                return new OWInterstitialADDelegate(adInfo, appPosId, adType, adIndex, orderId, activity, adListener, componentType);
            case 11:
                ILog.i("to JT");
                return new JTInterstitialADDelegate(adInfo, appPosId, adType, adIndex, orderId, activity, adListener, componentType);
            case 17:
                ILog.i("to TTMED");
                return new TTMedInterstitialADDelegate(adInfo, appPosId, adType, adIndex, orderId, activity, adListener, componentType);
            case 15:
                ILog.i("to PLB");
                return new PLBInterstitialADDelegate(adInfo, appPosId, adType, adIndex, orderId, activity, adListener, componentType);
            case 16:
                ILog.i("to KS");
                return new KSInterstitialADDelegate(adInfo, appPosId, adType, adIndex, orderId, activity, adListener, componentType);
            // No ILog line runs in this default. An unsupported interstitial sdt shows up only
            // through the listener callback and the null return, not in the log.
            default:
                if (adListener != null) {
                    adListener.onFailed(adIndex, new AdError(200005, "un_support_ad_type"));
                }
                return null;
        }
    }

    /**
     * Native is the only factory that takes a width, a style and the autoRender flag. All of these
     * are passed on as given, with no checks or defaults applied here.
     */
    public static INativeAD getNativeADDelegate(AdInfo adInfo, String appPosId, int adType, int adIndex, int adWidth,
                                         int adHeight, int style, String orderId,
                                         Activity activity, ViewGroup container, NativeADListener adListener, boolean autoRender, int componentType) {
        // Native supports sdt 0, 1, 3, 11, 14, 16 and 17. style reaches only the H5 and JT
        // delegates; every other case drops it. For example, with sdt 0 a change to style has no
        // effect on the GDT delegate that is created.
        switch (adInfo.getSdt()) {
            case 0:
                ILog.i("to GDT");
                return new GDTNativeADDelegate(adInfo, appPosId, adType, adIndex, adWidth, adHeight, orderId, activity, container, adListener, autoRender, componentType);
            case 3:
                ILog.i("to TT");
                return new TTNativeADDelegate(adInfo, appPosId, adType, adIndex, adWidth, adHeight, orderId, activity, container, adListener, autoRender, componentType);
            case 1:
                ILog.i("to H5");
                // The H5 constructor takes style between adHeight and orderId. Keep that argument
                // order if either signature changes.
                return new H5NativeADDelegate(adInfo, appPosId, adType, adIndex, adWidth, adHeight, style, orderId, activity, container, adListener, autoRender, componentType);
            case 17:
                ILog.i("to TTMED");
                return new TTMedNativeADDelegate(adInfo, appPosId, adType, adIndex, adWidth, adHeight, orderId, activity, container, adListener, autoRender, componentType);
            case 14:
                ILog.i("to HYADX");
                // The HyAdx native delegate takes the common twelve-argument form, without style,
                // like GDT, TT, TTMed and KS.
                return new HyAdxNativeADDelegate(adInfo, appPosId, adType, adIndex, adWidth, adHeight, orderId, activity, container, adListener, autoRender, componentType);
            case 16:
                ILog.i("to KS");
                return new KSNativeADDelegate(adInfo, appPosId, adType, adIndex, adWidth, adHeight, orderId, activity, container, adListener, autoRender, componentType);
            case 11:
                ILog.i("to JT");
                // The JT native constructor takes style in the same position as H5, after adHeight
                // and before orderId.
                return new JTNativeADDelegate(adInfo, appPosId, adType, adIndex, adWidth, adHeight, style, orderId, activity, container, adListener, autoRender, componentType);
            default:
                ILog.i("error to default");
                // adIndex is reported back unchanged, so a listener that serves several slots can
                // tell which one failed.
                if (adListener != null) {
                    adListener.onFailed(adIndex, new AdError(200005, "un_support_ad_type"));
                }
                return null;
        }
    }

    /**
     * Takes the same eight-parameter shape as fullscreen and interstitial, so the same arguments a
     * caller gathers for those formats can be passed here.
     */
    public static IRewardVideoAD getRewardVideoADDelegate(AdInfo adInfo, String appPosId, int adType, int adIndex, String orderId,
                                                   Activity activity, RewardVideoADListener adListener, int componentType) {
        // Reward video supports ten sdt values: 0, 1, 2, 3, 5, 6, 14, 15, 16 and 17. This is the
        // widest set among the formats that take an index. sdt 11 is absent, so a JT placement
        // fails for reward while it succeeds for banner, interstitial, native and splash.
        switch (adInfo.getSdt()) {
            case 0:
                ILog.i("to GDT");
                return new GDTRewardVideoADDelegate(adInfo, appPosId, adType, adIndex, orderId, activity, adListener, componentType);
            case 3:
                ILog.i("to TT");
                return new TTRewardVideoADDelegate(adInfo, appPosId, adType, adIndex, orderId, activity, adListener, componentType);
            case 1:
                ILog.i("to H5");
                return new H5RewardVideoADDelegate(adInfo, appPosId, adType, adIndex, orderId, activity, adListener, componentType);
            case 5:
                ILog.i("to OW");
                return new OWRewardVideoADDelegate(adInfo, appPosId, adType, adIndex, orderId, activity, adListener, componentType);
            case 2:
                ILog.i("to BD");
                return new BDRewardVideoADDelegate(adInfo, appPosId, adType, adIndex, orderId, activity, adListener, componentType);
            case 6:
                ILog.i("to SIGMOB");
                return new SigMobRewardVideoADDelegate(adInfo, appPosId, adType, adIndex, orderId, activity, adListener, componentType);
            case 17:
                ILog.i("to TTMED");
                return new TTMedRewardVideoADDelegate(adInfo, appPosId, adType, adIndex, orderId, activity, adListener, componentType);
            case 15:
                ILog.i("to PLB");
                return new PLBRewardVideoADDelegate(adInfo, appPosId, adType, adIndex, orderId, activity, adListener, componentType);
            case 14:
                ILog.i("to HYADX");
                return new HyAdxRewardVideoADDelegate(adInfo, appPosId, adType, adIndex, orderId, activity, adListener, componentType);
            case 16:
                ILog.i("to KS");
                return new KSRewardVideoADDelegate(adInfo, appPosId, adType, adIndex, orderId, activity, adListener, componentType);
            // An unsupported reward sdt ends the same way as the other indexed formats: onFailed
            // with adIndex and 200005 for a non-null listener, then a null return.
            default:
                ILog.i("error to default");
                if (adListener != null) {
                    adListener.onFailed(adIndex, new AdError(200005, "un_support_ad_type"));
                }
                return null;
        }
    }

    /**
     * Splash takes no adIndex, so none of its delegates receive an index. Supported sdt values are 0, 1, 2, 3, 5, 6, 11, 14, 15, 16 and 17.
     */
    public static ISplashAD getSplashADDelegate(AdInfo adInfo, String appPosId, int adType, String orderId,
                                         Activity activity, ViewGroup container, SplashADListener adListener, int componentType) {
        // Splash covers every sdt value that appears anywhere in this class, so an sdt that fails
        // here fails in every factory. adInfo must still be non-null before getSdt() is called.
        switch (adInfo.getSdt()) {
            case 0:
                ILog.i("to GDT");
                // Splash delegates get both the activity and the container, as banner and native
                // delegates do. Each splash case passes the same eight arguments in the same
                // order.
                return new GDTSplashADDelegate(adInfo, appPosId, adType, orderId, activity, container, adListener, componentType);
            case 3:
                ILog.i("to TT");
                return new TTSplashADDelegate(adInfo, appPosId, adType, orderId, activity, container, adListener, componentType);
            case 1:
                ILog.i("to H5");
                return new H5SplashADDelegate(adInfo, appPosId, adType, orderId, activity, container, adListener, componentType);
            case 2:
                ILog.i("to BD");
                return new BDSplashADDelegate(adInfo, appPosId, adType, orderId, activity, container, adListener, componentType);
            case 5:
                ILog.i("to OW");
                return new OWSplashADDelegate(adInfo, appPosId, adType, orderId, activity, container, adListener, componentType);
            case 11:
                ILog.i("to JT");
                return new JTSplashADDelegate(adInfo, appPosId, adType, orderId, activity, container, adListener, componentType);
            case 17:
                ILog.i("to TTMED");
                return new TTMedSplashADDelegate(adInfo, appPosId, adType, orderId, activity, container, adListener, componentType);
            case 15:
                ILog.i("to PLB");
                return new PLBSplashADDelegate(adInfo, appPosId, adType, orderId, activity, container, adListener, componentType);
            case 6:
                ILog.i("to SIGMOB");
                return new SigMobSplashADDelegate(adInfo, appPosId, adType, orderId, activity, container, adListener, componentType);
            case 14:
                ILog.i("to HYADX");
                // HyAdx has delegates only for splash, native and reward video, so sdt 14 fails
                // for banner, fullscreen and interstitial.
                return new HyAdxSplashADDelegate(adInfo, appPosId, adType, orderId, activity, container, adListener, componentType);
            case 16:
                ILog.i("to KS");
                return new KSSplashADDelegate(adInfo, appPosId, adType, orderId, activity, container, adListener, componentType);
            // Unlike the other formats, splash reports an unsupported sdt through onNoAD, not
            // onFailed. There is no ad index to pass, so the callback carries only the AdError
            // with code 200005 before null is returned.
            default:
                ILog.i("error to default");
                if (adListener != null) {
                    adListener.onNoAD(new AdError(200005, "un_support_ad_type"));
                }
                // A null return is the only failure signal when adListener is null, so splash
                // callers must check the result before using it.
                return null;
        }
    }
}
