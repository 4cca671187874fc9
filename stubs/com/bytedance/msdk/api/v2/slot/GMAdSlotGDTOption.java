package com.bytedance.msdk.api.v2.slot;

/**
 * Stand-in for the GroMore ad SDK's slot options for the GDT network (com.bytedance.msdk.api.v2.slot;
 * the code doesn't name the type), which can't be had here: carries nothing.
 */
public class GMAdSlotGDTOption {
    public static class Builder {
        public GMAdSlotGDTOption build() {
            return new GMAdSlotGDTOption();
        }
    }
}
