/*
 * Read-only group of missions under one type number and its name, with getters and no setters.
 */
package com.qq.e.o.minigame.data.model;

import java.util.List;

/**
 * Missions of one type.
 */
public class MissionType {

    private int type;
    private String typeName;
    private List<Mission> missionList;

    public int getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }

    /**
     * No code here assigns this list, so it stays null unless filled from outside.
     */
    public List<Mission> getMissionList() {
        return missionList;
    }
}
