package com.qq.e.o.utils;

/**
 * The game server's address (the /game path of hx_server_url) and its DES key (the string
 * resource hx_game_key). A debug build reads the same setting.
 */
public class BaseEncryptUtil {

    public static String getHXGameNetworkAddress(boolean debug) {
        // This uses the same base as AddressUtil, so changing hx_server_url moves the game server
        // too.
        return AddressUtil.getServerUrl() + "/game";
    }

    public static String getHXGameEncryptKey(boolean debug) {
        return AddressUtil.getSetting("hx_game_key");
    }
}
