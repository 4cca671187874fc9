package mobi.oneway.export.AdListener;

/**
 * Stand-in for the OneWay ad SDK's OWInterstitialAdListener (mobi.oneway.export.AdListener), which
 * can't be had here: what an interstitial video reports, each with its placement id. Its methods
 * are those of StandInFullScreenAdListener, which the listeners of the three full-screen ads share.
 */
public interface OWInterstitialAdListener extends StandInFullScreenAdListener {
}
