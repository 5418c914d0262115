/*
 * Builds server endpoint URLs, converts between JSON and objects with the Gson instance from
 * GsonBuilderUtil, and reports whether a network connection is active. Every member is static and
 * keeps no state. The three getURL_ methods read the host setting again on each call, so a changed
 * setting applies to the next request.
 */
package com.alsavan.DataCollect.Common;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import cn.alsavan.activity.util.UrlPath;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class NetCommon {

    public static String getURL_ExecuteSql(Context context) {
        SharedPreferences sharePerf = PreferenceManager.getDefaultSharedPreferences(context);
        String IP = sharePerf.getString("setting_ip", "203.0.113.10:8080");//默认IP
        return "http://" + IP + "/PhoneServer/rest/updata/execute";
    }

    public static String getURL_QuerySql(Context context) {
        SharedPreferences sharePerf = PreferenceManager.getDefaultSharedPreferences(context);
        String IP = sharePerf.getString("setting_ip", "203.0.113.10:8080");//默认IP
        return "http://" + IP + "/PhoneServer/rest/updata/query";
    }

    public static String getURL_Photo(Context context) {
        SharedPreferences sharePerf = PreferenceManager.getDefaultSharedPreferences(context);
        String IP = sharePerf.getString("setting_ip", "203.0.113.10:8080");//默认IP
        return "http://" + IP + "/PhoneServer/rest/updata/photo";
    }

    public static String getURL(Context context) {

        String ip = "";
        if (context != null) {
            ip = (String) SPUtils.get(context, "setting_ip", "");

            if (ip == null || "".equals(ip)) {
                ip = UrlPath.IPHEAD;
            }
        }
        // 始终使用固定地址
        ip = UrlPath.IPHEAD;
        return "http://" + ip;
    }
    
    public static String getNewUrl(Context context) {
        return "http://203.0.113.20:8081/easygis-spjd";
    }

    /**
     * 将Json转化成对应的对象
     *
     * @param Json 字符串
     * @param type 对象
     * @return
     */
    public static Object Json2Object(String Json, Type type) {


        Object object = null;
        try {
            Gson gson = GsonBuilderUtil.create();
            // Any exception is discarded, so null means the JSON was invalid, was the literal
            // null, or the input string was null.
            object = gson.fromJson(Json, type);
        } catch (Exception e) {
        }
        return object;
    }

    /**
     * 将对象转化成对应的Json
     *
     * @param object 对象
     * @param type   类型
     * @return Json 字符串
     */
    public static String Object2Json(Object object, Type type) {

        String Json = null;
        try {
            Gson gson = GsonBuilderUtil.create();
            // Serialization exceptions are swallowed and null is returned, so callers must check
            // for null before sending the result.
            Json = gson.toJson(object, type);
        } catch (Exception e) {
        }
        return Json;
    }

    /**
     * 检测当前的网络状态
     *
     * @param context
     * @return true 表示网络可用
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // 获取网络连接管理的对象
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // 判断当前网络是否已经连接
        return info != null && info.isConnected();
    }

}
