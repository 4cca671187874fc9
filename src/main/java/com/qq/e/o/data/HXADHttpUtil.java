/*
 * Static entry points that each pair a request type with a fixed endpoint and message code, then
 * pass them to HttpUtil.sendReq. sendReq does the work on a background pool and reports through
 * HttpUtilCallback on the main thread. Endpoints come either from fixed debug strings or from
 * AddressUtil, and only the game ad data request is sent with an encryption key.
 */
package com.qq.e.o.data;

import com.qq.e.o.HXADConfig;
import com.qq.e.o.d.resp.AdCrashReq;
import com.qq.e.o.d.resp.AdNewConfigReq;
import com.qq.e.o.d.resp.AdNewLogReq;
import com.qq.e.o.d.resp.AdRequest;
import com.qq.e.o.d.resp.AdReq;
import com.qq.e.o.data.api.GameAdDataRecReq;
import com.qq.e.o.data.api.GameDataRecReq;
import com.qq.e.o.data.api.GameListNewUserRecReq;
import com.qq.e.o.data.api.GameNewUserRecReq;
import com.qq.e.o.game.data.HXADGameListReq;
import com.qq.e.o.h.AdH5Req;
import com.qq.e.o.utils.AddressUtil;
import com.qq.e.o.utils.BaseEncryptUtil;
import com.qq.e.o.utils.Utils;

public class HXADHttpUtil extends HttpUtil {

    /**
     * Endpoints are resolved once, when the class loads, so later changes to the HXADConfig debug
     * flags have no effect. In debug mode each comes from a fixed Base64 string; otherwise it
     * comes from AddressUtil.
     */
    private static final String adUrl = HXADConfig.isDEBUG() ? Utils.getBase64String("aHR0cDovLzE5Mi4xNjguMS4xMDE6NjYwMA==") : AddressUtil.getADUrl();
    private static final String adLogUrl = HXADConfig.isDEBUG() ? Utils.getBase64String("aHR0cDovLzE5Mi4xNjguMS4xMDE6NjcwMA==") : AddressUtil.getADLogUrl();
    /**
     * The H5 endpoint follows isH5Debug rather than isDEBUG, so it can point elsewhere
     * independently of the other three.
     */
    private static final String adH5Url = HXADConfig.isH5Debug() ? Utils.getBase64String("aHR0cDovLzE5Mi4xNjguMS4xMDE6Nzc3Ny8xMDUwMDI=") : AddressUtil.getADH5Url();
    private static final String adZTUrl = HXADConfig.isDEBUG() ? Utils.getBase64String("aHR0cDovLzE5Mi4xNjguMS4xMDE6Nzc3Ny8xMDUwMDE") : AddressUtil.getADZTUrl();


    /**
     * The game URL and its key both come from BaseEncryptUtil, keyed on the same debug flag; this
     * key is the only non-empty encryptKey used in these methods.
     */
    private static final String gameUrl = BaseEncryptUtil.getHXGameNetworkAddress(HXADConfig.isDEBUG());
    private static final String gameEncryptKey = BaseEncryptUtil.getHXGameEncryptKey(HXADConfig.isDEBUG());

    /**
     * Message codes are literals here, except the two taken from the request classes' CODE
     * constants.
     */
    public static void sendAdCrashReq(AdCrashReq request, HttpUtilCallback callback) {
        sendReq(adLogUrl, 101004, request, callback);
    }

    public static void sendAdH5Req(AdH5Req request, HttpUtilCallback callback) {
        sendReq(adH5Url, 105002, request, callback);
    }

    public static void sendAdNewConfigReq(AdNewConfigReq request, HttpUtilCallback callback) {
        sendReq(adUrl, AdNewConfigReq.CODE, request, callback);
    }

    public static void sendAdNewLogReq(AdNewLogReq request, HttpUtilCallback callback) {
        sendReq(adLogUrl, AdNewLogReq.CODE, request, callback);
    }

    public static void sendAdReq(AdReq request, HttpUtilCallback callback) {
        sendReq(adUrl, 101003, request, callback);
    }

    public static void sendAdZTReq(AdRequest request, HttpUtilCallback callback) {
        sendReq(adZTUrl, 105001, request, callback);
    }

    public static void sendGameAdDataRecReq(GameAdDataRecReq request, HttpUtilCallback callback) {
        // Uses the five-argument sendReq, so the body is DES-encrypted and the reply decrypted
        // with gameEncryptKey.
        sendReq(gameUrl, 101009, request, gameEncryptKey, callback);
    }

    /**
     * Same code 101009 as above, but sent to the log URL without encryption.
     */
    public static void sendGameAdDataRecReqOld(GameAdDataRecReq request, HttpUtilCallback callback) {
        sendReq(adLogUrl, 101009, request, callback);
    }

    public static void sendGameDataRecReqOld(GameDataRecReq request, HttpUtilCallback callback) {
        sendReq(adLogUrl, 101008, request, callback);
    }

    public static void sendGameListNewUserRecReqOld(GameListNewUserRecReq request, HttpUtilCallback callback) {
        sendReq(adLogUrl, 101006, request, callback);
    }

    public static void sendGameListReq(HXADGameListReq request, HttpUtilCallback callback) {
        sendReq(adUrl, 101005, request, callback);
    }

    public static void sendGameNewUserRecReqOld(GameNewUserRecReq request, HttpUtilCallback callback) {
        sendReq(adLogUrl, 101007, request, callback);
    }

}
