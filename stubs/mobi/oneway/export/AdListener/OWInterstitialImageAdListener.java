package mobi.oneway.export.AdListener;

/**
 * Stand-in for the OneWay ad SDK's OWInterstitialImageAdListener (mobi.oneway.export.AdListener),
 * which can't be had here: what an image interstitial reports, each with its placement id. Its
 * methods are those of StandInFullScreenAdListener, which the listeners of the three full-screen
 * ads share.
 */
public interface OWInterstitialImageAdListener extends StandInFullScreenAdListener {
}
