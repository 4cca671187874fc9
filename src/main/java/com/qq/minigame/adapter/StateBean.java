/*
 * Holds one selectable option for StateAdapter. The integer state code and the display name are
 * fixed at construction. The checked flag can be changed through setChecked and decides the item's
 * style when it is bound. toString prints all three fields.
 */
package com.qq.minigame.adapter;

public class StateBean {
    private int state;
    private String name;
    private boolean checked;

    public StateBean(int state, String name, boolean checked) {
        this.state = state;
        this.name = name;
        this.checked = checked;
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }

    public int getState() {
        return state;
    }

    @Override
    public String toString() {
        return "StateBean{" +
                "state=" + state +
                ", name='" + name + '\'' +
                ", isChecked=" + checked +
                '}';
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
