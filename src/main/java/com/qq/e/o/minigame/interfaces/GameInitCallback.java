/*
 * Receives the outcome of game setup as text, on success or on failure.
 */
package com.qq.e.o.minigame.interfaces;

public interface GameInitCallback {
    void onSuccess(String gameInfo);
    void onFailed(String error);
}
