package cn.alsavan.activity.upload.common;

/**
 * 类名：ObjectToMapUtils<br />
 * 类功能描述：同 com.alsavan.DataCollect.Common.ObjectToMapUtils(convertObjToMap)<br />
 */
public class ObjectToMapUtils extends com.alsavan.DataCollect.Common.ObjectToMapUtils {
}
