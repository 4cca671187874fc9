package com.lt.plugin;

public class BitFlags {
    public long flags;

    /**
     * With no flags stored, every bit reports defValue. Once any bit is set, unset bits report
     * false whatever defValue is.
     */
    public boolean isFlagSet(int bit, boolean defValue) {
        // No flags configured at all: fall back to the caller's default
        if (flags == 0) {
            return defValue;
        }

        // Java uses only the low six bits of a long shift count, so bit 64 tests bit 0 and bit -1
        // tests bit 63.
        long mask = 1L << bit;
        return (flags & mask) == mask;
    }
}
