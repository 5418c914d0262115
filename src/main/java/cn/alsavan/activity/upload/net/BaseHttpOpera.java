package cn.alsavan.activity.upload.net;

/**
 * 类名：BaseHttpOpera<br />
 * 类功能描述：同 com.alsavan.DataCollect.Net.BaseHttpOpera(doPost)<br />
 */
public class BaseHttpOpera extends com.alsavan.DataCollect.Net.BaseHttpOpera {
}
