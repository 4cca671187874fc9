/*
 * Keeps a process-wide record of Activity instances in a static stack so callers can query it,
 * finish one activity, finish every instance of a class, or finish everything. addActivity creates
 * the stack on first use, and the query methods treat a missing or empty stack as holding nothing.
 * Finishing by instance or by class removes the activity from the stack before calling finish.
 * finishAllActivity finishes each entry first and clears the stack afterwards.
 */
package com.qq.e.o.minigame;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class HXActivityManager {

    /**
     * Static, so every caller shares one stack; it stays null until the first addActivity call.
     */
    private static Stack<Activity> activityStack;
    private static HXActivityManager instance;

    private HXActivityManager(){
    }
    /**
     * 单一实例
     */
    public static HXActivityManager getInstance(){
        // Double-checked creation: the outer check skips the lock once the instance exists, and
        // the inner check stops two threads that both saw null from building two instances.
        if(instance==null){
            synchronized (HXActivityManager.class){
                if(instance==null){
                    instance=new HXActivityManager();
                }
            }
        }
        return instance;
    }

    /**
     * 添加Activity到堆栈
     */
    public void addActivity(Activity activity){
        if(activityStack==null){
            activityStack=new Stack<>();
        }
        activityStack.add(activity);
    }
    /**
     * 判断stack存不存在这个activity
     */
    public boolean containsActivity(Activity activity){
        if(activity==null || activityStack== null || activityStack.size() < 1){
            return false;
        }
        return activityStack.contains(activity);
    }

    /**
     * 获取当前Activity（堆栈中最后一个压入的）
     */
    public Activity currentActivity(){
        return activityStack.lastElement();
    }
    /**
     * 结束当前Activity（堆栈中最后一个压入的）
     */
    public void finishActivity(){
        Activity activity=activityStack.lastElement();
        if(activity!=null){
            activity.finish();
        }
    }

    /**
     * 结束指定的Activity
     */
    public void finishActivity(Activity activity){
        if(activity!=null && activityStack!=null){
            activityStack.remove(activity);
            activity.finish();
        }
    }

    /**
     * 应用退出，结束所有的activity
     */
    public void finishAllActivity(){
        if(activityStack==null) return;
        if(activityStack.size() < 1){
            return;
        }
        int size=activityStack.size();
        for(int i=0;i<size;i++){
            if(null != activityStack.get(i)){
                activityStack.get(i).finish();
            }
        }
        // Entries are cleared only after the loop, so the indices walked by get(i) stay valid
        // while each activity is finished.
        activityStack.clear();
    }

    /**
     * 遍历堆栈判断当前stack有没有这个Activity
     */
    public boolean containsActivity(Class<?> cls){
        if(activityStack==null || activityStack.size() < 1){
            return false;
        }
        boolean mark=false;
        for(Activity activity:activityStack){
            // Exact runtime-class match only; an instance of a subclass of cls does not count.
            if(activity.getClass().equals(cls)){
                mark=true;
                break;
            }
        }
        return mark;
    }

    /**
     * 遍历堆栈结束指定的Activity
     */
    public void finishActivity(Class<?> cls){
        // collect first, finishActivity removes from the stack
        List<Activity> matched=new ArrayList<>();
        for(Activity activity:activityStack){
            // Uses the same exact-class rule as containsActivity(Class), so subclasses of cls are
            // left running.
            if(activity.getClass().equals(cls)){
                matched.add(activity);
            }
        }
        for(Activity activity:matched){
            finishActivity(activity);
        }
    }

}
