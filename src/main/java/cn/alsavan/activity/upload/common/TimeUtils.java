package cn.alsavan.activity.upload.common;

/**
 * 类名：TimeUtils<br />
 * 类功能描述：同 com.alsavan.DataCollect.Common.TimeUtils(getFormatTimestamp / date2String)<br />
 */
public class TimeUtils extends com.alsavan.DataCollect.Common.TimeUtils {
}
