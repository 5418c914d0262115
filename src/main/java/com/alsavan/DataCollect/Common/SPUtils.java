/*
 * Stores typed values in the private preferences file "setting_data1". The runtime class of the
 * value, or of the default, picks the typed editor method or getter. Writes go through a helper
 * that uses the asynchronous apply when Editor has it and commit otherwise. It also builds
 * per-session objects (user configuration, QPI task standard, problem types) on first request and
 * caches them on MyApplication, so only the first call reads the database. findUserConfig sets the
 * user's Type through updateUserType before caching, and opens the login screen when no user id is
 * set.
 */
package com.alsavan.DataCollect.Common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import cn.alsavan.activity.ui.LoginActivity;
import cn.alsavan.activity.util.MyApplication;

import com.alsavan.DataCollect.Db.Model.UserInfo;
import com.alsavan.DataCollect.Db.dao.UserInfoDao;
import com.alsavan.DataCollect.Service.QpiTaskService;
import com.alsavan.DataCollect.UserInfo.ProblemTypeInfo;
import com.alsavan.DataCollect.UserInfo.QpiUserStander;
import com.alsavan.DataCollect.UserInfo.UserConfig;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * SharedPreferences文件工具类
 * 优势：可以存入多种数据类型
 *
 */
public class SPUtils {

    /**
     * 文件名
     */
    public static final String FILE_NAME = "setting_data1";

    //key值
    public static final String PICPATH = "picpath";

    /**
     * 存入数据
     *
     * @param context
     * @param key
     * @param object
     */
    public static void put(Context context, String key, Object object) {
        //获取sp文件
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        // The branch is chosen by runtime class. For example, put(ctx, "n", 5) autoboxes to
        // Integer and calls putInt, while a Double 1.5 falls to the else branch and is stored as
        // the string "1.5", so it must be read back with a String default.
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // null 时 putString 移除该键
            editor.putString(key, object == null ? null : object.toString());
        }
        // Nothing is written until the editor is applied. The helper below picks apply or commit.
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 获取保存在sp文件的数据
     *
     * @param context
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

        // The default's class decides which getter runs, so callers must pass a default of the
        // type the key was stored with. SharedPreferences throws ClassCastException when the
        // stored type differs, for example an int read with a String default.
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, ((Integer) defaultObject).intValue());
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, ((Boolean) defaultObject).booleanValue());
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, ((Float) defaultObject).floatValue());
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, ((Long) defaultObject).longValue());
        }
        // A null default, or one of any other type such as Double, returns null even when the key
        // exists.
        return null;
    }

    /**
     * 移除某个key对应的值
     *
     * @param context
     * @param key
     */
    public static void remove(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 清除所有数据
     *
     * @param context
     */
    public static void clear(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Clears only keys in "setting_data1". Values in the default shared preferences, such as
        // the host setting read by NetCommon, are kept.
        editor.clear();
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 查询某个key是否存在
     *
     * @param context
     * @param key
     * @return
     */
    public static boolean contains(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.contains(key);
    }

    /**
     * 返回所有键值对
     *
     * @param context
     * @return
     */
    public static Map<String, ?> getAll(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.getAll();
    }

    /**
     * 获取用户信息,未登录时跳转到登录界面
     *
     * @param application 全局应用对象
     */
    public static UserConfig findUserConfig(MyApplication application) {
        UserConfig userConfig = application.getUserConfig();
        // The cached config is reused. Only a missing cache triggers the login check or the
        // database lookup.
        if (userConfig == null) {

            String userId = application.getUserId_2();
            // A null id or "0" counts as not logged in. The login activity is started from the
            // application context, which needs FLAG_ACTIVITY_NEW_TASK, and the method then returns
            // null.
            if (userId == null || "0".equals(userId)) {
                Intent intent = new Intent();
                intent.setClass(application, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                application.startActivity(intent);
            } else {
                UserInfoDao dbUserDao = new UserInfoDao(application.getApplicationContext(), null);
                UserInfo userInfo = dbUserDao.findUserById(userId);
                // If the id is not in the local database, null is returned without caching, so the
                // next call queries again.
                if (userInfo == null) return null;

                userConfig = new UserConfig();
                userConfig.setLoginName(userInfo.getLoginName());
                userConfig.setPassword(userInfo.getPassword());
                userConfig.setProjectId(userInfo.getProjectId());
                userConfig.setProjectName(userInfo.getProjectName());
                userConfig.setRoleId(userInfo.getRoleId());
                userConfig.setRoleName(userInfo.getRoleName());
                userConfig.setUserId(userInfo.getUserId());
                userConfig.setUserName(userInfo.getUserName());
                // Type is set before the config is cached, so every cached UserConfig already
                // holds its user type.
                updateUserType(userConfig);
                application.setUserConfig(userConfig);
            }
        }

        return userConfig;
    }

    /**
     * 获取QPI任务信息
     *
     * @param application
     * @return
     */
    public static QpiUserStander findQpiUserStander(MyApplication application) {
        QpiUserStander qpi = application.getQpiUserStander();
        // The cache is checked only for null, so once built the object is returned even if the
        // application's project id later changes. The same holds for findProblemTypeInfo.
        if (qpi == null) {
            String projectId = application.getProjectId();
            QpiTaskService qpiTaskService = new QpiTaskService(application.getApplicationContext(), null);
            qpi = qpiTaskService.createUserTaskStander(projectId);
            application.setQpiUserStander(qpi);
        }

        return qpi;
    }


    /**
     * 获取QPI问题信息
     *
     * @param application
     * @return
     */
    public static ProblemTypeInfo findProblemTypeInfo(MyApplication application) {
        ProblemTypeInfo problemTypeInfo = application.getProblemTypeInfo();
        if (problemTypeInfo == null) {
            String projectId = application.getProjectId();
            QpiTaskService qpiTaskService = new QpiTaskService(application.getApplicationContext(), null);
            problemTypeInfo = qpiTaskService.createProblemTypeInfoByProjectId(projectId);
            application.setProblemTypeInfo(problemTypeInfo);
        }

        return problemTypeInfo;
    }

    /**
     * 判断用户类型
     *
     * @param uc Type 属性 2 表示以下指定角色之一, 1 其它角色
     */
    public static void updateUserType(UserConfig uc) {

        // Any role that is not listed, including a null role name, keeps Type "1". Matching is
        // exact and case-sensitive.
        String roleTemp = "1";
        if (uc.getRoleName() != null) {
            if (uc.getRoleName().equals("公司总经办角色") || uc.getRoleName().equals("公司品质经理角色(一级)") || uc.getRoleName().equals("事业部品质经理角色(二级)") || uc.getRoleName().equals("事业部副总角色")) {
                roleTemp = "2";
            }
        }
        uc.setType(roleTemp);
    }


    /**
     * 创建一个解决SharedPreferencesCompat.apply方法的一个兼容类
     */
    private static class SharedPreferencesCompat {
        /**
         * Looked up once when the nested class loads. It is null when Editor has no public apply
         * method, and then every write uses commit.
         */
        private static final Method sApplyMethod = findApplyMethod();

        /**
         * 反射查找apply的方法
         *
         * @return
         */
        @SuppressWarnings({"unchecked", "rawtypes"})
        private static Method findApplyMethod() {
            try {
                Class clz = SharedPreferences.Editor.class;
                return clz.getMethod("apply");
            } catch (NoSuchMethodException e) {
            }

            return null;
        }

        /**
         * 如果找到则使用apply执行，否则使用commit
         *
         * @param editor
         */
        public static void apply(SharedPreferences.Editor editor) {
            try {
                if (sApplyMethod != null) {
                    // apply writes to disk in the background and does not report success. Any
                    // reflection failure falls through to the synchronous commit below.
                    sApplyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
            editor.commit();
        }
    }
}
