package com.qq.e.o.game.interfaces;

/**
 * Result of HXADGameH5.init: the game list as JSON, or a failure.
 */
public interface HXInterfaceGameInit {

    void initSuccess(String json);

    /**
     * No reason is passed, so the app cannot tell which step of init failed.
     */
    void initFail();
}
