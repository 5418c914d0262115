/*
 * Reuses MyTask's list unchanged, only swapping in the done-task endpoint and a task_state of "1"
 * for the screens it opens.
 */
package cn.alsavan.activity.attendance.fragment;

import cn.alsavan.activity.util.UrlPath;

/**
 * 办结：用户已办理的任务，以只读方式打开（task_state "1"）。
 */
public class MyDoneTask extends MyTask {

    public MyDoneTask() {
        super();
        url = UrlPath.PERSONALDONETASK;
        taskState = "1";
    }

    public static MyDoneTask newInstance() {
        return new MyDoneTask();
    }
}
