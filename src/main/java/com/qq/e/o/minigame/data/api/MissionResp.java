/*
 * Adds the missions, grouped by mission type, to BaseResp's error code and message, which say
 * whether the list holds data.
 */
package com.qq.e.o.minigame.data.api;

import com.qq.e.o.minigame.data.model.MissionType;

import java.util.List;

/**
 * Missions response, by mission type.
 */
public class MissionResp extends BaseResp {

    private List<MissionType> missionTypeList;

    public List<MissionType> getMissionTypeList() {
        return missionTypeList;
    }
}
