/*
 * Keeps app-wide search filters and in-progress forms in static fields shared by every caller, and
 * clearAll resets all of them.
 */
package com.alsavan.DataCollect.Db.Model;

import java.util.HashMap;
import java.util.Map;

/**
 * 全局静态搜索缓存
 */
public class SearchCache {
    public static Map<String, Object> taskSearchCache = new HashMap<>();

    /**
     * 全局使用表单
     */
    public static ProblemInfo problemInfo = new ProblemInfo();
    public static ProblemInfo qpiInfo = new ProblemInfo();
    public static QpiTaskFinishInfo taskFinishInfo = new QpiTaskFinishInfo();
    /**
     * 整改反馈表单
     */
    public static ProblemInfo problemFinishInfo = new ProblemInfo();

       //问题上报
    public static Map<String, Object> problemSearchCache = new HashMap<>();
    //质量隐患
    public static Map<String, Object> qpiSearchCache = new HashMap<>();

    public static void clearAll() {
        // The maps are cleared in place, so existing references to them stay valid. The forms are
        // replaced with new objects, so a reference saved before this call still sees the old
        // data.
        taskSearchCache.clear();
        problemInfo = new ProblemInfo();
        qpiInfo = new ProblemInfo();
        problemFinishInfo = new ProblemInfo();
        taskFinishInfo = new QpiTaskFinishInfo();

        problemSearchCache.clear();
        qpiSearchCache.clear();


    }
}
