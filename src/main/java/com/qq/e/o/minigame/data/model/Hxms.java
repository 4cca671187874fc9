/*
 * Plain model for one module: its id, name, style code, location and a list of Gs entries, with
 * getters, setters and a toString. The list is stored and returned as the same reference, so
 * changes made through the getter affect this object.
 */
package com.qq.e.o.minigame.data.model;

import java.util.List;

public class Hxms {

    private int moduleId;
    // 模块Id

    private String mn;
    // 模块名称

    private int style;
    // 样式

    private int location;
    // 模块位置

    private List<Gs> gs;

    public List<Gs> getGs() {
        return gs;
    }

    public int getLocation() {
        return location;
    }

    public String getMn() {
        return mn;
    }

    public int getModuleId() {
        return moduleId;
    }

    public int getStyle() {
        return style;
    }

    public void setGs(List<Gs> gs) {
        this.gs = gs;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public void setMn(String mn) {
        this.mn = mn;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    /**
     * Prints gs through List.toString, which relies on each element's own toString.
     */
    @Override
    public String toString() {
        return "Hxms{" +
                "moduleId=" + moduleId +
                ", mn='" + mn + '\'' +
                ", style=" + style +
                ", location=" + location +
                ", gs=" + gs +
                '}';
    }
}
