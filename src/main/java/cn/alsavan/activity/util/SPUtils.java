package cn.alsavan.activity.util;

/**
 * 与 com.alsavan.DataCollect.Common.SPUtils 同一个文件(setting_data1), 两边的键互通;
 * put/get/remove/findUserConfig/updateUserType 都继承自它
 */
public class SPUtils extends com.alsavan.DataCollect.Common.SPUtils {
}
