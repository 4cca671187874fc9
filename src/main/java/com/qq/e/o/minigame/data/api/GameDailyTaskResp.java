/*
 * Response holding today's accumulated duration, today's video count and the task list, each a
 * plain field with a getter and setter. taskList stays null until it is set, and the getter
 * returns the stored list itself rather than a copy.
 */
package com.qq.e.o.minigame.data.api;

import com.qq.e.o.minigame.data.model.Task;

import java.util.List;

public class GameDailyTaskResp extends BaseResp {

    private int todayDuration;
    // 今日累计时长

    private int todayWatchVideoNumber;
    // 今日观看视频次数

    private List<Task> taskList;
    // 任务列表

    public List<Task> getTaskList() {
        return taskList;
    }

    public int getTodayDuration() {
        return todayDuration;
    }

    public int getTodayWatchVideoNumber() {
        return todayWatchVideoNumber;
    }

    public void setTaskList(List<Task> taskList) {
        this.taskList = taskList;
    }

    public void setTodayDuration(int todayDuration) {
        this.todayDuration = todayDuration;
    }

    public void setTodayWatchVideoNumber(int todayWatchVideoNumber) {
        this.todayWatchVideoNumber = todayWatchVideoNumber;
    }

    /**
     * Appends taskList through List.toString, which calls toString on each Task element.
     */
    @Override
    public String toString() {
        return "GameDailyTaskResp{" +
                "todayDuration=" + todayDuration +
                ", todayWatchVideoNumber=" + todayWatchVideoNumber +
                ", taskList=" + taskList +
                '}';
    }
}
