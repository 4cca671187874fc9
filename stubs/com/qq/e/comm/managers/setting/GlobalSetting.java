package com.qq.e.comm.managers.setting;

/**
 * Stand-in for the Tencent GDT ad SDK's GlobalSetting (com.qq.e.comm.managers.setting), which
 * can't be had here: it only records the personalised-ads state, which the stand-in ads don't read.
 */
public final class GlobalSetting {
    private static int personalizedState;

    private GlobalSetting() {
    }

    public static void setPersonalizedState(int state) {
        personalizedState = state;
    }
}
