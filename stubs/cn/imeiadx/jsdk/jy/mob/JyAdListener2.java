package cn.imeiadx.jsdk.jy.mob;

/**
 * Stand-in for the JT ad SDK's JyAdListener2 (cn.imeiadx.jsdk.jy.mob), which can't be had here:
 * the callbacks of one ad view, each doing nothing unless overridden.
 */
public class JyAdListener2 {
    public void onADReceive() {
    }

    public void onNoAD(String errCode) {
    }

    public void onADExposure() {
    }

    public void onADClicked() {
    }
}
