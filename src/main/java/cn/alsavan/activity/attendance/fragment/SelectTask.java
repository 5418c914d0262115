/*
 * Reuses MyTask unchanged; the constructor sets the inherited url after super() returns, so this
 * value overrides any the parent set.
 */
package cn.alsavan.activity.attendance.fragment;

import cn.alsavan.activity.util.UrlPath;

/**
 * 待选：分给用户所在组、尚未认领的审批任务。
 */
public class SelectTask extends MyTask {

    public SelectTask() {
        super();
        url = UrlPath.UNCLAIMTASK;
    }

    public static SelectTask newInstance() {
        return new SelectTask();
    }
}
